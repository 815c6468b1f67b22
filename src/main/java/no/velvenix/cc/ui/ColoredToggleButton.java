package no.velvenix.cc.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

/**
 * Toggle button widget where the selected state is indicated
 * by a change of background colour.
 * 
 */
public final class ColoredToggleButton extends JToggleButton {

  /** Border used while selected. */
  private static final Border EMPTY_BORDER =
    BorderFactory.createEmptyBorder(2, 2, 2, 2);

  /** Selected colour. */
  private final Color selectedColor_;

  /**
   * Constructor.
   *
   * @param selectedColor Colour to use for selected indication.
   *                      Cannot be null.
   */
  public ColoredToggleButton(Color selectedColor) {
    selectedColor_ = selectedColor;

    setMargin(new Insets(0, 0, 0, 0));
    // With no content area fill, the background comes only from the fill below while the button is
    // selected.
    setContentAreaFilled(false);
    setFocusPainted(false);
    setBorderPainted(false);
  }
  
  /** {@inheritDoc} */
  @Override
  public void paintComponent(Graphics graphics) {
    if (isSelected()) {
      setBorder(EMPTY_BORDER);

      int     w = getWidth();
      int     h = getHeight();

      // The fill happens before super.paintComponent, so the text and icon are painted on top of
      // the selected colour.
      graphics.setColor(selectedColor_);
      graphics.fillRect(0, 0, w, h);
    }

    super.paintComponent(graphics);
  }
}
