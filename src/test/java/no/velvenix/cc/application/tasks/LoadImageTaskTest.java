/*
 * Writes a small PNG to a temporary folder and checks that LoadImageTask sends an ImageLoaded
 * event with the file's URL and the decoded image, and still sends the event with a null image for
 * a file that does not exist.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadImageTaskTest
{
  @Test
  void imageLoadedCarriesImageOrNullWhenUnreadable(@TempDir Path folder) throws Exception
  {
    BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
    // The RGB image has no alpha, so the pixel reads back fully opaque, 0xff0000 becoming
    // 0xffff0000.
    image.setRGB(3, 2, 0xff0000);
    File file = folder.resolve("a.png").toFile();
    ImageIO.write(image, "png", file);
    String url = file.toURI().toString();

    TaskRun run = new TaskRun(new LoadImageTask(url), "ImageLoaded");
    assertEquals(url, run.event("ImageLoaded")[1]);
    BufferedImage loaded = (BufferedImage) run.event("ImageLoaded")[2];
    assertEquals(7, loaded.getWidth());
    assertEquals(0xffff0000, loaded.getRGB(3, 2));

    run = new TaskRun(new LoadImageTask(url + ".none"), "ImageLoaded");
    // The event is sent even when the image cannot be read, with null at index 2.
    assertNull(run.event("ImageLoaded")[2]);
  }
}
