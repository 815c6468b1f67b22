package no.velvenix.cc.util;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Screen capture to the system clipboard.
 *
 */
public final class Screenshot
{
  /** The logger instance. */
  private static final Logger logger_ = Logger.getLogger(Screenshot.class.getName());


  /**
   * This class cannot be instantiated, it is just a collection of auxillary methods.
   */
  private Screenshot()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Capture the whole screen (all screens) to the system clipboard.
   */
  public static void capture()
  {
    if (GraphicsEnvironment.isHeadless())
    {
      logger_.log(Level.WARNING, "Unable to take screenshot: no screen");
      return;
    }

    Rectangle bounds = null;
    for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
    {
      Rectangle deviceBounds = device.getDefaultConfiguration().getBounds();
      bounds = bounds == null ? deviceBounds : bounds.union(deviceBounds);
    }

    if (bounds != null)
      capture(bounds);
  }


  /**
   * Capture the screen area of the given component to the system clipboard.
   *
   * @param component  Component to capture. Cannot be null.
   */
  public static void capture(Component component)
  {
    if (component == null)
      throw new IllegalArgumentException("component cannot be null");

    if (!component.isShowing())
    {
      logger_.log(Level.WARNING, "Unable to take screenshot: component is not showing");
      return;
    }

    capture(new Rectangle(component.getLocationOnScreen(), component.getSize()));
  }


  /**
   * Capture the given screen rectangle to the system clipboard.
   *
   * @param rectangle  Screen rectangle to capture. Cannot be null.
   */
  public static void capture(Rectangle rectangle)
  {
    if (rectangle == null)
      throw new IllegalArgumentException("rectangle cannot be null");
    if (rectangle.isEmpty())
      throw new IllegalArgumentException("rectangle cannot be empty");

    try
    {
      Image image = new Robot().createScreenCapture(rectangle);
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(image), null);
    }
    catch (AWTException | IllegalStateException exception)
    {
      logger_.log(Level.WARNING, "Unable to take screenshot", exception);
    }
  }


  /**
   * An image on the clipboard.
   */
  private static final class ImageTransferable implements Transferable
  {
    /** The image. */
    private final Image image_;


    /**
     * Construct a transferable of the given image.
     *
     * @param image  The image.
     */
    ImageTransferable(Image image)
    {
      assert image != null : "image cannot be null";
      image_ = image;
    }


    /** {@inheritDoc} */
    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
      return new DataFlavor[] { DataFlavor.imageFlavor };
    }


    /** {@inheritDoc} */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
      return DataFlavor.imageFlavor.equals(flavor);
    }


    /** {@inheritDoc} */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
      if (!isDataFlavorSupported(flavor))
        throw new UnsupportedFlavorException(flavor);

      return image_;
    }
  }
}
