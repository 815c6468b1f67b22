/*
 * Checks LocaleManager texts in US English and Norwegian, and that a delete confirmation dialog
 * made before a switch takes the new language's title. It also checks that a locale with no texts
 * falls back to English and that an unknown key comes back unchanged. Each test resets the shared
 * manager to US English afterwards.
 */
package no.velvenix.cc.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import no.velvenix.cc.ui.DeleteConfirmationDialog;

/**
 * The locale job: texts in English and Norwegian, and listening components following a switch.
 */
class LocaleManagerTest
{
  @AfterEach
  void resetLocale()
  {
    LocaleManager.getInstance().setCurrentLocale(Locale.US);
  }

  @Test
  void listeningComponentFollowsSwitchToNorwegian()
  {
    LocaleManager localeManager = LocaleManager.getInstance();
    localeManager.setCurrentLocale(Locale.US);
    assertEquals("Select", localeManager.getText("Select"));

    DeleteConfirmationDialog dialog = new DeleteConfirmationDialog(null);
    // The dialog exists before the switch, so its Norwegian title can only come from it following
    // the change.
    localeManager.setCurrentLocale(new Locale("NO", "no"));

    assertEquals("Velg", localeManager.getText("Select"));
    assertEquals("Bekreft sletting", dialog.getTitle());
    dialog.dispose();
  }

  @Test
  void localeWithoutTextsFallsBackToEnglishAndUnknownKeyToItself()
  {
    LocaleManager localeManager = LocaleManager.getInstance();
    localeManager.setCurrentLocale(Locale.GERMANY);
    assertEquals("Release notes", localeManager.getText("ReleaseNotes"));
    assertEquals("NoSuchKey", localeManager.getText("NoSuchKey"));
  }
}
