package no.velvenix.cc.application.tasks;

import java.awt.Component;
import java.awt.Rectangle;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.util.Screenshot;

/**
 * Task which takes screenshot to the clipboard. 
 * <p>
 * The created image(s) can subsequently be retrieved from
 * the system clipboard.
 * 
 * @see java.awt.datatransfer.Clipboard
 */
public final class ScreenshotTask extends Task 
{
  // Source of screenshot, one of:  
  // - Rectangle
  // - Component
  // - null : whole screen
  private final Object source_;
          
  
  /**
   * Construct task which takes screenshot of the area
   * covered by the specified rectangle.
   * 
   * @see Screenshot#capture(Rectangle)
   * 
   * @param rectangle The screenshot rectangle.
   */
  public ScreenshotTask (Rectangle rectangle)
  {
    // A null rectangle leaves source_ null, and run then captures the whole screen.
    source_ = rectangle;
  }
  
  
  /**
   * Construct task which takes screenshot of the specified
   * component.
   *
   * @see Screenshot#capture(Component) 
   *
   * @param component The component to screenshot.
   */
  public ScreenshotTask (Component component)
  {
    // A null component also leaves source_ null, which means the whole screen.
    source_ = component;
  }
  
  
  /**
   * Construct task which takes screenshot of the whole desktop.
   * 
   * @see Screenshot#capture()
   */
  public ScreenshotTask ()
  {
    source_ = null;
  }
  
      
  @Override
  public void run () 
  {
    if (source_ instanceof Component)
      Screenshot.capture ((Component) source_);
    
    else if (source_ instanceof Rectangle)
      Screenshot.capture ((Rectangle) source_);
    
    else
      Screenshot.capture ();
  }
  
  
  @Override
  public int hashCode ()
  {
    // 0 for the whole-screen task, which matches equals treating two null sources as equal.
    return (source_ != null) ? source_.hashCode () : 0;
  }
  
  
  @Override
  public boolean equals (Object object)
  {
    if (object == null)
      return false;
    
    if (object == this)
      return true;
    
    if (!(object instanceof ScreenshotTask))
      return false;
    
    final ScreenshotTask task = (ScreenshotTask) object;
    
    if (source_ == null && task.source_ == null)
      return true;
    
    // Component does not override equals, so two component tasks are equal only for the same
    // component instance. Rectangles compare by bounds.
    if (source_ != null && source_.equals (task.source_))
      return true;
    
    return false;
  }
  
  
  @Override
  public String toString () 
  {
	return "Making screenshot to clipboard";
  }
}
