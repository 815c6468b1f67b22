package no.velvenix.cc.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Colour legend. This panel takes a set of Colour-Text pairs and shows them
 * as a horizontal linear legend.
 *
 * <p> Each colour box is accompanied with its associated text. The text can be
 * updated subsequently if needed. When the text is updated, a corresponding tag
 * is used to identify the text. A typical example usage is a legend where the
 * colour and tag are shown, but where additional (later arriving) information
 * is shown in the text field. 
 *
 */
public final class ColorLegend extends JPanel {

  /** The size of the colour display area. */
  private final int colorSize_;

  /** The list of texts, one for each Colour. */
  private final List<JLabel> textLabels_ = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param colorSize The size in pixels of the colour display area.
   *                  Must be &gt;= 0.
   */
  public ColorLegend(int colorSize) {
    // Zero is allowed and gives colour panels with no preferred size.
    if (colorSize < 0) {
      throw new IllegalArgumentException("Invalid colorSize: " + colorSize);
    }

    colorSize_ = colorSize;

    super.setLayout(new GridBagLayout());
  }

  /**
   * Add a colour and its associated text to the legend.
   *
   * @param color Colour to add. Cannot be null.
   * @param textTag The associated text. Cannot be null.
   */
  public void addColor(Color color, String textTag) {
    if (color == null) {
      throw new IllegalArgumentException("color cannot be null");
    }

    if (textTag == null) {
      throw new IllegalArgumentException("textTag cannot be null");
    }

    // Each entry takes two grid columns: the colour at an even column and its text at the next
    // one. Example: the third entry uses columns 4 and 5.
    int x = textLabels_.size() * 2;

    // The colour display
    JPanel colorPanel = new ColorPanel(color);
    Dimension size = new Dimension(colorSize_, colorSize_);
    colorPanel.setPreferredSize(size);

    GridBagConstraints c = new GridBagConstraints();
    c.fill    = GridBagConstraints.NONE;
    c.anchor  = GridBagConstraints.WEST;
    c.gridx   = x;
    c.gridy   = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    // A 10 pixel gap separates each entry from the previous one; the first entry starts flush.
    c.insets  = new Insets(0, x == 0? 0 : 10, 0, 0);

    ((GridBagLayout)getLayout()).setConstraints(colorPanel, c);
    add(colorPanel);

    // The associated text
    JLabel textLabel = new JLabel(textTag);
    // The tag is stored apart from the text, so setDisplayText can still find the label after its
    // text has been replaced.
    textLabel.putClientProperty("Tag", textTag);

    c         = new GridBagConstraints();
    c.fill    = GridBagConstraints.NONE;
    c.anchor  = GridBagConstraints.WEST;
    c.gridx   = x + 1;
    c.gridy   = 0;
    c.weightx = 0;
    c.weighty = 0;
    c.insets  = new Insets(0, 5, 0, 0);

    ((GridBagLayout)getLayout()).setConstraints(textLabel, c);
    add(textLabel);

    textLabels_.add(textLabel);

    // This only marks the layout invalid; unlike clear, it does not revalidate or repaint.
    invalidate();
  }

  /**
   * Set the display text for a legend entry.
   * <p>
   * If several Colour texts exist for the same tag, all of them are updated.
   * If no such tag is found, nothing is done.
   *
   * @param textTag Tag for text to update. Cannot be null.
   * @param displayText New display text. Cannot be null.
   */
  public void setDisplayText(String textTag, String displayText) {
    if (textTag == null) {
      throw new IllegalArgumentException("textTag cannot be null");
    }

    if (displayText == null) {
      throw new IllegalArgumentException("displayText cannot be null");
    }

    for (JLabel textLabel : textLabels_) {
      // Tags are matched with equals, and every label with the same tag is updated.
      if (textTag.equals(textLabel.getClientProperty("Tag"))) {
        textLabel.setText(displayText);
      }
    }
  }

  /** Clear the legend. Removes all colours and associated texts. */
  public void clear() {
    // Emptying the list restarts the column numbering at 0 for the next addColor.
    textLabels_.clear();
    removeAll();
    revalidate();
    repaint();
  }

  /**
   * Colour panel. This Swing widget displays a single colour.
   *
   */
  private static final class ColorPanel extends JPanel {

    /** The colour to display. */
    private final Color color_;

    /**
     * Constructor.
     *
     * @param color Colour to display. Cannot be null.
     */
    private ColorPanel(Color color) {
      assert color != null : "color cannot be null";

      color_ = color;
    }

    /** {@inheritDoc} */
    @Override
    public void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);

      // The assertion only runs with assertions enabled; otherwise a non-Graphics2D object fails
      // at the cast.
      assert graphics instanceof Graphics2D : "Invalid type " + graphics;
      Graphics2D graphics2D = (Graphics2D)graphics;

      graphics2D.setPaint(color_);
      graphics2D.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                                      RenderingHints.VALUE_ANTIALIAS_ON));

      // drawOval covers width + 1 by height + 1 pixels, so shrinking the size keeps the
      // antialiased outline inside the panel. Only the outline is drawn, not a filled disc.
      graphics2D.drawOval(0, 0, getWidth() - 2, getHeight() - 2);
    }
  }
}
