/*
 * Serves a generated ICO from a local HttpServer and checks that LoadFaviconTask sends a
 * FaviconLoaded event with the page URL and the decoded icon, one set pixel proving the image data
 * came through.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class LoadFaviconTaskTest
{
  @Test
  void faviconLoadedCarriesTheSitesIcon() throws Exception
  {
    // An ICO holding one 16x16 PNG image
    BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    // One opaque green pixel at (4, 9) is checked after the round trip.
    image.setRGB(4, 9, 0xff00ff00);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    // The fields written before the PNG add up to 22 bytes, so the PNG starts at byte 22, the
    // offset written into the entry.
    ByteBuffer ico = ByteBuffer.allocate(22 + png.size()).order(ByteOrder.LITTLE_ENDIAN);
    ico.putShort((short) 0).putShort((short) 1).putShort((short) 1);
    ico.put((byte) 16).put((byte) 16).put((byte) 0).put((byte) 0).putShort((short) 1).putShort((short) 32);
    ico.putInt(png.size()).putInt(22).put(png.toByteArray());

    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/favicon.ico", exchange -> {
      exchange.sendResponseHeaders(200, ico.capacity());
      exchange.getResponseBody().write(ico.array());
      exchange.close();
    });
    server.start();
    try
    {
      // The URL names a page, while the server answers only /favicon.ico, so the icon is fetched
      // from the host root.
      String url = "http://localhost:" + server.getAddress().getPort() + "/some/page.html";
      TaskRun run = new TaskRun(new LoadFaviconTask(url), "FaviconLoaded");
      // Index 1 of the event is the page URL as given, not the favicon URL.
      assertEquals(url, run.event("FaviconLoaded")[1]);
      BufferedImage icon = (BufferedImage) run.event("FaviconLoaded")[2];
      assertEquals(16, icon.getWidth());
      assertEquals(0xff00ff00, icon.getRGB(4, 9));
    }
    finally
    {
      server.stop(0);
    }
  }
}
