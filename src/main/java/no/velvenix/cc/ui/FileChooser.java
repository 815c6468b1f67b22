/*
 * Extends the Swing file chooser with three behaviours: localized texts that follow locale
 * changes, an optional read-only mode that removes the new-folder button, and dialogs that reopen
 * with the last dialog's size and position. One inner handler is both the locale listener and a
 * component listener on every dialog created. As locale listener it refreshes the UIManager
 * strings and the approve text. As component listener it records the dialog's size and screen
 * position, which createDialog reads when it builds the next dialog, so the geometry carries over
 * between dialogs of the same instance.
 */
package no.velvenix.cc.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import no.velvenix.cc.locale.LocaleListener;
import no.velvenix.cc.locale.LocaleManager;

@SuppressWarnings("serial")
public final class FileChooser extends JFileChooser {

  private final boolean isReadOnly_;
  private final ImageIcon icon_;
  
  /**
   * transient keeps the inner handler, which does not implement Serializable, out of the chooser's
   * serialized form.
   */
  private final transient EventHandler eventHandler_ = new EventHandler();
  
  /**
   * Set together with size_ by the component listener, so a non-null size_ means location_ is also
   * set.
   */
  private Point location_;
  private Dimension size_;
  
  /**
   * Constructor
   */
  public FileChooser(boolean isReadOnly, ImageIcon icon) {   
    isReadOnly_ = isReadOnly;
    icon_ = icon;
    
    // Texts are applied before the listener is registered, so the very first dialog is already
    // localized.
    refreshLocale();
    LocaleManager.getInstance().addLocaleListener(eventHandler_);
  }
  
 @Override
 public int showDialog(Component component, String approveButtonText) {
   // The search runs on every showing, so a button that updateUI re-creates after a locale change
   // is removed again.
   if (isReadOnly_)
     disableNewFolderButton(this);
   
    // A null parent stays null, a Window is used directly, and any other component is replaced by
    // its enclosing window, so the dialog is owned by a window or by nothing.
    Window window = 
      component == null  ?  null :
        component instanceof Window  ?  (Window) component :
          SwingUtilities.getWindowAncestor(component);  
         
    return super.showDialog(window, approveButtonText);
  }
  
  @Override
  public int showOpenDialog (Component component) {
    // Open dialogs label the approve button with the localized "Select" text.
    return showDialog(component, LocaleManager.getInstance().getText("Select"));
  }
  
  @Override
  public int showSaveDialog (Component component) {
    // Save dialogs label the approve button with the localized save text instead.
    return showDialog(component, LocaleManager.getInstance().getText("FileChooser.saveButtonText"));
  }
  
  @Override
  protected JDialog createDialog(Component parent) {
    JDialog dialog = super.createDialog(parent);
    // From here on the handler records this dialog's geometry whenever it is shown, moved or
    // resized.
    dialog.addComponentListener(eventHandler_);
    
    if (icon_ != null)
      dialog.setIconImage(icon_.getImage());
    
    // Once a dialog has been shown, later dialogs reuse its last recorded bounds; before that, the
    // dialog is placed relative to the parent.
    if (size_ != null) {
      dialog.setLocation(location_.x, location_.y);
      dialog.setSize(size_);
    }
    else
      dialog.setLocationRelativeTo(parent);

    return dialog;
  }

  /**
   * Walks the component tree depth-first and removes any button whose icon equals the look and
   * feel's new-folder icon; buttons themselves are not searched further.
   */
  private void disableNewFolderButton(Container container) {
    for(int i = 0; i < container.getComponentCount(); i++) {
      Component c = container.getComponent(i);
      if (c instanceof JButton) {
        JButton button = (JButton)c;
        Icon icon = button.getIcon();
        if (icon != null && icon.equals(UIManager.getIcon("FileChooser.newFolderIcon")))
          container.remove(button);
      }
      else if (c instanceof Container)
          disableNewFolderButton((Container)c);
    }
  }
  
  private void refreshLocale() {
    LocaleManager localeManager = LocaleManager.getInstance();
    
    setApproveButtonText(localeManager.getText("Select"));
    
    // These UIManager keys are shared by every file chooser in the application, not only this one.
    UIManager.put("FileChooser.acceptAllFileFilterText", localeManager.getText("FileChooser.acceptAllFileFilterText"));
    UIManager.put("FileChooser.cancelButtonText", localeManager.getText("FileChooser.cancelButtonText"));
    UIManager.put("FileChooser.cancelButtonToolTipText", localeManager.getText("FileChooser.cancelButtonToolTipText"));
    UIManager.put("FileChooser.detailsViewButtonAccessibleName", localeManager.getText("FileChooser.detailsViewButtonAccessibleName"));
    UIManager.put("FileChooser.detailsViewButtonToolTipText", localeManager.getText("FileChooser.detailsViewButtonToolTipText"));
    UIManager.put("FileChooser.directoryDescriptionText", localeManager.getText("FileChooser.directoryDescriptionText"));
    UIManager.put("FileChooser.fileDescriptionText", localeManager.getText("FileChooser.fileDescriptionText"));
    UIManager.put("FileChooser.folderNameLabelText", localeManager.getText("FileChooser.folderNameLabelText"));
    UIManager.put("FileChooser.fileNameLabelText", localeManager.getText("FileChooser.fileNameLabelText"));
    UIManager.put("FileChooser.filesOfTypeLabelText", localeManager.getText("FileChooser.filesOfTypeLabelText"));
    UIManager.put("FileChooser.helpButtonText", localeManager.getText("FileChooser.helpButtonText"));
    UIManager.put("FileChooser.helpButtonToolTipText", localeManager.getText("FileChooser.helpButtonToolTipText"));
    UIManager.put("FileChooser.homeFolderAccessibleName", localeManager.getText("FileChooser.homeFolderAccessibleName"));
    UIManager.put("FileChooser.homeFolderToolTipText", localeManager.getText("FileChooser.homeFolderToolTipText"));
    UIManager.put("FileChooser.listViewButtonAccessibleName", localeManager.getText("FileChooser.listViewButtonAccessibleName"));
    UIManager.put("FileChooser.listViewButtonToolTipText", localeManager.getText("FileChooser.listViewButtonToolTipText"));
    UIManager.put("FileChooser.lookInLabelText", localeManager.getText("FileChooser.lookInLabelText"));
    UIManager.put("FileChooser.newFolderAccessibleName", localeManager.getText("FileChooser.newFolderAccessibleName"));
    UIManager.put("FileChooser.newFolderErrorText", localeManager.getText("FileChooser.newFolderErrorText"));
    UIManager.put("FileChooser.newFolderToolTipText", localeManager.getText("FileChooser.newFolderToolTipText"));
    UIManager.put("FileChooser.openButtonText", localeManager.getText("FileChooser.openButtonText"));
    UIManager.put("FileChooser.openButtonToolTipText", localeManager.getText("FileChooser.openButtonToolTipText"));
    UIManager.put("FileChooser.saveButtonText", localeManager.getText("FileChooser.saveButtonText"));
    UIManager.put("FileChooser.saveButtonToolTipText", localeManager.getText("FileChooser.saveButtonToolTipText"));
    UIManager.put("FileChooser.updateButtonText", localeManager.getText("FileChooser.updateButtonText"));
    UIManager.put("FileChooser.updateButtonToolTipText", localeManager.getText("FileChooser.updateButtonToolTipText"));
    UIManager.put("FileChooser.upFolderAccessibleName", localeManager.getText("FileChooser.upFolderAccessibleName"));
    UIManager.put("FileChooser.upFolderToolTipText", localeManager.getText("FileChooser.upFolderToolTipText"));
    
    // Reinstalling the UI makes this chooser pick up the strings just stored.
    updateUI();
  }
  
  private class EventHandler implements LocaleListener, ComponentListener {
    
    // LocaleListener
    @Override
    public void localeChanged() {
      refreshLocale();
    }
    
    // ComponentListener
    @Override
    public void componentHidden(ComponentEvent e) {}
    
    @Override
    public void componentMoved(ComponentEvent e) {
      // Size and screen position are stored on every move, resize or show; hiding changes nothing,
      // so the last values remain for the next dialog.
      size_ = e.getComponent().getSize();
      location_ = e.getComponent().getLocationOnScreen();
    }
    
    @Override
    public void componentResized(ComponentEvent e) {
      size_ = e.getComponent().getSize();
      location_ = e.getComponent().getLocationOnScreen();
    }
    
    @Override
    public void componentShown(ComponentEvent e) {
      size_ = e.getComponent().getSize();
      location_ = e.getComponent().getLocationOnScreen();
    }
  }
  
}
