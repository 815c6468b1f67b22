/*
 * Reads an image from a URL string with ImageIO and publishes "ImageLoaded" with the URL string
 * and the image, which is null when the URL is malformed or reading fails. Equality and hash rest
 * on the URL string alone, so two tasks for the same string are equal.
 */
package no.velvenix.cc.application.tasks;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventManager;

import no.velvenix.cc.util.TextUtil;

/**
 * Task for fetching an image.
 *
 */
public final class LoadImageTask extends Task
{
	/** Class logging. */
	private final static Logger logger_ =
		Logger.getLogger (LoadImageTask.class.getName ());

	/** URL for image to fetch. */
	private final String urlString_;


	/**
	 * Construct task to fetch an image.
	 *
	 * @param urlString  Image URL to fetch. Must not be null.
	 * @throws IllegalArgumentException  If urlString is null.
	 */
	public LoadImageTask (String urlString)
	{
		if (urlString == null)
			throw new IllegalArgumentException ("urlString cannot be null");

		urlString_ = urlString;
	}


	@Override
	public void run ()
	{
		BufferedImage image = null;

		try {
			URL url = new URL (urlString_);

			// ImageIO.read returns null when no registered reader recognizes the data, so image
			// can be null even when no exception is thrown.
			image = ImageIO.read (url);
		}

		catch (MalformedURLException exception) {
			logger_.log (Level.WARNING, "Invalid URL: " + urlString_, exception);
		}

		catch (IOException exception) {
			// Logged at INFO without the exception, unlike the malformed URL case; image stays
			// null.
			logger_.log (Level.INFO, "Unable to load image: " + TextUtil.truncate (urlString_, 20));
		}

		// Sent on every path, success or failure, so listeners must accept a null image.
		EventManager.getInstance ().notify ("ImageLoaded",
			                                urlString_, image);
	}


	@Override
	public int hashCode ()
	{
		return urlString_.hashCode ();
	}


	@Override
	public boolean equals (Object object)
	{
		if (object == null)
			return false;
		if (object == this)
			return true;
		if (!(object instanceof LoadImageTask))
			return false;

		LoadImageTask task = (LoadImageTask) object;

		if (!task.urlString_.equals (urlString_))
			return false;

		return true;
	}


	@Override
	public String toString ()
	{
		return "Load image from " + TextUtil.truncate (urlString_, 20);
	}
}
