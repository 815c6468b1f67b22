package no.velvenix.cc.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Colour bar icon.
 *
 */
public final class ColorBarIcon implements Icon {

  /** Colour table to use. */
  private final ColorTable colorTable_;

  /** Icon width. */
  private final int iconWidth_;

  /** Icon height. */
  private final int iconHeight_;

  /** Colour bar width. */
  private final int barWidth_;

  /** Colour bar height. */
  private final int barHeight_;

  /** True to reverse the colour table. */
  private final boolean isReverse_;

  /**
   * Construct an icon with the colour bar centered.
   *
   * @param colorTable Colour table to show. Cannot be null.
   * @param iconWidth Icon width. Must be &gt; 0.
   * @param iconHeight Icon height. Must be &gt; 0.
   * @param barWidth Colour bar width. Must be positive and &lt;= iconWidth.
   * @param barHeight Colour bar height. Must be positive and &lt;= iconHeight.
   * @param isReverse True to reverse the colour table.
   */
  public ColorBarIcon(ColorTable colorTable, int iconWidth, int iconHeight,
                     int barWidth, int barHeight, boolean isReverse) {

    if (colorTable == null) {
      throw new IllegalArgumentException("colorTable cannot be null");
    }

    if (iconWidth <= 0) {
      throw new IllegalArgumentException("Invalid iconWidth: " + iconWidth);
    }

    if (iconHeight <= 0) {
      throw new IllegalArgumentException("Invalid iconHeight: " + iconHeight);
    }

    // The bar must fit inside the icon, so the centring offsets below are never negative.
    if (barWidth <= 0 || barWidth > iconWidth) {
      throw new IllegalArgumentException("Invalid barWidth: " + barWidth);
    }

    if (barHeight <= 0 || barHeight > iconHeight) {
      throw new IllegalArgumentException("Invalid barHeight: " + barHeight);
    }

    colorTable_ = colorTable;
    iconWidth_ = iconWidth;
    iconHeight_ = iconHeight;
    barWidth_ = barWidth;
    barHeight_ = barHeight;
    isReverse_ = isReverse;
  }

  /** {@inheritDoc} */
  @Override
  public int getIconWidth() {
    return iconWidth_;
  }

  /** {@inheritDoc} */
  @Override
  public int getIconHeight() {
    return iconHeight_;
  }

  /** {@inheritDoc} */
  @Override
  public void paintIcon(Component component, Graphics graphics, int x0, int y0) {
    // Orientation follows the bar's longer side; a square bar is drawn horizontally.
    final boolean isHorizontal = barWidth_ >= barHeight_;

    // Integer division centres the bar, and any odd pixel goes to the right or bottom. Example:
    // icon 16 and bar 11 give offset 2, leaving 3 pixels on the far side.
    int xoffset = (iconWidth_ - barWidth_) / 2;
    int yoffset = (iconHeight_ - barHeight_) / 2;

    if (isHorizontal) {
      for (int x = 0; x < barWidth_; x++) {
        // Unreversed, d goes 0, 0.25, 0.5, 0.75 for a width of 4. Reversed, it goes 1, 0.75, 0.5,
        // 0.25. The range stays within [0, 1] either way.
        double d = isReverse_? 1 - (double)x / barWidth_ : (double)x / barWidth_;
        graphics.setColor(colorTable_.getColor(d));
        // drawLine includes both end points, so each stroke covers barHeight_ + 1 pixels.
        graphics.drawLine(x0 + x + xoffset, y0 + yoffset,
                          x0 + x + xoffset, y0 + yoffset + barHeight_);
      }
    } else {
      for (int y = 0; y < barHeight_; y++) {
        double d = isReverse_? 1 - (double)y / barHeight_ : (double)y / barHeight_;
        graphics.setColor(colorTable_.getColor(d));
        graphics.drawLine(x0 + xoffset, y0 + y + yoffset,
                          x0 + xoffset + barWidth_, y0 + y + yoffset);
      }
    }
  }
}
