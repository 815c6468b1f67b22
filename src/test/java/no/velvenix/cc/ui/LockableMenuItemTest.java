/*
 * Checks that a locked LockableMenuItem ignores setEnabled(true), draws one lock, and shows the
 * reason after the RequiredLicenseFeature text in its tooltip. After unlocking it is enabled, has
 * its plain tooltip back, and follows setEnabled again.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.locksDrawn;
import static no.velvenix.cc.ui.Painted.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.locale.LocaleManager;

class LockableMenuItemTest
{
  @Test
  void lockedStaysDisabledPaintsLockAndTooltipNamesReason() throws Exception
  {
    onEdt(() -> {
      LockableMenuItem button = new LockableMenuItem();
      button.setSize(80, 20);
      // A fresh item draws no lock, which gives the baseline for the count of one below.
      assertEquals(0, locksDrawn(button::paintComponent));

      button.setToolTipText("Print the map");
      button.setLocked(true, "Print");
      button.setEnabled(true);
      assertFalse(button.isEnabled());
      assertEquals(1, locksDrawn(button::paintComponent));
      assertTrue(button.getToolTipText().contains(LocaleManager.getInstance().getText("RequiredLicenseFeature") + ": <em>'Print'</em>"));

      button.setLocked(false);
      assertTrue(button.isEnabled());
      assertEquals("Print the map", button.getToolTipText());
      button.setEnabled(false);
      assertFalse(button.isEnabled());
    });
  }
}
