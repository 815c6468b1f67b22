/*
 * Checks the about dialog built for a test application. Its labels must show the product name,
 * company, version and a build date formatted through LocaleManager, and its size must equal its
 * preferred size. Its first button must open release notes in which the entry for a newer release
 * lies inside an element of class disabled. Component work runs on the event dispatch thread, and
 * the notes window is polled for up to ten seconds until its text appears. The recursive component
 * search here is also used by other dialog tests.
 */
package no.velvenix.cc.application.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.application.TestApplication;
import no.velvenix.cc.locale.LocaleManager;

/**
 * The AboutDialog job: the product's name, company, version and build date, and its release
 * notes with the releases newer than this one dimmed.
 */
class AboutDialogTest
{
  /** All components of the given type within the container. */
  static <T extends Component> List<T> find(Container container, Class<T> type)
  {
    // The search is depth first: each child is added before the matches inside it, so results come
    // in component-tree order. A component that matches the type and is also a container is still
    // searched.
    List<T> found = new ArrayList<>();
    for (Component component : container.getComponents()) {
      if (type.isInstance(component))
        found.add(type.cast(component));
      if (component instanceof Container)
        found.addAll(find((Container) component, type));
    }
    return found;
  }

  /** True where the text of the document lies within an element of the class "disabled". */
  private static boolean isDimmed(HTMLDocument document, String text)
    throws BadLocationException
  {
    // The first occurrence of the text in the document's plain text gives its offset. Missing text
    // fails the test rather than returning false.
    int offset = document.getText(0, document.getLength()).indexOf(text);
    assertTrue(offset >= 0, text);
    // Walks from the leaf holding that character up through its ancestors, so a class set on any
    // enclosing element counts.
    for (Element e = document.getCharacterElement(offset); e != null; e = e.getParentElement())
      if ("disabled".equals(e.getAttributes().getAttribute(HTML.Attribute.CLASS)))
        return true;
    return false;
  }

  @Test
  void showsProductAndReleaseNotesWithNewerReleaseDimmed()
    throws Exception
  {
    TestApplication application = new TestApplication();
    // The expected build date is formatted through LocaleManager at MEDIUM length, so it matches
    // whatever locale is current.
    String buildDate = LocaleManager.getInstance().getDate(application.getBuildTime(), DateFormat.MEDIUM);
    // One-element arrays let the lambdas run on the event dispatch thread hand values back, since
    // captured locals must be effectively final.
    AboutDialog[] dialog = new AboutDialog[1];
    SwingUtilities.invokeAndWait(() -> {
      dialog[0] = new AboutDialog(null, application);
      List<String> texts = new ArrayList<>();
      for (JLabel label : find(dialog[0], JLabel.class))
        texts.add(label.getText());
      assertTrue(texts.containsAll(List.of("TestApp", "Velvenix", "1.2.0", buildDate)), texts.toString());
      // The dialog must already be at its preferred size, as pack would leave it.
      assertEquals(dialog[0].getPreferredSize(), dialog[0].getSize());

      // Clicking the first button found opens the window that the loop below reads as the dialog's
      // first owned window.
      find(dialog[0], JButton.class).get(0).doClick();
    });

    try {
      // Ten-second deadline. Each round sleeps 10 ms off the event thread, then inspects the notes
      // on it.
      long end = System.currentTimeMillis() + 10000;
      JEditorPane[] notes = new JEditorPane[1];
      boolean[] isChecked = new boolean[1];
      while (!isChecked[0]) {
        assertTrue(System.currentTimeMillis() < end, "Timed out");
        Thread.sleep(10);
        SwingUtilities.invokeAndWait(() -> {
          // The pane is looked up afresh each round, so the check sees the notes window as it is
          // at that moment.
          notes[0] = find((Container) dialog[0].getOwnedWindows()[0], JEditorPane.class).get(0);
          try {
            HTMLDocument document = (HTMLDocument) notes[0].getDocument();
            // The notes count as loaded once the current release's text appears. Until then the
            // round leaves isChecked false and the loop retries.
            if (document.getText(0, document.getLength()).contains("This release.")) {
              // Version 1.10.0 must be dimmed as newer than the application's 1.2.0. That requires
              // comparing by number: compared as text, "1.10.0" would sort before "1.2.0".
              assertTrue(isDimmed(document, "1.10.0"));
              assertFalse(isDimmed(document, "This release."));
              isChecked[0] = true;
            }
          }
          catch (BadLocationException exception) {
            // A bad offset becomes an assertion failure, since the lambda given to invokeAndWait
            // cannot throw checked exceptions.
            throw new AssertionError(exception);
          }
        });
      }
    }
    finally {
      // Disposing the dialog also disposes the notes window it owns.
      SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }
  }
}
