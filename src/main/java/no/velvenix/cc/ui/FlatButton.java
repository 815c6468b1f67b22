package no.velvenix.cc.ui;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A flat button: no border or content area is painted, and rollover
 * is enabled.
 *
 */
public class FlatButton extends JButton
{
  /**
   * Construct a flat button with text and icon.
   *
   * @param text  Button text. Can be null.
   * @param icon  Button icon. Can be null.
   */
  public FlatButton(String text, Icon icon)
  {
    super(text, icon);

    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
    setRolloverEnabled(true);
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
  }


  /**
   * Construct a flat button with text.
   *
   * @param text  Button text. Can be null.
   */
  public FlatButton(String text)
  {
    this(text, null);
  }


  /**
   * Construct a flat button with an icon.
   *
   * @param icon  Button icon. Can be null.
   */
  public FlatButton(Icon icon)
  {
    this(null, icon);
  }


  /**
   * Construct a flat button without text or icon.
   */
  public FlatButton()
  {
    this(null, null);
  }
}
