/*
 * Holds a required heading and body text and renders them as one HTML string: the bold heading, a
 * line break, then the body, all inside a Verdana font tag.
 */
package no.velvenix.cc.ui;

public final class Tooltip
{
  private final String heading_;
  private final String text_;
  
  
  public Tooltip(String heading, String text)
  {
    if (heading == null)
      throw new IllegalArgumentException("heading cannot be null");
    if (text == null)
      throw new IllegalArgumentException("text cannot be null");
    
    heading_ = heading;
    text_ = text;
  }
  
  
  public String getText()
  {
    StringBuilder s = new StringBuilder();
    s.append("<html>");
    s.append("<font face=\"Verdana\">");
    // A space is placed before the heading, and both heading and body are inserted as given, so
    // any markup in them becomes part of the HTML.
    s.append("<b>" + " " + heading_ + "</b>");
    s.append("<br>");
    s.append(text_);
    s.append("</font>");
    s.append("</html>");
    return s.toString();
  }
  
  
  /** {@inheritDoc} */
  @Override
  public String toString()
  {
    return getText();
  }
  
}
