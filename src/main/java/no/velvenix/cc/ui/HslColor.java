package no.velvenix.cc.ui;

import java.awt.Color;

/**
 * Conversion of colours given as hue, saturation and lightness (HSL).
 *
 */
public final class HslColor
{
  /**
   * This class cannot be instantiated, it is just a collection of auxillary methods.
   */
  private HslColor()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Convert an HSL colour to RGB.
   *
   * @param hsl  Hue in degrees [0,360], saturation [0,100] and lightness [0,100]
   *             in percent. Cannot be null, must have three values.
   * @return     The RGB colour. Never null.
   */
  public static Color toRGB(float[] hsl)
  {
    if (hsl == null)
      throw new IllegalArgumentException("hsl cannot be null");
    if (hsl.length != 3)
      throw new IllegalArgumentException("Invalid hsl length: " + hsl.length);

    float h = ((hsl[0] % 360.0f) + 360.0f) % 360.0f / 360.0f;
    float s = clamp(hsl[1] / 100.0f);
    float l = clamp(hsl[2] / 100.0f);

    float q = l < 0.5f ? l * (1.0f + s) : l + s - l * s;
    float p = 2.0f * l - q;

    float r = hueToRgb(p, q, h + 1.0f / 3.0f);
    float g = hueToRgb(p, q, h);
    float b = hueToRgb(p, q, h - 1.0f / 3.0f);

    return new Color(clamp(r), clamp(g), clamp(b));
  }


  /**
   * Compute one RGB component from the HSL helper values.
   *
   * @param p  Lower helper value.
   * @param q  Upper helper value.
   * @param t  Hue shifted for the component, as a fraction of a turn.
   * @return   The component in [0,1].
   */
  private static float hueToRgb(float p, float q, float t)
  {
    if (t < 0.0f)
      t += 1.0f;
    if (t > 1.0f)
      t -= 1.0f;

    if (t < 1.0f / 6.0f)
      return p + (q - p) * 6.0f * t;
    if (t < 1.0f / 2.0f)
      return q;
    if (t < 2.0f / 3.0f)
      return p + (q - p) * (2.0f / 3.0f - t) * 6.0f;
    return p;
  }


  /**
   * Clamp a value to [0,1].
   *
   * @param value  Value to clamp.
   * @return       The clamped value.
   */
  private static float clamp(float value)
  {
    return Math.max(0.0f, Math.min(1.0f, value));
  }
}
