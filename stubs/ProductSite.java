// Stand-in for the example program's product web site and for the location service, for trying
// the example on this machine: a web server on localhost only, not part of the library or its build.
// Start: java stubs/ProductSite.java [port]   (default port 8089)
// Serves /versions.xml, /ReleaseNotes/ReleaseNotes_en_US.html, /favicon.ico (an ICO file made here)
// and /location (the caller's address, this host's country and time zone, as properties text).

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.TimeZone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ProductSite
{
  /** Releases of the example (version.txt of the example is 1.0.0). */
  private static final String VERSIONS =
    """
    <?xml version="1.0" encoding="UTF-8"?>
    <releases>
      <release product="Example" version="0.9.0" date="2026-03-02"/>
      <release product="Example" version="1.0.0" date="2026-06-15"/>
      <release product="Example" version="1.1.0" date="2026-11-30"/>
    </releases>
    """;

  /** Release notes, newest first; AboutDialog dims the sections newer than the running version. */
  private static final String RELEASE_NOTES =
    """
    <html>
    <body>
    <h2 id="1.1.0">1.1.0</h2>
    <p>Charts can be exported as PNG.</p>
    <hr>
    <h2 id="1.0.0">1.0.0</h2>
    <p>First release: the log window, About, license information and look and feel.</p>
    <hr>
    <h2 id="0.9.0">0.9.0</h2>
    <p>Preview for testers.</p>
    </body>
    </html>
    """;

  public static void main(String[] arguments)
    throws IOException
  {
    int port = arguments.length > 0 ? Integer.parseInt(arguments[0]) : 8089;

    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/versions.xml", exchange -> send(exchange, "application/xml", VERSIONS.getBytes(StandardCharsets.UTF_8)));
    server.createContext("/ReleaseNotes/ReleaseNotes_en_US.html", exchange -> send(exchange, "text/html; charset=UTF-8", RELEASE_NOTES.getBytes(StandardCharsets.UTF_8)));
    server.createContext("/favicon.ico", exchange -> send(exchange, "image/x-icon", createIco()));
    server.createContext("/location", exchange -> send(exchange, "text/plain; charset=ISO-8859-1", location(exchange).getBytes(StandardCharsets.ISO_8859_1)));
    server.createContext("/", exchange -> send(exchange, null, null));
    server.start();

    System.out.println("Product site stand-in at http://localhost:" + port + " (Ctrl-C ends it)");
  }

  /** Answer with the content, or 404 where it is null, and log the request. */
  private static void send(HttpExchange exchange, String contentType, byte[] content)
    throws IOException
  {
    int status = content != null ? 200 : 404;
    System.out.println(status + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress());

    if (content == null) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }

    exchange.getResponseHeaders().set("Content-Type", contentType);
    exchange.sendResponseHeaders(200, content.length);
    try (OutputStream stream = exchange.getResponseBody()) {
      stream.write(content);
    }
  }

  /** Where the caller is: its address, and this host's country and time zone. */
  private static String location(HttpExchange exchange)
    throws IOException
  {
    String timeZone = TimeZone.getDefault().getID();

    // Country of the host's locale, else the country of its time zone in the system's zone table
    String country = Locale.getDefault().getCountry();
    Path zoneTable = Path.of("/usr/share/zoneinfo/zone.tab");
    if (country.isEmpty() && Files.isReadable(zoneTable))
      for (String line : Files.readAllLines(zoneTable))
        if (!line.startsWith("#") && line.split("\t").length > 2 && line.split("\t")[2].equals(timeZone))
          country = line.split("\t")[0];

    return "ip=" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\n"
         + (country.isEmpty() ? "" : "country=" + country + "\n")
         + "timeZone=" + timeZone + "\n";
  }

  /** A 16x16 icon in the ICO format: one 32-bit BMP image with its AND mask. */
  private static byte[] createIco()
  {
    int size = 16;
    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(25, 35, 62));
    g.fillRoundRect(0, 0, size, size, 6, 6);
    g.setColor(Color.WHITE);
    g.fillRect(4, 3, 8, 2);
    g.fillRect(4, 7, 6, 2);
    g.fillRect(4, 11, 8, 2);
    g.fillRect(4, 3, 2, 10);
    g.dispose();

    int pixelBytes = size * size * 4;
    int maskBytes = size * 4; // one bit per pixel, rows padded to 32 bits
    int imageBytes = 40 + pixelBytes + maskBytes;

    ByteBuffer b = ByteBuffer.allocate(6 + 16 + imageBytes).order(ByteOrder.LITTLE_ENDIAN);
    b.putShort((short) 0).putShort((short) 1).putShort((short) 1);                     // header: icon, 1 image
    b.put((byte) size).put((byte) size).put((byte) 0).put((byte) 0);                  // directory entry
    b.putShort((short) 1).putShort((short) 32).putInt(imageBytes).putInt(6 + 16);
    b.putInt(40).putInt(size).putInt(2 * size).putShort((short) 1).putShort((short) 32); // BITMAPINFOHEADER
    b.putInt(0).putInt(pixelBytes + maskBytes).putInt(0).putInt(0).putInt(0).putInt(0);
    for (int y = size - 1; y >= 0; y--)                                                // BGRA, bottom row first
      for (int x = 0; x < size; x++)
        b.putInt(image.getRGB(x, y));
    return b.array();                                                                   // AND mask: all zero
  }
}
