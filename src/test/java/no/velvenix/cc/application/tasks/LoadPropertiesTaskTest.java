/*
 * Checks that LoadPropertiesTask, run through TaskRun, sends one PropertiesLoaded event. The
 * event's source slot holds the URL string and its data slot holds the parsed Properties, or null
 * when the URL cannot be read.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadPropertiesTaskTest
{
  @Test
  void propertiesLoadedCarriesPropertiesOrNullWhenUnreadable(@TempDir Path folder) throws Exception
  {
    // The file is written to a temporary folder and turned into a file: URI string, the form the
    // task takes. The spaces around the second '=' check that keys and values come out trimmed, as
    // Properties parsing does.
    String url = Files.writeString(folder.resolve("a.properties"), "a=1\nb = two\n").toUri().toString();

    TaskRun run = new TaskRun(new LoadPropertiesTask(url), "PropertiesLoaded");
    assertEquals(url, run.event("PropertiesLoaded")[1]);
    Properties properties = (Properties) run.event("PropertiesLoaded")[2];
    assertEquals("1", properties.getProperty("a"));
    assertEquals("two", properties.getProperty("b"));
    assertEquals(2, properties.size());

    // Appending ".none" names a file that does not exist, so loading fails. The event is still
    // sent once, with null data.
    run = new TaskRun(new LoadPropertiesTask(url + ".none"), "PropertiesLoaded");
    assertNull(run.event("PropertiesLoaded")[2]);
  }
}
