package no.velvenix.cc.ui;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import no.velvenix.cc.images.CommonIcon;

/**
 * Menu item with a lock symbol for intuitive indication of a locked state.
 *
 */
public class LockableMenuItem extends JMenuItem {
  
  /** Lock symbol image. */
  private static final ImageIcon LOCK_ICON = CommonIcon.get("lock10x10.png"); 
  
  
  private final List<String> lockReasons_ = new ArrayList<>();
  
  private boolean isLocked_;

  private String toolTipText_;
  

  /**
   * Specify whether or not this menu item is locked.
   * When locked, the menu item is disabled, and shows a lock symbol.
   * 
   * @param isLocked  True to set this menu item as locked, false for unlocked.
   * @param lockReasons  List of explanations as to why this menu item is locked.
   */
  public void setLocked(boolean isLocked, String ... lockReasons) {
    
    isLocked_ = isLocked;
    lockReasons_.clear();
    lockReasons_.addAll(Arrays.asList(lockReasons));
    
    // Calls super directly, because the override below ignores calls once isLocked_ is set.
    super.setEnabled(!isLocked_); 
    // Reapplies the stored tool tip so the lock note follows the new state.
    setToolTipText(toolTipText_);
  }
  

  @Override
  public void setEnabled(boolean isEnabled) {

    // While locked, enable requests are dropped, not remembered. Unlocking always enables the
    // item.
    if (isLocked_)
      return;
    
    super.setEnabled(isEnabled);
  }
  

  @Override
  public void setToolTipText(String toolTipText) {
    toolTipText_ = toolTipText;
    super.setToolTipText(isLocked_? LockableLabel.getToolTipText(toolTipText, lockReasons_) : toolTipText);
  }
  
  
  @Override
  protected void paintComponent(Graphics graphics) {
    
    super.paintComponent(graphics);
    
    if (!isLocked_)
      return;

    // Lock symbol at the lower right corner of the icon area
    Icon icon = getIcon();
    // Without an icon, a 16x16 icon area is assumed. A 16 px area and a 10 px lock give x = 16 -
    // 10 + 3 = 9.
    int iconWidth  = icon != null? icon.getIconWidth()  : 16;
    int iconHeight = icon != null? icon.getIconHeight() : 16;
    
    graphics.drawImage(LOCK_ICON.getImage(), 
                       iconWidth  - LOCK_ICON.getIconWidth()  + 3,
                       iconHeight - LOCK_ICON.getIconHeight() + 3, 
                       this);
  }
  
}
