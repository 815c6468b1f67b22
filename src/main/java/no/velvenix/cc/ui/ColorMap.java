package no.velvenix.cc.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * A Color map.
 * 
 */
public final class ColorMap {

  /** The backing colour table. */
  private final ColorTable colorTable_;

  /** The minimum data value to display. */
  private final double minValue_;

  /** The maximum data value to display. */
  private final double maxValue_;

  /**
   * Constructor.
   *
   * @param colorTable Colour table to use. Cannot be null.
   * @param minValue Minimum data value to display. Any input value below this
   *                 value will take the colour of the colour table's minimum
   *                 position.
   * @param maxValue Maximum data value to display. Any input value above this
   *                 value will take the colour of the colour table's maximum
   *                 position.
   */
  public ColorMap(ColorTable colorTable, double minValue, double maxValue) {
    if (colorTable == null) {
      throw new IllegalArgumentException("colorTable cannot be null");
    }

    colorTable_ = colorTable;
    minValue_ = minValue;
    maxValue_ = maxValue;
  }

  /**
   * Returns the backing colour table.
   *
   * @return Backing colour table.
   */
  public ColorTable getColorTable() {
    return colorTable_;
  }

  /**
   * The minimum data value of this colour map.
   *
   * @return Minimum data value.
   */
  public double getMinValue() {
    return minValue_;
  }

  /**
   * The maximum data value of this colour map.
   *
   * @return Maximum data value.
   */
  public double getMaxValue() {
    return maxValue_;
  }

  /**
   * Get the colour for a given data value.
   *
   * @param value Value to get colour for.
   * @return Colour for given value.
   */
  public Color getColor(double value) {
    // Normalise the value relative to the data range
    double v = (value - minValue_) / (maxValue_ - minValue_);

    // Value clamped between 0 and 1
    if (v < 0) {
      // Clamping keeps ColorTable.getColor's range check from throwing. Example: range -1000 to
      // 1000 and value 10000 give v = 5.5, clamped to 1.
      v = 0;
    }

    if (v > 1) {
      v = 1;
    }

    // With minValue above maxValue, the mapping runs backwards: maxValue maps to position 0 and
    // minValue to position 1.
    return colorTable_.getColor(v);
  }

  /**
   * Main for testing.
   *
   * @param arguments Not used.
   */
  public static void main(String[] arguments) {
    Map<Double, Color> colorEntries = new HashMap<>();
    colorEntries.put(0.0, Color.BLACK);
    colorEntries.put(1.0, Color.WHITE);
    ColorTable colorTable = new ColorTable("test", false, false, colorEntries);

    // Expected output is the colour at table position 1, because 10000 lies above the range.
    ColorMap colorMap = new ColorMap(colorTable, -1000, +1000);
    
    System.out.println(colorMap.getColor(10000));
  }

}
