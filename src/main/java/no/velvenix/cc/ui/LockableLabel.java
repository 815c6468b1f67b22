package no.velvenix.cc.ui;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import no.velvenix.cc.images.CommonIcon;
import no.velvenix.cc.locale.LocaleManager;

/**
 * Label widget with a lock symbol for intuitive indication of a locked state.
 *
 */
public class LockableLabel extends JLabel {
  
  /** Lock symbol image. */
  private static final ImageIcon LOCK_ICON = CommonIcon.get("lock10x10.png"); 
  
  
  private final List<String> lockReasons_ = new ArrayList<>();
  
  private boolean isLocked_;
  
  private String toolTipText_ = null;
  
    
  /**
   * Construct a lockable label widget without icon or text.
   */
  public LockableLabel() {

    super();
  }
  
  
  /**
   * Construct a lockable label assuming the properties of the given label.
   * 
   * @param label  Label to clone as a lockable variant.
   */
  public LockableLabel(JLabel label) {
    
    // Rejected before anything is copied.
    if (label == null)
      throw new IllegalArgumentException("label cannot be null");
    
    // Only these properties are copied from the given label.
    super.setText(label.getText());
    super.setIcon(label.getIcon());
    super.setBackground(label.getBackground());
    super.setForeground(label.getForeground());
    super.setFont(label.getFont());
    super.setBorder(label.getBorder());
    super.setOpaque(label.isOpaque());
  }
  
  
  
  
  /**
   * @see LockableFlatButton#setLocked(boolean, String...)
   */
  public void setLocked(boolean isLocked, String ... lockReasons) {

    isLocked_ = isLocked;
    lockReasons_.clear();
    lockReasons_.addAll(Arrays.asList(lockReasons));
    
    // Disabling the label renders it with the disabled look.
    setEnabled(!isLocked_);

    setToolTipText(toolTipText_);
  }
  

  /**
   * Return whether or not this label is locked.
   * 
   * @return  True if locked.
   */
  public boolean isLocked() {
    return isLocked_;
  }

  
  /**
   * Return a list of lock reasons.
   * 
   * @return  List of reasons for this label being locked.
   */
  public List<String> getLockReasons() {
    // Read-only view. It reflects later setLocked calls.
    return Collections.unmodifiableList(lockReasons_);
  }
  
  
  /**
   * Builds the HTML tool tip shared by all lockable widgets. A null tool tip is treated as empty.
   */
  static String getToolTipText(String toolTipText, List<String> lockReasons) {
    
    if (toolTipText == null)
      toolTipText = "";
    
    LocaleManager localeManager = LocaleManager.getInstance();
    
    StringBuilder s = new StringBuilder();
    
    s.append("<font color=\"#cc0000\">");
    
    s.append(localeManager.getText("NotAvailable"));
    s.append(".");
    
    int nFeatures = lockReasons.size();
    if (nFeatures > 0) {
    
      s.append("<br>"); 
      // Singular or plural heading, chosen by the number of reasons.
      s.append(localeManager.getText(nFeatures > 1? "RequiredLicenseFeatures" : "RequiredLicenseFeature"));
      s.append(": ");
      
      int i = 0;
      for (String lockReason : lockReasons) {
        if (i > 0)
          s.append(", ");
        s.append("<em>'" + lockReason + "'</em>");
        
        i++;
      }
      
      s.append(".");
    }

    s.append("</font>");
    

    // Avoids a leading line break when there is no tool tip text.
    String newLine = toolTipText.isEmpty()? "" : "<br>";
    String newToolTipText;  
    
    // An existing HTML tool tip gets the note inserted before its closing tag, so the result stays
    // a single HTML document. For example, "Save" with reasons ["Pro"] becomes
    // "<html>Save<br><font ...>... <em>'Pro'</em>.</font></html>".
    if (toolTipText.contains("</html>"))
      newToolTipText = 
        toolTipText.replace("</html>", "<br>" + s.toString() + "</html>");
    else
      newToolTipText = 
        "<html>" + toolTipText + newLine + s.toString() + "</html>";
    
    return newToolTipText;
  }
  
  
  @Override
  public void setToolTipText(String toolTipText) {

    toolTipText_ = toolTipText;
    
    super.setToolTipText(isLocked_ ? getToolTipText(toolTipText_, lockReasons_) : toolTipText_);
  }
  
  
  @Override
  protected void paintComponent(Graphics graphics) {
    
    super.paintComponent(graphics);
    
    if (!isLocked_)
      return;

    // Lock symbol at the icon corner, or right-aligned when there is no icon
    Icon icon = getIcon();
    int iconWidth  = icon != null? icon.getIconWidth()  : 0;
    int iconHeight = icon != null? icon.getIconHeight() : 0;
    
    // Without an icon, the lock is right-aligned 2 px from the edge and centred vertically. A
    // height of 20 and a 10 px lock give y = 10 - 5 = 5.
    int x = icon != null?                      
      iconWidth - LOCK_ICON.getIconWidth() : 
      getWidth() - LOCK_ICON.getIconWidth() - 2;
    
    int y = icon != null? 
      iconHeight - LOCK_ICON.getIconHeight() :
      getHeight()/2 - LOCK_ICON.getIconWidth()/2;
    
    graphics.drawImage(LOCK_ICON.getImage(), x, y, this);
  }
}
