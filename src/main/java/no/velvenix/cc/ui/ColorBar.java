package no.velvenix.cc.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A colour bar Swing panel.
 *
 */
public class ColorBar extends JPanel {

  /** The colour table to show. */
  private final ColorTable colorTable_;

  /** Horizontal (or else vertical) orientation. */
  private final boolean isHorizontal_;

  /**
   * Constructor.
   *
   * @param colorTable Colour table to show. Cannot be null.
   * @param isHorizontal Horizontal orientation (or else vertical).
   */
  public ColorBar(ColorTable colorTable, boolean isHorizontal) {
    if (colorTable == null) {
      throw new IllegalArgumentException("colorTable cannot be null");
    }

    colorTable_ = colorTable;
    isHorizontal_ = isHorizontal;
  }

  /** {@inheritDoc} */
  @Override
  public void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);

    int width = getWidth();
    int height = getHeight();

    // At zero width or height there is nothing to paint.
    if (width < 1 || height < 1) {
      return;
    }

    if (isHorizontal_) {
      for (int x = 0; x < width; x++) {
        // d runs over [0, 1) and never reaches 1. Example: width 100 gives 0.00 to 0.99. Every
        // value stays inside the range ColorTable.getColor accepts.
        double d = (double)x / (double)width;
        graphics.setColor(colorTable_.getColor(d));
        graphics.drawLine(x, 0, x, height);
      }
    } else {
      for (int y = 0; y < height; y++) {
        double d = (double)y / (double)height;
        graphics.setColor(colorTable_.getColor(d));
        graphics.drawLine(0, y, width, y);
      }
    }
  }
}
