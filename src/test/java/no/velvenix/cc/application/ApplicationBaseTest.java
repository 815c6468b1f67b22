/*
 * Tests ApplicationBase through a fresh TestApplication per test: settings that fall back to
 * defaults and are kept in user preferences, product texts and images per locale, features against
 * the licence, releases and version order, and command-line arguments. Preferences outlive each
 * instance and each run, so the after-each step resets every key the tests write; without it a
 * value set in one test would change the defaults another test expects.
 */
package no.velvenix.cc.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import no.velvenix.cc.util.Crypto;

/**
 * The jobs of ApplicationBase, through the fixture TestApplication and its resources.
 */
class ApplicationBaseTest
{
  /**
   * The second supported locale, after Locale.US; switching to it changes the localized resources
   * read below.
   */
  private static final Locale NORWEGIAN = new Locale("no", "NO");

  private final TestApplication application_ = new TestApplication();

  @AfterEach
  void removePreferences()
  {
    // The list must name every key any test sets, Locale and EnabledFeatures included, because
    // those are written through setLocale and setEnabledFeatures.
    for (String key : List.of("Count", "Visible", "Names", "Password", "Notes", "Locale", "EnabledFeatures"))
      application_.setString(key, null);
  }

  @Test
  void settingsDefaultToPropertiesAndAreKeptInPreferences()
  {
    // Nothing has been set yet, so these are the defaults: 3, true and an empty list.
    assertEquals(3, application_.getInt("Count"));
    assertTrue(application_.getBoolean("Visible"));
    assertEquals(List.of(), application_.getStrings("Names"));

    application_.setInt("Count", 7);
    application_.setBoolean("Visible", false);
    application_.setStrings("Names", List.of("a", "b c"));
    application_.setEncryptedString("Password", "secret");
    assertEquals(7, application_.getInt("Count"));
    assertFalse(application_.getBoolean("Visible"));
    assertEquals(List.of("a", "b c"), application_.getStrings("Names"));
    // An encrypted setting reads back as plain text through getString, while the stored preference
    // value starts with the "<encrypted>" marker.
    assertEquals("secret", application_.getString("Password"));
    assertTrue(Preferences.userNodeForPackage(TestApplication.class).get("Password", "").startsWith("<encrypted>"));

    // Preferences.MAX_VALUE_LENGTH / 4 copies of ten characters make a value 2.5 times the limit
    // of one preference value, for example 2048 copies giving 20480 characters against 8192, yet
    // it must read back whole and then be replaced cleanly by a short value.
    String longValue = "0123456789".repeat(Preferences.MAX_VALUE_LENGTH / 4);
    application_.setString("Notes", longValue);
    assertEquals(longValue, application_.getString("Notes"));
    application_.setString("Notes", "short");
    assertEquals("short", application_.getString("Notes"));

    // Unknown keys are rejected both for reading and writing, and reading ApplicationName as an
    // int is rejected too.
    assertThrows(IllegalArgumentException.class, () -> application_.getString("NoSuchKey"));
    assertThrows(IllegalArgumentException.class, () -> application_.setString("NoSuchKey", "x"));
    assertThrows(IllegalArgumentException.class, () -> application_.getInt("ApplicationName"));

    assertTrue(application_.hasLibrary("XmlLibrary"));
    assertFalse(application_.hasLibrary("MissingLibrary"));
  }

  @Test
  void productIsDescribedByItsResourcesInTheChosenLocale()
  {
    // The product text joins name and version.
    assertEquals("TestApp 1.2.0", application_.getProduct());
    assertEquals("Velvenix", application_.getCompany());
    Date buildTime = application_.getBuildTime();
    // The build time must lie after a fixed instant and not in the future, and the product id is
    // the MD5 hash of its milliseconds as decimal text.
    assertTrue(buildTime.after(new Date(1735689600000L)) && !buildTime.after(new Date()));
    assertEquals(Crypto.getMd5Hash("" + buildTime.getTime()), application_.getProductId());

    assertEquals(List.of(Locale.US, NORWEGIAN), List.of(application_.getSupportedLocales()));
    assertEquals(Locale.US, application_.getLocale());
    assertEquals("Copyright Velvenix", application_.getCopyrightMessage());
    assertEquals("Property of Velvenix", application_.getProprietaryNotice());
    // Without a size the favicon is 16 pixels wide; with 32 the 32-pixel one is returned.
    assertEquals(40, application_.getSplashImage().getIconWidth());
    assertEquals(16, application_.getFavicon().getIconWidth());
    assertEquals(32, application_.getFavicon(32).getIconWidth());

    application_.setLocale(NORWEGIAN);
    assertEquals(NORWEGIAN, application_.getLocale());
    assertEquals("Opphavsrett Velvenix", application_.getCopyrightMessage());
    assertEquals("Property of Velvenix", application_.getProprietaryNotice());
    assertEquals(30, application_.getSplashImage().getIconWidth());
  }

  @Test
  void enabledFeaturesAreNotGrantedWithoutLicence()
  {
    assertEquals(List.of("Charts", "Export"), application_.getFeatures());

    // Enabling every feature makes isFeatureEnabled true for each, yet hasFeature and hasFeatures
    // stay false, so having a feature takes more than enabling it.
    application_.setEnabledFeatures(application_.getFeatures());
    for (String feature : application_.getFeatures()) {
      assertTrue(application_.isFeatureEnabled(feature));
      assertFalse(application_.hasFeature(feature));
    }
    assertFalse(application_.hasFeatures("Charts", "Export"));

    // Enabling only Export turns Charts off, so the call replaces the enabled set instead of
    // adding to it.
    application_.setEnabledFeatures(List.of("Export"));
    assertFalse(application_.isFeatureEnabled("Charts"));
    assertTrue(application_.isFeatureEnabled("Export"));
  }

  @Test
  void releasesAndNotesComeFromProductSite()
  {
    List<String> versions = new ArrayList<>();
    for (ReleaseInfo release : application_.getReleases())
      versions.add(release.getVersion());
    // 1.2.0 comes before 1.10.0, so releases are ordered by number and not as text.
    assertEquals(List.of("1.2.0", "1.10.0"), versions);

    assertTrue(application_.getReleaseNotes().contains("<h2 id=\"1.10.0\">"));
    application_.setLocale(NORWEGIAN);
    assertTrue(application_.getReleaseNotes().contains("<h2 id=\"1.10.0\">"));

    // Parts compare as numbers, so 2 is less than 10; the last case shows leading and trailing
    // whitespace is ignored.
    assertEquals(-1, ApplicationBase.compareVersions("1.2.3", "1.10.0"));
    assertEquals(-1, ApplicationBase.compareVersions("1.10.0", "1.10.1"));
    assertEquals(-1, ApplicationBase.compareVersions("1.10.1", "1.11.0"));
    assertEquals(1, ApplicationBase.compareVersions("1.11.0", "1.2.3"));
    assertEquals(0, ApplicationBase.compareVersions(" 1.10.0", "1.10.0\n"));
  }

  @Test
  void argumentsDecideOnGui()
  {
    // Before any arguments are registered there are none and a GUI is assumed; -nogui turns it
    // off.
    assertNull(application_.getArguments());
    assertTrue(application_.hasGui());

    application_.registerArguments(new String[] {"-verbose"});
    assertTrue(application_.getArguments().isDefined("verbose"));
    assertTrue(application_.hasGui());

    // Registering again replaces the earlier arguments.
    application_.registerArguments(new String[] {"-nogui"});
    assertFalse(application_.hasGui());
  }
}
