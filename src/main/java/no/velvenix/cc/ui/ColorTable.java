package no.velvenix.cc.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Colour table. <p> A colour table is made up from a set of ColorEntries,
 * where each ColorEntry consists of a position and a colour. 
 * <p>
 * The positions are between 0 (at or below the table range) and 1 (at or
 * above the table range).
 *
 */
public final class ColorTable {

  /** The colour table name. */
  private final String name_;

  /** Flag on whether the colour table is discrete or continuous. */
  private final boolean isDiscrete_;

  /** Flag on whether the colour table is circular or non-circular. */
  private final boolean isCircular_;

  /** The list of colour points exposed by the user (and used for edit). */
  private final TreeSet<ColorEntry> colorEntries_ = new TreeSet<>();

  /** The realised list colour points. Interpolated between the discrete points. */
  private final Color[] colors_;

  /**
   * Constructor.
   *
   * @param name Colour table name. Cannot be null.
   * @param isDiscrete True for a discrete colour table (sometimes called 
   *                   categorical), where each position sharply corresponds to
   *                   its associated colour. False for a continuous colour table.
   * @param isCircular True for a circular colour table. A table is considered
   *                   circular when the last colour entry is followed by the first
   *                   (such as hue on Color Wheel).
   * @param colorEntries A set of position-colour pairs. Any positions below 0
   *                     or above 1 are not allowed. Cannot be null.
   */
  public ColorTable(String name, boolean isDiscrete, boolean isCircular,
                    Map<Double, Color> colorEntries) {

    if (name == null) {
      throw new IllegalArgumentException("name cannot be null");
    }

    if (colorEntries == null) {
      throw new IllegalArgumentException("colorEntries cannot be null");
    }

    name_        = name;
    isDiscrete_  = isDiscrete;
    isCircular_  = isCircular;

    for (Map.Entry<Double, Color> entry : colorEntries.entrySet()) {
      // Unboxing a null key throws NullPointerException.
      double position = entry.getKey();
      if (position < 0 || position > 1) {
        throw new IllegalArgumentException("Invalid position: " + position);
      }

      Color color = entry.getValue();

      // The TreeSet orders entries by position, so later steps can walk them in ascending order.
      colorEntries_.add(new ColorEntry(position, color));
    }

    // Discrete tables look up the nearest entry on demand; only continuous tables precompute
    // colors_.
    colors_ = isDiscrete_? null : realize();
  }

  /**
  * Constructor for discrete colour tables.
  *
  * @param name Colour table name. Cannot be null.
  * @param colors Colours corresponding to continuous positions.
  *               Cannot be null or empty.
  */
  public ColorTable(String name, Color[] colors) {
    if (name == null) {
      throw new IllegalArgumentException("name cannot be null");
    }

    if (colors == null) {
      throw new IllegalArgumentException("colors cannot be null");
    }

    if (colors.length == 0) {
      throw new IllegalArgumentException("colors cannot be empty");
    }

    name_        = name;
    isDiscrete_  = true;
    isCircular_  = false;

    // Colours sit at the centres of equal bins. Example: 4 colours go to 0.125, 0.375, 0.625 and
    // 0.875, so a nearest-entry lookup gives each colour a quarter of the range.
    double delta = 1.0 / colors.length;
    double position = delta / 2;
    for (Color color : colors) {
      colorEntries_.add(new ColorEntry(position, color));
      position += delta;
    }

    colors_ = null;
  }

  /**
   * Constructor for discrete colour tables.
   *
   * @param name Color table name. Cannot be null.
   * @param colors Colours corresponding to continuous positions.
   *               Cannot be null or empty.
   */
  public ColorTable(String name, List<Color> colors) {
    // A null list throws NullPointerException here, before the delegated null check runs.
    this(name, colors.toArray(new Color[colors.size()]));
  }

  /**
   * Construct a deep copy of a colour table.
   *
   * @param colorTable Colour table to copy. Cannot be null.
   */
  public ColorTable(ColorTable colorTable) {
    if (colorTable == null) {
      throw new IllegalArgumentException("colorTable cannot be null");
    }

    name_        = colorTable.name_;
    isDiscrete_  = colorTable.isDiscrete_;
    isCircular_  = colorTable.isCircular_;

    // ColorEntry fields are final and Color is immutable, so sharing the entries cannot couple the
    // two tables.
    for (ColorEntry colorEntry : colorTable.colorEntries_) {
      colorEntries_.add(colorEntry);
    }

    // The realised colours are computed again from the copied entries rather than shared.
    colors_ = isDiscrete_? null : realize();
  }

  /**
   * Returns the name of this colour table.
   *
   * @return Colour table name.
   */
  public String getName() {
    return name_;
  }

  /**
   * Returns true if this colour table is discrete.
   *
   * @return True for discrete colour table.
   */
  public boolean isDiscrete() {
    return isDiscrete_;
  }

  /**
   * Returns true if this colour table is circular.
   *
   * @return True for circular colour table.
   */
  public boolean isCircular() {
    return isCircular_;
  }

  /**
   * Returns the Colour entries of this colour table
   * as specified by the user.
   *
   * @return Colour entries.
   */
  public Map<Double, Color> getColorEntries() {
    // A new map is returned each time, so changing it does not affect this table.
    Map<Double, Color> colorEntries = new HashMap<>();

    for (ColorEntry colorEntry : colorEntries_) {
      colorEntries.put(colorEntry.getPosition(), colorEntry.getColor());
    }

    return colorEntries;
  }

  /**
   * Returns a set of realised colours associated with the colour table.
   *
   * @param nColors Total number of colours.
   * @return Requested colours.
   */
  public Color[] getColors(int nColors) {
    if (nColors < 1) {
      throw new IllegalArgumentException("Invalid nColors: " + nColors);
    }

    Color[] colors = new Color[nColors];

    double d = 1.0 / nColors;
    for (int i = 0; i < nColors; i++) {
      // Samples are taken at bin centres and never exactly at 0 or 1. Example: 4 colours are
      // sampled at 0.125, 0.375, 0.625 and 0.875.
      double position = d * (0.5 + i);
      colors[i] = getColor(position);
    }

    return colors;
  }

  /**
   * Returns the Colour associated with a given colour table position.
   * Values outside the range [0, 1] cause an exception.
   *
   * @param position Position to get colour for.
   * @return Colour for given position.
   */
  public Color getColor(double position) {

    if (position < 0 || position > 1) {
      throw new IllegalArgumentException("Invalid value: " + position);
    }

    if (isDiscrete_) {
      // Special case: no entries exists - return black
      if (colorEntries_.isEmpty()) {
        return Color.BLACK;
      }

      // Use dummy for look up
      ColorEntry entry = new ColorEntry(position, Color.WHITE);

      // Find entries immediately smaller and larger than value
      ColorEntry entry0 = colorEntries_.floor(entry);

      // Smaller than smallest entry
      if (entry0 == null) {
        // floor returns null only when the position lies below the first entry.
        return colorEntries_.first().getColor();
      }

      ColorEntry entry1 = colorEntries_.ceiling(entry);

      // Larger than largest entry
      if (entry1 == null) {
        return colorEntries_.last().getColor();
      }

      // Closest
      double p0 = entry0.getPosition();
      double p1 = entry1.getPosition();

      double d0 = Math.abs(position - p0);
      double d1 = Math.abs(position - p1);

      // An exact match is returned by both floor and ceiling. An equal distance between two
      // entries resolves to the upper entry.
      return d0 < d1? entry0.getColor() : entry1.getColor();

    } else {
      // Fetch the colour directly from the realised colours.

      // Clamp to ensure valid array index
      int index = (int)(position * colors_.length);
      // Position 1 would index one past the end. Example: for 256 colours, 1 * 256 = 256 is
      // clamped to 255.
      if (index > colors_.length - 1) {
        index = colors_.length - 1;
      }

      return colors_[index];
    }
  }

  /**
   * Returns the total number of colours to span the colour
   * table positions.
   *
   * @return The total number of colours for this colour table.
   */
  private static int computeNColors(List<ColorEntry> colorEntries) {
    assert colorEntries != null : "colorEntries cannot be null";

    // Starting at 1 makes the result at least one colour.
    double minColorStep = 1.0;
    for (int i = 0; i < colorEntries.size() - 1; i++) {
      ColorEntry entry0 = colorEntries.get(i);
      ColorEntry entry1 = colorEntries.get(i + 1);

      Color color0 = entry0.getColor();
      Color color1 = entry1.getColor();

      double dPosition = entry1.getPosition() - entry0.getPosition();
      // Zero-width segments are skipped, such as a user entry at 0 or 1 next to an added end
      // point. They would otherwise give a step of zero.
      if (dPosition == 0) {
        continue;
      }

      double dRed   = Math.abs(color0.getRed()   - color1.getRed());
      double dGreen = Math.abs(color0.getGreen() - color1.getGreen());
      double dBlue  = Math.abs(color0.getBlue()  - color1.getBlue());

      double dColor = Math.max(dRed, Math.max(dGreen, dBlue));

      // The steepest channel sets how finely a segment must be split, giving one realised colour
      // per channel level. Example: black at 0 to white at 1 gives 1/256, so 256 colours.
      double colorStep = dPosition / (dColor + 1);
      if (colorStep < minColorStep) {
        minColorStep = colorStep;
      }
    }

    // A small step gives a large array. Example: 256 levels over a 0.01 wide segment give about
    // 25600 colours.
    return (int)Math.round(1 / minColorStep);
  }

  /**
   * Returns a colour linearly interpolated between two known colours at a
   * given factor between the colours.
   *
   * @param c0 Colour 0.
   * @param c1 Colour 1.
   * @param factor Interpolation factor between 0 and 1.
   * @return Interpolated colour.
   */
  private static Color getColor(Color c0, Color c1, double factor) {
    assert c0 != null : "c0 cannot be null";
    assert c1 != null : "c1 cannot be null";
    assert factor >= 0 && factor <= 1 : "invalid factor: " + factor;

    // With factor in [0, 1], each channel stays between the two inputs, so the Color constructor's
    // 0 to 255 check holds.
    int r = c0.getRed()   + (int)Math.round((c1.getRed()   - c0.getRed())   * factor);
    int g = c0.getGreen() + (int)Math.round((c1.getGreen() - c0.getGreen()) * factor);
    int b = c0.getBlue()  + (int)Math.round((c1.getBlue()  - c0.getBlue())  * factor);

    return new Color(r, g, b);
  }

  /**
   * Returns the realised list of colours for the colour table. Each index in
   * this list corresponds a position in the colour table realised as
   * <code>(index + 0.5) / colors.length</code>.
   * <p>
   * In the case of circular colour tables, the colours at position 0 and 1
   * are identical.
   *
   * @return Realized colour table.
   */
  private Color[] realize() {
    // With no entries, the realised table is entirely black.
    Color color0 = Color.BLACK;
    Color color1 = Color.BLACK;

    if (!colorEntries_.isEmpty()) {
      if (!isCircular_) {
        color0 = colorEntries_.first().getColor();
        color1 = colorEntries_.last().getColor();
      } else {
        ColorEntry entry0 = colorEntries_.last();
        ColorEntry entry1 = colorEntries_.first();

        // The colour at the seam is interpolated across the wrap by distance. Example: last entry
        // at 0.8 and first at 0.1 give d0 = 0.2 and d1 = 0.1, so the factor is about 0.667 from
        // the last colour toward the first.
        double d0 = 1 - entry0.getPosition();
        double d1 = entry1.getPosition();
        // When the last entry is at 1 and the first at 0, both distances are 0, so the last
        // entry's colour is used.
        double factor = d0 + d1 > 0? d0 / (d0 + d1) : 0;

        color0 = getColor(entry0.getColor(), entry1.getColor(), factor);
        color1 = color0;
      }
    }

    // For computing realised positions to colours, add 0 and 1 position
    // colours to the user provided colour points. In the case of a circular
    // colour table, this is an artificial interpolation across discontinuity
    // (so that colour table is pleasantly circular).
    ColorEntry entry0 = new ColorEntry(0, color0);
    ColorEntry entry1 = new ColorEntry(1, color1);

    List<ColorEntry> entries = new ArrayList<>();
    entries.add(entry0);
    // The set iterates in ascending position, and every position is within [0, 1]. The added end
    // points therefore bracket a sorted list.
    entries.addAll(colorEntries_);
    entries.add(entry1);

    // The total number of realised colours 
    int nColors = computeNColors(entries);

    Color[] colors = new Color[nColors];

    double d = 1.0 / nColors;

    entry0 = entries.get(0);
    entry1 = entries.get(1);

    Color c0 = entry0.getColor();
    Color c1 = entry1.getColor();

    double pos0 = entry0.getPosition();
    double pos1 = entry1.getPosition();

    // Pointer to interval from which interpolation is done
    int j = 1;

    // For each realized colour, do a linear interpolation for its position
    for (int i = 0; i < nColors; i++) {

      // Position for this colour (cannot be used for look up other than for
      // this table).

      double p = d * (i + 0.5);

      // Update interpolation interval if needed
      if (p > pos1) {
        // This advances at most one interval per sample. It relies on the sample spacing from
        // computeNColors being no wider than the narrowest non-zero interval.
        j++;
        
        // Note: No boundary check needed
        entry0 = entry1;
        entry1 = entries.get(j);

        c0 = entry0.getColor();
        c1 = entry1.getColor();

        pos0 = entry0.getPosition();
        pos1 = entry1.getPosition();
      }

      // Interpolate colours

      double f = pos1 == pos0? 0 : (p - pos0) / (pos1 - pos0);

      assert f >= 0 && f <= 1 : "Invalid f: " + f;

      colors[i] = getColor(c0, c1, f);
    }

    return colors;
  }

  /**
   * Returns colour table info suitable for debugging.
   *
   * @return Debugging info.
   */
  @Override
  public String toString() {
    StringBuilder s = new StringBuilder();
    s.append("ColorTable: " + name_);

    s.append("\n");

    for (ColorEntry entry : colorEntries_) {
      s.append(entry.getPosition() + ": " + entry.getColor());
      s.append("\n");
    }

    // Discrete tables have no realised colours, so only their entries are listed.
    if (colors_ != null) {
      for (int i = 0; i < colors_.length; i++) {
        Color c = colors_[i];
        s.append(i + ": " + c.getRed() + "," + c.getGreen() + "," + c.getBlue());
        s.append("\n");
      }
    }

    return s.toString();
  }

  /**
   * Colour entry. This class represents a single colour point
   * of the colour table.
   *
   */
  private final class ColorEntry implements Comparable<ColorEntry> {

    /** The position of this colour entry. */
    private final double position_;

    /** The color of this colour entry. */
    private final Color color_;

    /**
     * Constructor.
     *
     * @param position Position of this colour entry. Must be between 0
     *                 and 1.
     * @param color Colour of this colour entry. Cannot be null.
     */
    private ColorEntry(double position, Color color) {
      assert                     position >= 0 && position <= 1 : "Invalid position: " + position;
      assert color != null: "color cannot be null";

      position_ = position;
      color_ = color;
    }

    /**
     * Returns the position for this colour entry.
     *
     * @return Colour entry position.
     */
    private double getPosition() {
      return position_;
    }

    /**
     * Returns the colour for this colour entry.
     *
     * @return Colour entry colour.
     */
    private Color getColor() {
      return color_;
    }

    /**
     * Comparison with another colour entry. The comparison is based on
     * colour entry position.
     *
     * @param colorEntry Colour entry to compare with.
     * @return -1, 0, and 1 if this colour entry's position is smaller than,
     *         equal to and larger than the supplied colour entry's position.
     */
    @Override
    public int compareTo(ColorEntry colorEntry) {
      if (colorEntry == null) {
        throw new IllegalArgumentException("colorEntry cannot be null");
      }

      // The TreeSet also uses this comparison for equality, so a second entry at an existing
      // position is not added.
      return Double.compare(position_, colorEntry.position_);
    }
  }

 
  /** Main for testing. */
  private static void main(String[] arguments) {
    Map<Double, Color> colorEntries = new HashMap<>();
    colorEntries.put(0.0, Color.BLACK);
    colorEntries.put(1.0, Color.WHITE);

    ColorTable colorTable = new ColorTable("c1", false, false, colorEntries);

    System.out.println(colorTable);
    
    for (Color color : colorTable.getColors(1000)) {
      System.out.println(color);
    }

  }
}
