package no.velvenix.cc.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class maps arbitrary objects of integral values to colors. 
 * Each new object as parameter to <code>getColor</code> gets a unique color.
 * When the number of color map entries exceeds the number of
 * colors in the given color table, then the colors starts to repeat.
 * This can be useful when graphically representing discrete data.   
 */

public final class DiscreteColorMap
{
  private final ColorTable colorTable_;

  private final List<Color> allColors_ =
    new ArrayList<Color>();
  
  private final Map<Object, Color> colors_ =
    new HashMap<Object, Color>();


  /**
   * Constructs a discrete color map based on the given color table.
   * @param colorTable  Color table.
   */
  public DiscreteColorMap(ColorTable colorTable)
  {
    if (colorTable == null)
      throw new IllegalArgumentException("colorTable cannot be null");

    colorTable_ = colorTable;

    // Copies the table's colours at construction time, so later changes to the table do not affect
    // this map.
    for (Color color : colorTable_.getColorEntries().values())
      allColors_.add(color);
  }


  /**
   * Returns the underlying color table.
   * @return Color table.
   */
  public ColorTable getColorTable()
  {
    return colorTable_;
  }


  /**
   * Get the color for the given value. If value already has a color, return
   * that color, otherwise return a new color from the colortable (recycling
   * from the beginning of the color table if all colors are exhausted).
   * @param value Value to get color for.
   * @return The color for 'value'.
   */
  public Color getColor(Object value)
  {
    if (value == null)
      throw new IllegalArgumentException("value cannot be null");

    // Values are matched by equals and hashCode. A value whose hash changes after mapping will get
    // a new colour.
    Color color = colors_.get(value);

    if (color == null) {
      // The index is the count of values mapped so far, wrapped around the colour count. For
      // example, with 5 colours the 6th value gets index 0. An empty table makes this throw
      // ArithmeticException.
      int colorNo = colors_.size() % allColors_.size();
      color = allColors_.get(colorNo);
      colors_.put(value, color);
    }

    return color;
  }
}
