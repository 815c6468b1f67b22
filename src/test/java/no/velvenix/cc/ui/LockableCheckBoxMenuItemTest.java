/*
 * Checks that locking a LockableCheckBoxMenuItem disables it and makes paintComponent draw one
 * lock, counted by Painted.locksDrawn. Its tooltip must gain the RequiredLicenseFeature text with
 * the reason. Unlocking enables it again and restores the plain tooltip.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.locksDrawn;
import static no.velvenix.cc.ui.Painted.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.locale.LocaleManager;

class LockableCheckBoxMenuItemTest
{
  @Test
  void lockedIsDisabledPaintsLockAndTooltipNamesReason() throws Exception
  {
    onEdt(() -> {
      LockableCheckBoxMenuItem item = new LockableCheckBoxMenuItem();
      item.setSize(80, 20);
      assertEquals(0, locksDrawn(item::paintComponent));

      item.setToolTipText("Show grid");
      // The tooltip is set before locking so that the test can see it restored on unlock.
      item.setLocked(true, "Grid");
      assertFalse(item.isEnabled());
      assertEquals(1, locksDrawn(item::paintComponent));
      assertTrue(item.getToolTipText().contains(LocaleManager.getInstance().getText("RequiredLicenseFeature") + ": <em>'Grid'</em>"));

      item.setLocked(false);
      assertTrue(item.isEnabled());
      assertEquals("Show grid", item.getToolTipText());
    });
  }
}
