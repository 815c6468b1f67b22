package no.velvenix.cc.ui;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ScaledBoxTest
{
  @Test
  void childFollowsTheBoxSize() throws Exception
  {
    JLabel child = new JLabel("x");
    JFrame frame = OnEdt.call(() -> {
      JFrame f = new JFrame();
      f.add(new ScaledBox(child));
      f.setSize(300, 200);
      f.setVisible(true);
      return f;
    });
    try
    {
      for (int width : new int[] {300, 500})
      {
        OnEdt.call(() -> { frame.setSize(width, 400); return null; });
        OnEdt.waitFor(() -> child.getParent().getWidth() > width - 50 &&
                            child.getPreferredSize().equals(child.getParent().getSize()));
      }
    }
    finally
    {
      OnEdt.call(() -> { frame.dispose(); return null; });
    }
  }
}
