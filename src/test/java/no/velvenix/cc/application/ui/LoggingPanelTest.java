/*
 * Checks that LoggingPanel shows records logged below the "no" logger in a colour for each level.
 * It covers a panel built directly on that logger and one made by the application. A second test
 * checks that, after the panel's UI is updated, the caret is still at the end of the text once new
 * records arrive. The tests log through a held child logger, then poll the panels' styled text on
 * the event dispatch thread until the records appear. Each test detaches a panel from its loggers
 * at the end.
 */
package no.velvenix.cc.application.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.application.TestApplication;

/**
 * The LoggingPanel job: records logged under "no" appear, each in its level's colour.
 */
class LoggingPanelTest
{
  /** A logger under "no" that passes every level; held here so that its level stays. */
  private static final Logger LOGGER = Logger.getLogger("no.velvenix.cc.application.ui.LoggingPanelTest");

  @Test
  void recordsAppearInTheirLevelsColourAlsoInCreatedPanel()
    throws Exception
  {
    // Expected colour for each level: three come from the panel's constants, while CONFIG and FINE
    // are checked against fixed values.
    Map<Level, Color> colours = Map.of(Level.SEVERE, LoggingPanel.COLOR_ERROR,
                                       Level.WARNING, LoggingPanel.COLOR_WARNING,
                                       Level.INFO, LoggingPanel.COLOR_INFO,
                                       Level.CONFIG, new Color(0, 128, 200),
                                       Level.FINE, new Color(128, 128, 128));
    TestApplication application = new TestApplication();
    LoggingPanel[] panels = new LoggingPanel[2];
    // Both panels are made on the event dispatch thread, since they are Swing components.
    SwingUtilities.invokeAndWait(() -> {
      panels[0] = new LoggingPanel(Logger.getLogger("no"));
      panels[1] = application.createLoggingPanel();
    });

    // The child logger is opened to ALL so that CONFIG and FINE records are not dropped. Each
    // record also travels up to the "no" logger through the usual parent handling.
    LOGGER.setLevel(Level.ALL);
    try {
      // Each message holds its level's name, such as "Panel record WARNING", so its offset can be
      // found in the document.
      for (Level level : colours.keySet())
        LOGGER.log(level, "Panel record " + level);

      long end = System.currentTimeMillis() + 10000;
      boolean[] isChecked = new boolean[1];
      while (!isChecked[0]) {
        assertTrue(System.currentTimeMillis() < end, "Timed out");
        Thread.sleep(10);
        SwingUtilities.invokeAndWait(() -> {
          // Assume done, then clear the flag for any record not yet shown in a panel. A record
          // that is shown must already carry its colour.
          isChecked[0] = true;
          for (LoggingPanel panel : panels) {
            StyledDocument document = panel.getStyledDocument();
            String text;
            try {
              text = document.getText(0, document.getLength());
            }
            catch (BadLocationException exception) {
              throw new AssertionError(exception);
            }
            for (Level level : colours.keySet()) {
              // The colour is read from the character element at the start of the message.
              int offset = text.indexOf("Panel record " + level);
              if (offset < 0)
                isChecked[0] = false;
              else
                assertEquals(colours.get(level), StyleConstants.getForeground(document.getCharacterElement(offset).getAttributes()), level.getName());
            }
          }
        });
      }
    }
    finally {
      // Setting null makes the logger inherit its parent's level again.
      LOGGER.setLevel(null);
      // Detaches the directly built panel from the loggers it follows, so later tests do not feed
      // it.
      panels[0].removeAllLoggers();
    }
  }

  @Test
  void followsNewRecordsAfterAnUpdateOfItsLookAndFeel()
    throws Exception
  {
    LoggingPanel[] panel = new LoggingPanel[1];
    SwingUtilities.invokeAndWait(() -> panel[0] = new LoggingPanel(LOGGER));
    try {
      LOGGER.info("Before the update");
      // The UI update runs between two records, so the check covers a record arriving after the
      // panel's UI was replaced.
      SwingUtilities.invokeAndWait(() -> SwingUtilities.updateComponentTreeUI(panel[0]));
      LOGGER.info("After the update");
      // The caret must sit at the document's length, showing that the panel still follows new
      // text.
      SwingUtilities.invokeAndWait(() -> assertEquals(panel[0].getDocument().getLength(), panel[0].getCaretPosition()));
    }
    finally {
      panel[0].removeAllLoggers();
    }
  }
}
