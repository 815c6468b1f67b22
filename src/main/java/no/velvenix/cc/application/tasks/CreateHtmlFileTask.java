/*
 * Writes a UTF-8 file made of the header string, an HTML rendering of the Swing table produced by
 * TableUtil, and the footer string, then publishes "HtmlFileWritten" with the file. The event is
 * only sent when no IOException was thrown while opening or writing the file. A failure inside the
 * table rendering is logged and does not stop the footer from being written. Equality and hash
 * combine header, footer, destination file and the table object itself.
 */
package no.velvenix.cc.application.tasks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventManager;
import no.velvenix.cc.ui.TableUtil;

/**
 * Task for creating an HTML file from a table, with a given header and footer.
 *
 */
public final class CreateHtmlFileTask extends Task
{
    /** Class logging. */
	private final static Logger logger_ =
		Logger.getLogger (CreateHtmlFileTask.class.getName ());

    /** Header. */
    private final String header_;

    /** Table. */
    private final JTable table_;

    /** Footer. */
    private final String footer_;

    /** Destination file. */
    private final File file_;


    /**
	 * Construct task for creating an HTML file from a table.
	 *
     * @param header  Header. Must not be null.
     * @param table  Table. Must not be null.
     * @param footer  Footer. Must not be null.
     * @param file  File. Must not be null.
     * @throws IllegalArgumentException  If any argument is null.
	 */
	public CreateHtmlFileTask (String header, JTable table, String footer,
        File file)
	{
        if (header == null)
            throw new IllegalArgumentException ("header cannot be null");

        if (table == null)
            throw new IllegalArgumentException ("table cannot be null");

        if (footer == null)
            throw new IllegalArgumentException ("footer cannot be null");

        if (file == null)
            throw new IllegalArgumentException ("file cannot be null");

        header_ = header;
        table_ = table;
        footer_ = footer;
        file_ = file;
    }


    @Override
	public void run ()
	{
        // Declared outside the try so the finally block can close it on every path, including when
        // opening the file or any write fails.
        OutputStream stream = null;
        try {
            stream = new FileOutputStream (file_);

            Writer writer = new BufferedWriter (new OutputStreamWriter (stream, StandardCharsets.UTF_8));
            writer.write (header_);

            // Any Throwable from the table rendering, not only IOException, is logged and
            // swallowed here, so the footer is still written and the event still fires, possibly
            // for a file with partial table content.
            try {
                TableUtil.writeHtml (table_, writer);
            }

            catch (Throwable throwable) {
                logger_.log (Level.WARNING, "Threading issue. The HTML may be corrupt: " +
                             file_, throwable);
            }

            writer.write (footer_);
            // Needed because the finally block closes only the underlying stream, not the
            // BufferedWriter, so text still held in the writer's buffer would otherwise never
            // reach the file.
            writer.flush ();
        }

        catch (IOException exception) {
            logger_.log (Level.WARNING, "HTML write operation failed: " + file_, exception);
            // Returning skips the event, so listeners only hear about files whose header, table
            // and footer were written without an IOException; the finally block still runs and
            // closes the stream.
            return;
		}

		finally {
			if (stream != null) {
				try {
					stream.close ();
				}
				catch (IOException exception) {
                    logger_.log (Level.WARNING, "Unable to close file: " + file_, exception);
				}
			}
		}

        // Reached after the stream is closed, even if closing failed, since a close failure is
        // only logged.
        EventManager.getInstance ().notify ("HtmlFileWritten",
                                            file_, null);
	}


    @Override
    public int hashCode ()
    {
        return header_.hashCode () + table_.hashCode () * 3 +
               footer_.hashCode () * 7 + file_.hashCode () * 11;
    }


    @Override
    public boolean equals (Object object)
	{
		if (object == null)
			return false;
		if (object == this)
			return true;
		if (!(object instanceof CreateHtmlFileTask))
			return false;

		CreateHtmlFileTask task = (CreateHtmlFileTask) object;

        if (!task.header_.equals (header_))
			return false;

		// The table is compared by reference, so two tasks with equal header, footer and file but
		// different table objects are not equal.
		if (task.table_ != table_)
			return false;

		if (!task.footer_.equals (footer_))
			return false;

		if (!task.file_.equals (file_))
			return false;

		return true;
    }


    @Override
	public String toString ()
	{
        return "Writing WITSML file " + file_;
	}
}
