/*
 * Keeps a JFileChooser's texts in the language chosen by the LocaleManager singleton. On
 * construction and on each localeChanged callback, refreshLocaleDependent sets the approve button
 * text, copies localized strings into the Swing UIManager defaults under the FileChooser keys, and
 * then calls updateUI so the look-and-feel delegate rebuilds its components from those defaults.
 * Because the defaults are shared, each refresh also changes the texts that any other file chooser
 * picks up when its UI is next installed.
 */
package no.velvenix.cc.ui;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import no.velvenix.cc.locale.LocaleListener;
import no.velvenix.cc.locale.LocaleManager;

/**
 * Localized JFileChooser.
 *
 */
public final class LocalizedFileChooser extends JFileChooser {

  /**
   * Inner-class listener that holds a reference to this chooser, so locale callbacks reach
   * refreshLocaleDependent on this instance.
   */
  private final EventHandler eventHandler_ = new EventHandler();
  
  
  /**
   * Construct a file chooser widget.
   */
  public LocalizedFileChooser() {

    // The JFileChooser constructor has already installed its UI with whatever defaults were
    // current, so the texts are refreshed once here before any locale change occurs.
    refreshLocaleDependent();
    // Registered after the first refresh; from here on, each locale change re-runs the same
    // refresh on this chooser.
    LocaleManager.getInstance().addLocaleListener(eventHandler_);
  }

  
  private void refreshLocaleDependent() {
    
    LocaleManager localeManager = LocaleManager.getInstance();
    
    // Set as a property of the chooser itself rather than through UIManager, so it is kept across
    // the updateUI call below.
    setApproveButtonText(localeManager.getText("Select"));
    
    
    // UIManager.put writes to the shared defaults table, so these values apply to every file
    // chooser UI installed afterwards, not only this one. Each key is looked up in the locale
    // texts under the same name.
    UIManager.put("FileChooser.acceptAllFileFilterText", localeManager.getText("FileChooser.acceptAllFileFilterText"));
    UIManager.put("FileChooser.cancelButtonText", localeManager.getText("FileChooser.cancelButtonText"));
    UIManager.put("FileChooser.cancelButtonToolTipText", localeManager.getText("FileChooser.cancelButtonToolTipText"));
    UIManager.put("FileChooser.detailsViewButtonAccessibleName", localeManager.getText("FileChooser.detailsViewButtonAccessibleName"));
    UIManager.put("FileChooser.detailsViewButtonToolTipText", localeManager.getText("FileChooser.detailsViewButtonToolTipText"));
    UIManager.put("FileChooser.directoryDescriptionText", localeManager.getText("FileChooser.directoryDescriptionText"));
    UIManager.put("FileChooser.fileDescriptionText", localeManager.getText("FileChooser.fileDescriptionText"));
    UIManager.put("FileChooser.fileNameLabelText", localeManager.getText("FileChooser.fileNameLabelText"));
    UIManager.put("FileChooser.filesOfTypeLabelText", localeManager.getText("FileChooser.filesOfTypeLabelText"));
    UIManager.put("FileChooser.folderNameLabelText", localeManager.getText("FileChooser.folderNameLabelText"));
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
    
    // Must come after the puts, because reinstalling the UI delegate is what makes it read the new
    // defaults. Without this call the visible labels keep their previous language.
    updateUI();
  }
      
  
  
  private class EventHandler implements LocaleListener {

    @Override
    public void localeChanged() {
      // Runs the full refresh, including updateUI, on every locale change.
      refreshLocaleDependent();
    }
  }
  
}
