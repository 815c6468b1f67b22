/*
 * Locks a LockableLabel first with two reasons and then with one, and checks that it is disabled,
 * draws one lock, and wraps its tooltip in HTML naming the reasons under the plural or singular
 * licence text. Unlocking restores the plain tooltip and stops the lock from being drawn.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.locksDrawn;
import static no.velvenix.cc.ui.Painted.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.locale.LocaleManager;

class LockableLabelTest
{
  @Test
  void lockedIsDisabledPaintsLockAndTooltipNamesReasons() throws Exception
  {
    onEdt(() -> {
      LockableLabel label = new LockableLabel();
      label.setText("Export");
      label.setSize(100, 20);
      label.setToolTipText("Export the map");
      assertEquals(0, locksDrawn(label::paintComponent));

      label.setLocked(true, "Export", "Print");
      assertFalse(label.isEnabled());
      assertEquals(1, locksDrawn(label::paintComponent));
      String requires = LocaleManager.getInstance().getText("RequiredLicenseFeatures");
      // With two reasons, the plural RequiredLicenseFeatures text lists both, comma separated,
      // after the original tooltip and a line break.
      assertTrue(label.getToolTipText().matches("<html>Export the map<br>.*" + requires + ": <em>'Export'</em>, <em>'Print'</em>.*</html>"),
                 label.getToolTipText());

      // Locking again with a single reason switches the tooltip to the singular text.
      label.setLocked(true, "Export");
      assertTrue(label.getToolTipText().contains(LocaleManager.getInstance().getText("RequiredLicenseFeature") + ": "));

      label.setLocked(false);
      assertTrue(label.isEnabled());
      assertEquals("Export the map", label.getToolTipText());
      assertEquals(0, locksDrawn(label::paintComponent));
    });
  }
}
