/*
 * Tries up to ten times to initialize the shared Location instance, publishing "LocationFound"
 * with it on the first success, and logs a warning with the last IOException if every attempt
 * fails.
 */
package no.velvenix.cc.application.tasks;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventManager;
import no.velvenix.cc.net.Location;

/**
 * Task for finding location.
 *
 */
public final class FindLocationTask extends Task
{
    /** Class logging. */
	private final static Logger logger_ =
		Logger.getLogger (FindLocationTask.class.getName ());

	@Override
    public void run ()
	{
        Throwable throwable = null;
        boolean isOk = false;
		int nAttempts = 0;
		// Attempts run back to back with no pause; only an IOException leads to another attempt,
		// while any other exception ends run at once.
		while (!isOk  &&  nAttempts < 10) {
			try {
				nAttempts++;
				Location location = Location.getInstance ();
				location.initialize ();
				isOk = true; 
				EventManager.getInstance ().notify ("LocationFound",
					                                location, null);
			} catch (IOException exception) {
				throwable = exception;
			}
		}

		if (!isOk)
			logger_.log (Level.WARNING,
				         "Unable to find location after " + nAttempts + " attempts.",
						 throwable);
	}

	
    @Override
	public String toString ()
	{
		return "Find location";
	}
}
