package no.velvenix.cc.ui;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import no.velvenix.cc.images.CommonIcon;

/**
 * Flat button with a lock symbol for intuitive indication of a locked state.
 *
 */
public class LockableFlatButton extends FlatButton {

  /** Lock symbol image. */
  private static final ImageIcon LOCK_ICON = CommonIcon.get("lock10x10.png"); 
  
  
  private final List<String> lockReasons_ = new ArrayList<>();
  
  private boolean isLocked_;

  /**
   * Tool tip as given by the caller, kept so the lock note can be added or removed.
   */
  private String toolTipText_;
  
    
  /**
   * Constructs a lockable flat button.
   * 
   * @param text  Button text. Can be null.
   * @param icon  Button icon. Can be null.
   */
  public LockableFlatButton(String text, Icon icon) {
    
    super(text, icon);
  }
  
  
  /**
   * Constructs a lockable flat button with text.
   * 
   * @param text  Button text. Can be null.
   */
  public LockableFlatButton(String text) {
    
    this(text, null);
  }
  
  
  /**
   * Constructs a lockable flat button with an icon.
   * 
   * @param icon  Button icon. Can be null.
   */
  public LockableFlatButton(Icon icon) {
    
    this(null, icon);
  }
  
  
  /**
   * Construct a lockable flat button without icon or text.
   */
  public LockableFlatButton() {

    this(null, null);
  }
  
  
  /**
   * Specify whether or not this button is locked.
   * When locked, the button is disabled, and shows a lock symbol.
   * 
   * @param isLocked  True to set this button as locked, false for unlocked.
   * @param lockReasons  List of explanations as to why this button is locked.
   */
  public void setLocked(boolean isLocked, String ... lockReasons) {
    
    isLocked_ = isLocked;
    lockReasons_.clear();
    lockReasons_.addAll(Arrays.asList(lockReasons));
    
    // Calls super directly, because the override below ignores calls once isLocked_ is set, and
    // the disable would be dropped.
    super.setEnabled(!isLocked_); 
    // Reapplies the stored tool tip so the lock note follows the new state.
    setToolTipText(toolTipText_);
  }
  
  


  @Override
  public void setEnabled(boolean isEnabled) {

    // While locked, enable requests are dropped, not remembered. Unlocking always enables the
    // button.
    if (isLocked_)
      return;
    
    super.setEnabled(isEnabled);
  }
  

  @Override
  
  public void setToolTipText(String toolTipText) {
    toolTipText_ = toolTipText;
    super.setToolTipText(isLocked_ ? LockableLabel.getToolTipText(toolTipText, lockReasons_) : toolTipText);
  }
  
  
  @Override
  protected void paintComponent(Graphics graphics) {
    
    super.paintComponent(graphics);
    
    if (!isLocked_)
      return;

    // Lock symbol at the lower right corner of the icon area
    Icon icon = getIcon();
    int iconWidth  = icon != null? icon.getIconWidth()  : 16;
    int iconHeight = icon != null? icon.getIconHeight() : 16;
    
    // Lower right corner of the icon area, without the +3 offset used by the menu items. A 16 px
    // area and a 10 px lock give (6, 6).
    int x = iconWidth  - LOCK_ICON.getIconWidth();
    int y = iconHeight - LOCK_ICON.getIconHeight();
    
    graphics.drawImage(LOCK_ICON.getImage(), x, y, this);
  }
}
