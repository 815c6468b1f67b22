package no.velvenix.cc.ui;

import java.awt.Color;

/**
 * Collection of utility methods related to colours.
 *
 */
public final class ColorUtil
{
  /**
   * This class cannot be instantiated, it is just a collection of auxillary methods.
   */
  private ColorUtil()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Return a colour that is the given fraction of the way from the
   * given colour towards white. The alpha value is kept.
   *
   * @param color     Colour to lighten. Cannot be null.
   * @param fraction  Fraction of the way towards white, [0.0,1.0].
   * @return          The lighter colour. Never null.
   */
  public static Color lighter(Color color, double fraction)
  {
    if (color == null)
      throw new IllegalArgumentException("color cannot be null");
    if (fraction < 0.0 || fraction > 1.0)
      throw new IllegalArgumentException("Invalid fraction: " + fraction);

    int r = (int) Math.round(color.getRed()   + (255 - color.getRed())   * fraction);
    int g = (int) Math.round(color.getGreen() + (255 - color.getGreen()) * fraction);
    int b = (int) Math.round(color.getBlue()  + (255 - color.getBlue())  * fraction);

    return new Color(r, g, b, color.getAlpha());
  }
}
