/*
 * Builds a LocalizedFileChooser in directory mode on the event thread and finds its Select, Cancel
 * and New folder buttons by their English text. It then switches LocaleManager to Norwegian and
 * finds the Norwegian texts and the folder-name label on the same instance. The locale is reset to
 * US after the test so that later tests see English.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.DialogAnswer.all;
import static no.velvenix.cc.ui.DialogAnswer.button;
import static no.velvenix.cc.ui.Painted.onEdt;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import no.velvenix.cc.locale.LocaleManager;

/**
 * The chooser's texts follow LocaleManager, English and Norwegian.
 */
class LocalizedFileChooserTest
{
  @AfterEach
  void resetLocale() throws Exception
  {
    onEdt(() -> LocaleManager.getInstance().setCurrentLocale(Locale.US));
  }

  @Test
  void textsFollowLocaleManager() throws Exception
  {
    onEdt(() -> {
      LocaleManager.getInstance().setCurrentLocale(Locale.US);
      LocalizedFileChooser chooser = new LocalizedFileChooser();
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      for (String text : new String[] {"Select", "Cancel", "New folder"})
        assertNotNull(button(chooser, text), text);
      // On the same instance, switching the locale must relabel the existing chooser, not only
      // choosers made later.
      LocaleManager.getInstance().setCurrentLocale(new Locale("no", "NO"));
      for (String text : new String[] {"Velg", "Avbryt", "Ny mappe"})
        assertNotNull(button(chooser, text), text);
      assertTrue(all(chooser, JLabel.class).stream().anyMatch(label -> "Mappenavn:".equals(label.getText())));
    });
  }
}
