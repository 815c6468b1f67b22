package no.velvenix.cc.application.tasks;

import java.awt.Image;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventManager;
import no.velvenix.cc.util.Favicon;

/**
 * Task for loading a favicon for a host.
 *
 */
public final class LoadFaviconTask extends Task
{
	/** URL to fetch favicon for. */
	private final String urlString_;


	/**
	 * Construct task to load favicon.
	 *
	 * @param urlString  Host URL for which to fetch favicon. Must not be null.
	 * @throws IllegalArgumentException  If urlString is null.
	 */
	public LoadFaviconTask (String urlString)
	{
		if (urlString == null)
			throw new IllegalArgumentException ("urlString cannot be null");

		urlString_ = urlString;
	}


	@Override
	public void run ()
	{
		Image image = Favicon.get (urlString_);
		// Sent whatever Favicon.get returns, so each requested URL gets exactly one event.
		EventManager.getInstance ().notify ("FaviconLoaded",
			                                urlString_, image);
	}


	@Override
	public int hashCode ()
	{
		// Equality by URL lets ThreadRunner.startTask skip a second load of the same URL while one
		// is running.
		return urlString_.hashCode ();
	}


	@Override
	public boolean equals (Object object)
	{
		if (object == null)
			return false;
		if (object == this)
			return true;
		if (!(object instanceof LoadFaviconTask))
			return false;

		LoadFaviconTask task = (LoadFaviconTask) object;

		if (!task.urlString_.equals (urlString_))
			return false;

		return true;
	}


	@Override
	public String toString ()
	{
		return "Load favicon for " + urlString_;
	}
}
