package no.velvenix.cc.ui;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Collection of utility methods related to images.
 *
 */
public final class ImageUtil
{
  /**
   * This class cannot be instantiated, it is just a collection of auxillary methods.
   */
  private ImageUtil()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Scale an image to fit within the given box, keeping its aspect ratio.
   * The image is scaled up or down so that it fills the box in at least
   * one direction.
   *
   * @param image   Image to scale. Cannot be null.
   * @param width   Width of box in pixels. Must be positive.
   * @param height  Height of box in pixels. Must be positive.
   * @return        The scaled image. Never null.
   */
  public static Image scale(Image image, int width, int height)
  {
    if (image == null)
      throw new IllegalArgumentException("image cannot be null");
    if (width <= 0)
      throw new IllegalArgumentException("Invalid width: " + width);
    if (height <= 0)
      throw new IllegalArgumentException("Invalid height: " + height);

    int imageWidth = image.getWidth(null);
    int imageHeight = image.getHeight(null);

    // Wait for the image to load if its size is not yet known
    if (imageWidth < 0 || imageHeight < 0)
    {
      ImageIcon icon = new ImageIcon(image);
      imageWidth = icon.getIconWidth();
      imageHeight = icon.getIconHeight();
    }

    if (imageWidth <= 0 || imageHeight <= 0)
      throw new IllegalArgumentException("image has no size");

    double scale = Math.min((double) width / imageWidth, (double) height / imageHeight);

    int scaledWidth = Math.max(1, (int) Math.round(imageWidth * scale));
    int scaledHeight = Math.max(1, (int) Math.round(imageHeight * scale));

    return image.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH);
  }
}
