package no.velvenix.cc.application.tasks;

import java.util.List;

import no.velvenix.cc.application.ApplicationBase;
import no.velvenix.cc.application.ReleaseInfo;
import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventManager;

/**
 * Task for checking for updates.
 *
 */
public final class CheckForUpdatesTask extends Task
{
    /** Owning application. */
    private final ApplicationBase application_;


	/**
	 * Construct task for checking for updates.
	 *
     * @param application  Owning application. Must not be null.
     * @throws IllegalArgumentException  If application is null.
	 */
	public CheckForUpdatesTask (ApplicationBase application)
	{
		if (application == null)
			throw new IllegalArgumentException ("application cannot be null");

        application_ = application;
    }


    @Override
	public void run ()
	{
		// Runs on a pool thread. The releases and the application are passed on through the
		// "CheckedForUpdates" event.
		List<ReleaseInfo> releases = application_.getReleases ();
		EventManager.getInstance ().notify ("CheckedForUpdates",
			                                application_, releases);
	}


    @Override
	public String toString ()
	{
		// Used as the pool thread name and in task log messages.
		return "Checking for updates @ " + application_.getProductUrl ();
	}
}
