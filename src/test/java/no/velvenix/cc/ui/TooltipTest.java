/*
 * Checks that Tooltip puts its heading, in bold with a leading space, and its text together into
 * one HTML string in Verdana.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TooltipTest
{
  @Test
  void headingAndTextInOneHtmlTooltip()
  {
    assertEquals("<html><font face=\"Verdana\"><b> Save</b><br>Saves the file</font></html>",
                 new Tooltip("Save", "Saves the file").getText());
  }
}
