package no.velvenix.cc.application.tasks;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import no.velvenix.cc.application.Task;

/**
 * Task which opens a URI in the user's preferred browser.
 *
 * @see URL
 * @see URI
 * @see Desktop#getDesktop()
 * @see Desktop#browse(URI)
 */
public final class OpenUriTask extends Task
{
  private static final Logger logger_ = Logger.getLogger (OpenUriTask.class
                                                        .getName ());

  
  // URI to open
  private final URI uri_;
    
 
  /**
   * Construct task to open a URI.
   * 
   * @param uri URI to open.
   */
  public OpenUriTask (URI uri)
  {
    if (uri == null)
      throw new IllegalArgumentException ("uri cannot be null");
    
    uri_ = uri;
  }
  
  
  /**
   * Construct task to open a URL.
   *   
   * @param url URL to open.   
   * @throws URISyntaxException If URL cannot be transformed to a URI.
   */
  public OpenUriTask (URL url)
    throws URISyntaxException
  {
    // A URL that is not valid RFC 2396 syntax, such as one containing a space, throws
    // URISyntaxException here.
    this (url.toURI ());
  }


  /**
   * Construct task to open a URI string.
   * 
   * @param uriString The URI string to open.
   * @throws NullPointerException If <code>uriString</code> is <code>null</code>.
   * @throws URISyntaxException If <code>uriString</code> is invalid format.
   */
  public OpenUriTask (String uriString)
    throws URISyntaxException
  {
    this (new URI (uriString));
  }


  @Override
  public void run ()
  {
    try {
      // Desktop.getDesktop and browse throw UnsupportedOperationException where browsing is not
      // supported. HeadlessException is a subclass of it, so a headless environment is logged
      // rather than thrown.
      Desktop.getDesktop ().browse (uri_);
    } catch (IOException | UnsupportedOperationException exception) {
      logger_.log (Level.WARNING, "Unable to launch " + uri_, exception);
    }
  }    

  
  @Override
  public int hashCode ()
  {
    // Matches equals, which compares only the URI.
    return uri_.hashCode ();
  }
  
  
  @Override
  public boolean equals (Object object)
  {
    if (object == null)
      return false;
    
    if (object == this)
      return true;
    
    if (!(object instanceof OpenUriTask))
      return false;
    
    final OpenUriTask task = (OpenUriTask) object;
    
    if (!task.uri_.equals (uri_))
      return false;
    
    return true;
  }
  
  
  @Override
  public String toString () 
  {
	return "Open uri " + uri_;
  }
}
