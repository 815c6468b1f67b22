package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helper: opens a modal dialog on the EDT, finds it and its buttons, so a test can answer it.
 */
final class DialogAnswer
{
  /** Runs show (which blocks in a modal dialog) on the EDT; its result comes later. */
  static <T> CompletableFuture<T> open(Callable<T> show)
  {
    // invokeLater rather than invokeAndWait: the modal show blocks until answered, so the calling
    // thread must stay free to click.
    CompletableFuture<T> result = new CompletableFuture<>();
    SwingUtilities.invokeLater(() -> {
      try {
        result.complete(show.call());
      }
      catch (Exception exception) {
        // What show throws reaches the caller as an ExecutionException from get.
        result.completeExceptionally(exception);
      }
    });
    return result;
  }

  /** Waits up to 10 s for a showing dialog. */
  static JDialog showing() throws Exception
  {
    JDialog[] dialog = new JDialog[1];
    Painted.waitFor(() -> {
      // The first showing JDialog in Window.getWindows order is taken. The assignment is never
      // null here, so storing it also ends the wait.
      for (Window window : Window.getWindows())
        if (window instanceof JDialog && window.isShowing())
          return (dialog[0] = (JDialog) window) != null;
      return false;
    });
    return dialog[0];
  }

  /** All components of the type within root. */
  static <T> List<T> all(Container root, Class<T> type)
  {
    List<T> found = new ArrayList<>();
    // Depth-first: a container comes before its children, in component order. Tests that use
    // get(0) rely on that order.
    for (Component component : root.getComponents()) {
      if (type.isInstance(component))
        found.add(type.cast(component));
      if (component instanceof Container)
        found.addAll(all((Container) component, type));
    }
    return found;
  }

  /** The button with this text or accessible name within root, or null. */
  static AbstractButton button(Container root, String name)
  {
    // Either the text or the accessible name may match; the first match in walk order wins.
    for (AbstractButton button : all(root, AbstractButton.class))
      if (name.equals(button.getText()) || name.equals(button.getAccessibleContext().getAccessibleName()))
        return button;
    return null;
  }

  /** Clicks the button with this text in the dialog, on the EDT. */
  static void click(JDialog dialog, String text) throws Exception
  {
    Painted.onEdt(() -> {
      AbstractButton button = button(dialog, text);
      // A failed assertion here is an Error, and Painted.onEdt rethrows it on the test thread.
      assertTrue(button != null, "no button " + text);
      button.doClick();
    });
  }
}
