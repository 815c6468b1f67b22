/*
 * Runs FindLocationTask against a local HttpServer or a port nothing listens on, pointing the
 * service URL through a system property. The property's earlier value is kept when the test
 * instance is created and restored after each test, so other tests see the setting unchanged.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import no.velvenix.cc.net.Location;

class FindLocationTaskTest
{
  private static final String PROPERTY = "no.velvenix.cc.net.Location.url";

  private final String url_ = System.getProperty(PROPERTY);

  @AfterEach
  void restoreUrl()
  {
    if (url_ == null)
      System.clearProperty(PROPERTY);
    else
      System.setProperty(PROPERTY, url_);
  }

  @Test
  void locationFoundWhenServiceAnswers() throws Exception
  {
    // Port 0 lets the system choose a free port, read back for the URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/location", exchange -> {
      byte[] answer = "ip=10.1.2.3\ncountry=NO\ntimeZone=Europe/Oslo\n".getBytes(StandardCharsets.ISO_8859_1);
      exchange.sendResponseHeaders(200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
    try
    {
      System.setProperty(PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/location");
      TaskRun run = new TaskRun(new FindLocationTask(), "LocationFound");
      Object location = run.event("LocationFound")[1];
      // The event carries the Location singleton itself.
      assertEquals(Location.getInstance(), location);
      assertEquals("IP 10.1.2.3, country NO, time zone Europe/Oslo", location.toString());
    }
    finally
    {
      server.stop(0);
    }
  }

  @Test
  void triesTenTimesAndWarnsWhenNothingAnswers() throws Exception
  {
    int port;
    // The socket is closed before the task runs, so the port is known to be free and connections
    // to it fail.
    try (ServerSocket socket = new ServerSocket(0))
    {
      port = socket.getLocalPort();
    }
    System.setProperty(PROPERTY, "http://localhost:" + port + "/location");

    TaskRun run = new TaskRun(new FindLocationTask(), "LocationFound");
    // With every attempt failing no LocationFound event is sent, and the warning tells that 10
    // attempts were made.
    assertTrue(run.events.isEmpty());
    assertTrue(run.logged(Level.WARNING, "Unable to find location after 10 attempts"));
  }
}
