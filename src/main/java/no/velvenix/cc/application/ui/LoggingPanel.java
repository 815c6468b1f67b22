package no.velvenix.cc.application.ui;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import no.velvenix.cc.application.ApplicationBase;

/**
 * <p>
 * Logging panel
 * </p>
 */
@SuppressWarnings("serial")
public final class LoggingPanel extends JTextPane
{
	public static final Color COLOR_ERROR   = new Color (200, 0, 0);
	public static final Color COLOR_WARNING = new Color (255, 128, 64);
	public static final Color COLOR_INFO    = new Color (0, 0, 120);
	private static final Color COLOR_CONFIG  = new Color (0, 128, 200);
	private static final Color COLOR_FINE    = new Color (128, 128, 128);
	private static final Color COLOR_STDOUT  = new Color (0, 0, 0);
	private static final Color COLOR_STDERR  = new Color (200, 0, 0);

	private static final Level  DEFAULT_LEVEL = Level.ALL;

	private final SimpleAttributeSet errorStyle_   = new SimpleAttributeSet ();
	private final SimpleAttributeSet warningStyle_ = new SimpleAttributeSet ();
	private final SimpleAttributeSet infoStyle_    = new SimpleAttributeSet ();
	private final SimpleAttributeSet configStyle_  = new SimpleAttributeSet ();
	private final SimpleAttributeSet fineStyle_    = new SimpleAttributeSet ();
	private final SimpleAttributeSet stdoutStyle_  = new SimpleAttributeSet ();
	private final SimpleAttributeSet stderrStyle_  = new SimpleAttributeSet ();

	private final Collection<Logger> loggers_ = new ArrayList<> ();
	private final Handler logHandler_ = new LogHandler ();
	private int maxContentSize_ = 5000000;
	private boolean isMuted_;

	/**
	 * Create a new logging panel.
	 * 
	 * @param logger Logger to track. This can be null.
	 */
	public LoggingPanel (Logger logger)
	{
		// Define styles

		StyleConstants.setForeground (errorStyle_,   COLOR_ERROR);
		StyleConstants.setForeground (warningStyle_, COLOR_WARNING);
		StyleConstants.setForeground (infoStyle_,    COLOR_INFO);
		StyleConstants.setForeground (configStyle_,  COLOR_CONFIG);
		StyleConstants.setForeground (fineStyle_,    COLOR_FINE);
		StyleConstants.setForeground (stdoutStyle_,  COLOR_STDOUT);
		StyleConstants.setForeground (stderrStyle_,  COLOR_STDERR);
	
		// Set log handler level
		logHandler_.setLevel (DEFAULT_LEVEL);
		
		// Set up logger
		if (logger != null)
			addLogger (logger);

		// Set up editor
		super.setEditable (false);
		super.setFont (new Font ("Monospaced", Font.PLAIN, 12));

		// Disable undo editing
		AbstractDocument document = (AbstractDocument) getDocument ();

		// Removes every undo listener so none keeps an edit for each appended record.
		UndoableEditListener[] undoListeners = document.getUndoableEditListeners ();
		for (UndoableEditListener undoListener : undoListeners)
			document.removeUndoableEditListener (undoListener);
	}
	
	/**
	 * Create a new logging panel sharing content from a given
	 * logging panel.
	 * 
	 * @param loggingPanel  Logging panel to share content from.
	 */
	public LoggingPanel (LoggingPanel loggingPanel)
	{
		// Delegates first so styles and the handler are set up; the null check can only follow.
		this ((Logger) null);
		if (loggingPanel == null)
			throw new IllegalArgumentException ("loggingPanel cannot be null");

		maxContentSize_ = loggingPanel.maxContentSize_;

		Document document = loggingPanel.getStyledDocument ();
		// Both panels now share one document, so records and trimming from either show in both.
		// This panel starts with no loggers.
		setDocument (document);
	}

	/**
	 * Install the look and feel's caret, and have it follow new records.
	 */
	@Override
	public void updateUI ()
	{
		super.updateUI ();

		// The look and feel installs a new caret on each update, so the policy is set again every
		// time.
		DefaultCaret caret = (DefaultCaret) getCaret ();
		// The caret follows inserts made after this point.
		caret.setUpdatePolicy (DefaultCaret.ALWAYS_UPDATE);
		// Moves the caret to the end so the latest record is in view.
		caret.setDot (getDocument ().getLength ());
	}

	/**
	 * Add a logger to track.
	 * 
	 * @param logger System logger to track.
	 */
	public void addLogger (Logger logger)
	{
		if (logger == null)
			throw new IllegalArgumentException ("logger cannot be null");

		// A logger gets the handler once; adding it twice would print every record twice.
		if (!loggers_.contains (logger)) {
			loggers_.add (logger);
			logger.addHandler (logHandler_);
		}
	}
	
	/**
	 * Set a maximum size of the content.
	 *
	 * @param maxContentSize Maximum content size [#characters].
	 */
	public void setMaxContentSize (int maxContentSize)
	{
		if (maxContentSize <= 0)
			throw new IllegalArgumentException ("Invalid maximum content size: " + maxContentSize);

		maxContentSize_ = maxContentSize;
	}

	/**
	 * Remove a logger from this panel.
	 * 
	 * @param logger  Logger to remove from this panel.
	 */
	public void removeLogger (Logger logger)
	{
		if (logger == null)
			throw new IllegalArgumentException ("logger cannot be null");

		// The handler is removed even if this panel never tracked the logger.
		logger.removeHandler (logHandler_);
		loggers_.remove (logger);
	}

	/**
	 * Remove all loggers from the panel. To untrack
	 * one specific logger, see {@link #removeLogger}.
	 */
	public void removeAllLoggers ()
	{
		for (Logger logger : loggers_)
			logger.removeHandler (logHandler_);
		loggers_.clear ();
	}

	/**
	 * Clear panel contents.
	 */
	public void clear ()
	{
		this.setText ("");
	}
	
	/**
	 * Suspend all logging.
	 * 
	 * @param isMuted If true, logging is suspended
	 */
	public void setMuted (boolean isMuted)
	{
		isMuted_ = isMuted;
	}

	/**
	 * Return information about logging state.
	 * 
	 * @return  True if logging is suspended.
	 */
	public boolean isMuted ()
	{
		return isMuted_;
	}

	/**
	 * Define the logging level. Messages with a lower logging level
	 * than this will be ignored.
	 * 
	 * @param level  The level to use.
	 */
	public void setLevel (Level level)
	{
		if (level == null)
			throw new IllegalArgumentException ("level cannot be null");

		// Records must also pass each logger's own level before reaching this handler.
		logHandler_.setLevel (level);
	}

	/**
	 * Return the current logging level.
	 * 
	 * @return  The current logging level.
	 */
	public Level getLevel ()
	{
		return logHandler_.getLevel ();
	}
	
	/**
	 * Write to the text pane.
	 * 
	 * @param text Text to output.
	 * @param style Styling for the text.
	 */ 
	private void printRecord (String text, SimpleAttributeSet style)
	{
		// Callers pass a non-null text and style; printing runs on the Swing event thread, queued
		// from the log handler.
		assert text != null : "text cannot be null";
		assert style != null : "style cannot be null";
		
		Document document = this.getDocument ();
		
		try {
			int documentLength = document.getLength ();
			int contentSize = documentLength + text.length ();
			// Trims the oldest characters so the document stays near the maximum. Example: max
			// 5000000, length 4999990, text 30 gives 5000020, so 20 leading characters go. A text
			// longer than the maximum empties the document but is still inserted whole.
			if (contentSize > maxContentSize_) {
				int nRemove = Math.min (contentSize - maxContentSize_, documentLength);
				document.remove (0, nRemove);
				// Marks the start of trimmed content.
				document.insertString (0, ":\n:\n", stdoutStyle_);
			}

			document.insertString (document.getLength (), text, style);
		}
		catch (BadLocationException exception) {
			throw new AssertionError (exception);
		}
	}

	/**
	 * Matches exact level values only, so FINE, FINER, FINEST, ALL and custom levels all get the
	 * grey style.
	 */
	private SimpleAttributeSet getStyle (int logLevel)
	{
		if      (logLevel == Level.SEVERE.intValue ())   return errorStyle_;
		else if (logLevel == Level.WARNING.intValue ())  return warningStyle_;
		else if (logLevel == Level.INFO.intValue ())     return infoStyle_;
		else if (logLevel == Level.CONFIG.intValue ())   return configStyle_;
		else                                             return fineStyle_;
	}

	/**
	 * Private log handler.
	 */
	private final class LogHandler extends Handler
	{
		/**
		 * Publish a log message.
		 * 
		 * @param record the log record to publish.
		 */
		@Override
		public void publish (final LogRecord record)
		{
			assert record != null : "record cannot be null";

			// Records arriving while muted are dropped, not buffered for later.
			if (!isLoggable (record) || isMuted_)
				return;

			// Text and style are computed on the logging thread; only the document edit is moved
			// to the event thread.
			final String text = ApplicationBase.toString (record);
			final SimpleAttributeSet style = getStyle (record.getLevel ().intValue ());
			SwingUtilities.invokeLater (() -> printRecord (text, style));
		}

		@Override
		public void close ()
		{
			// NOP
		}

		@Override
		public void flush ()
		{
			// NOP
		}
	}
}
