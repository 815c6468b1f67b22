package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

import org.junit.jupiter.api.Test;

class ScrollBarUtilTest
{
  @Test
  void barStaysAtBottomWhileTextIsAppendedUntilTheUserScrollsUp() throws Exception
  {
    JTextArea text = new JTextArea();
    JFrame frame = OnEdt.call(() -> {
      ((DefaultCaret) text.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
      JScrollPane scrollPane = new JScrollPane(text);
      ScrollBarUtil.keepAtMaximum(scrollPane.getVerticalScrollBar());
      JFrame f = new JFrame();
      f.add(scrollPane);
      f.setSize(300, 200);
      f.setVisible(true);
      return f;
    });
    try
    {
      JScrollBar bar = OnEdt.call(() -> ((JScrollPane) frame.getContentPane().getComponent(0)).getVerticalScrollBar());
      OnEdt.waitFor(text::isShowing);
      for (int i = 0; i < 30; i++)
        OnEdt.call(() -> { text.append("line\n"); return null; });
      OnEdt.waitFor(() -> bar.getMaximum() > 2 * bar.getVisibleAmount() && ScrollBarUtil.isAtMaximum(bar));

      OnEdt.call(() -> { bar.setValue(0); return null; });
      int maximum = bar.getMaximum();
      for (int i = 0; i < 10; i++)
        OnEdt.call(() -> { text.append("line\n"); return null; });
      OnEdt.waitFor(() -> bar.getMaximum() > maximum);
      assertEquals(0, bar.getValue());
    }
    finally
    {
      OnEdt.call(() -> { frame.dispose(); return null; });
    }
  }
}
