/*
 * Downloads a Java properties file from a URL string and publishes "PropertiesLoaded" with the URL
 * string and the loaded Properties, or with null when the URL is malformed or reading fails. The
 * input stream is closed in a finally block whether loading succeeded or not. Equality and hash
 * use only the URL string.
 */
package no.velvenix.cc.application.tasks;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventManager;

import no.velvenix.cc.util.TextUtil;

/**
 * Task for downloading properties.
 *
 */
public final class LoadPropertiesTask extends Task
{
	/** Class logging. */
	private final static Logger logger_ =
		Logger.getLogger (LoadPropertiesTask.class.getName ());

	/** Properties URL. */
	private final String urlString_;


	/**
	 * Construct task for loading properties.
	 *
	 * @param urlString  Properties URL to fetch. Must not be null.
	 * @throws IllegalArgumentException  If urlString is null.
	 */
	public LoadPropertiesTask (String urlString)
	{
		if (urlString == null)
			throw new IllegalArgumentException ("urlString cannot be null");

		urlString_ = urlString;
	}


	@Override
	public void run ()
	{
		// Created before the download so load has a target; an empty but readable file leaves it
		// empty and non-null, which listeners can tell apart from the null sent on failure.
		Properties properties = new Properties ();

		InputStream inputStream = null;
		try {
			URL url = new URL (urlString_);

			inputStream = url.openStream ();
			properties.load (inputStream);
		}
		catch (MalformedURLException exception) {
			logger_.log (Level.WARNING, "Unable to load properties from " + urlString_, exception);
			// Setting null also discards any entries that were loaded before the error occurred.
			properties = null;
		}
		catch (IOException exception) {
			logger_.log (Level.WARNING, "Unable to load properties from " + urlString_, exception);
			properties = null;
		}
		finally {
			if (inputStream != null) {
				try {
					// A failure to close is only logged and leaves properties as loaded, so a
					// complete result is still published.
					inputStream.close ();
				} catch (IOException exception) {
					logger_.log (Level.WARNING, "Unable to close properties stream: " + urlString_, exception);
				}
			}
		}

		// Fires on every path, so listeners must handle a null Properties argument.
		EventManager.getInstance ().notify ("PropertiesLoaded",
			                                urlString_, properties);
	}


	@Override
	public int hashCode ()
	{
		// Objects.hash of a single value gives 31 plus the string's hash, which matches equals
		// comparing only urlString_.
		return Objects.hash (urlString_);
	}


	@Override
	public boolean equals (Object object)
	{
		if (object == null)
			return false;
		if (object == this)
			return true;
		if (!(object instanceof LoadPropertiesTask))
			return false;

		LoadPropertiesTask task = (LoadPropertiesTask) object;

		if (!task.urlString_.equals (urlString_))
			return false;

		return true;
	}


	@Override
	public String toString ()
	{
		return "Load properties from " + TextUtil.truncate (urlString_, 20);
	}
}
