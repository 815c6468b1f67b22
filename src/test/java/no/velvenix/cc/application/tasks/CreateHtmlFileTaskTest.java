/*
 * Runs CreateHtmlFileTask on a Swing JTable and checks the file with regular expressions: given
 * header text, the table as HTML, then given footer text. The table is built and changed on the
 * event dispatch thread through invokeAndWait, and the second run shows the export follows the
 * columns as shown, not as in the model.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateHtmlFileTaskTest
{
  @Test
  void fileHoldsHeaderTableRowsAndFooter(@TempDir Path folder) throws Exception
  {
    // A one-element array lets the lambda run on the event thread hand the table back.
    JTable[] table = new JTable[1];
    SwingUtilities.invokeAndWait(() -> table[0] = new JTable(new String[][] {{"a1", "b1", "c1"},
      {"a2", "b2", "c2"}, {"a3", "b3", "c3"}}, new String[] {"Alpha", "Beta", "Gamma"}));
    File file = folder.resolve("t.html").toFile();

    TaskRun run = new TaskRun(new CreateHtmlFileTask("<html><body>", table[0], "</body></html>", file),
                              "HtmlFileWritten");
    assertEquals(file, run.event("HtmlFileWritten")[1]);
    String html = Files.readString(file.toPath());
    assertTrue(html.startsWith("<html><body><table"));
    // The table ends with a newline before the footer text.
    assertTrue(html.endsWith("</table>\n</body></html>"));
    // The header row, then one row per table row, each cell with its text and a CSS colour browsers take
    String cell = "<td[^>]* style=\"[^\"]*;color:#[0-9a-f]{6};[^\"]*\">(<b>)?";
    // Three header cells, each one of the column names and maybe bold, then one row per table row;
    // each cell pattern needs a six-digit hex colour in its style.
    String rows = "<tr>\n(" + cell + "(Alpha|Beta|Gamma)(</b>)?</td>\n){3}</tr>\n";
    for (int row = 1; row <= 3; row++)
      rows += "<tr>\n" + cell + "a" + row + "</td>\n" + cell + "b" + row + "</td>\n" + cell + "c" + row + "</td>\n</tr>\n";
    assertTrue(Pattern.compile(rows).matcher(html).find(), html);
    assertTrue(html.indexOf("Alpha") < html.indexOf("Beta") && html.indexOf("Beta") < html.indexOf("Gamma"));

    // The columns as the user moved and hid them
    SwingUtilities.invokeAndWait(() -> {
      // Moving view column 2 to 0 gives Gamma, Alpha, Beta, so view column 2 is now Beta and is
      // removed.
      table[0].moveColumn(2, 0);
      table[0].removeColumn(table[0].getColumnModel().getColumn(2));
    });
    // A second run with empty header and footer overwrites the same file, and its rows must be
    // Gamma then Alpha with no Beta data.
    new TaskRun(new CreateHtmlFileTask("", table[0], "", file));
    html = Files.readString(file.toPath());
    rows = "<tr>\n" + cell + "Gamma(</b>)?</td>\n" + cell + "Alpha(</b>)?</td>\n</tr>\n" +
           "<tr>\n" + cell + "c1</td>\n" + cell + "a1</td>\n</tr>\n";
    assertTrue(Pattern.compile(rows).matcher(html).find(), html);
    assertTrue(!html.contains("Beta") && !html.contains("b2"), html);
  }
}
