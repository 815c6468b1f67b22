/*
 * Runs CheckForUpdatesTask for TaskRun.APPLICATION and checks that the CheckedForUpdates event
 * carries that application at index 1 and its releases at index 2, ordered 1.2.0 then 1.10.0.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.application.ReleaseInfo;

class CheckForUpdatesTaskTest
{
  @Test
  void checkedForUpdatesCarriesTheApplicationsReleases() throws Exception
  {
    TaskRun run = new TaskRun(new CheckForUpdatesTask(TaskRun.APPLICATION), "CheckedForUpdates");
    Object[] event = run.event("CheckedForUpdates");
    assertEquals(TaskRun.APPLICATION, event[1]);
    List<String> versions = ((List<?>) event[2]).stream().map(r -> ((ReleaseInfo) r).getVersion()).toList();
    assertEquals(List.of("1.2.0", "1.10.0"), versions);
  }
}
