/*
 * Offers a file chooser that lets the user pick only directories, with its texts taken from the
 * application's locale texts. open sets the title, copies each localized string into the UIManager
 * defaults, rebuilds the chooser's UI so it reads them, and only then shows the modal dialog; the
 * choice is read with getSelectedDirectory afterwards. Because the strings are stored in
 * UIManager, they also apply to any other file chooser UI created later in the application.
 */
package no.velvenix.cc.ui;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.UIManager;

import no.velvenix.cc.locale.LocaleManager;

/**
 * The sole purpose of this class is to provide a convenient way of using
 * the JFileChooser class for getting directories. The dialog texts are
 * taken from the LocaleManager.
 */
 
public final class DirectoryChooser
  extends JFileChooser
{
  /**
   * Constructs a directory chooser.
   */
  public DirectoryChooser()
  {
    // Restricts selection to directories, so the file the chooser returns is a directory.
    super.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  }
  
  
  /**
   * Opens this directory chooser.
   * @param parent             Parent component of dialog.
   * @param title              Dialog title.
   * @param approveButtonText  Approve button text.
   * @return                   True if the user approved, else false.
   */
  public boolean open(Component parent,
                      String    title,
                      String    approveButtonText)
  {
    setDialogTitle(title);
    // Must come before showDialog so the dialog is built with the new texts; they are reloaded on
    // every open, so a locale change between two calls is picked up.
    refreshLocaleDependent();
  
    // showDialog sets the approve button text and blocks until the dialog closes.
    int code = super.showDialog(parent, approveButtonText);
    
    // Cancelling, closing the window and an error all give false.
    return code == JFileChooser.APPROVE_OPTION;
  }
  
  
  /**
   * Returns the selected directory.
   * @return  The selected directory.
   */
  public File getSelectedDirectory()
  {
    // Meaningful after open has returned true; it is the chooser's selected file under another
    // name.
    return getSelectedFile();
  }
  
  
  // Fetch localized text for all parts of the dialog (from the
  // LocaleManager) and put them in JFileChooser's UIManager.
  
  private void refreshLocaleDependent()
  {
    LocaleManager localeManager = LocaleManager.getInstance();
    
    // Each UIManager key is looked up in LocaleManager under the identical name, so the locale
    // texts carry one entry per key set here.
    UIManager.put("FileChooser.acceptAllFileFilterText",
                  localeManager.getText("FileChooser.acceptAllFileFilterText"));
    UIManager.put("FileChooser.cancelButtonText",
                  localeManager.getText("FileChooser.cancelButtonText"));
    UIManager.put("FileChooser.cancelButtonToolTipText",
                  localeManager.getText("FileChooser.cancelButtonToolTipText"));
    UIManager.put("FileChooser.detailsViewButtonAccessibleName",
                  localeManager.getText("FileChooser.detailsViewButtonAccessibleName"));
    UIManager.put("FileChooser.detailsViewButtonToolTipText",
                  localeManager.getText("FileChooser.detailsViewButtonToolTipText"));
    UIManager.put("FileChooser.directoryDescriptionText",
                  localeManager.getText("FileChooser.directoryDescriptionText"));
    UIManager.put("FileChooser.fileDescriptionText",
                  localeManager.getText("FileChooser.fileDescriptionText"));
    UIManager.put("FileChooser.fileNameLabelText",
                  localeManager.getText("FileChooser.fileNameLabelText"));
    UIManager.put("FileChooser.filesOfTypeLabelText",
                  localeManager.getText("FileChooser.filesOfTypeLabelText"));
    UIManager.put("FileChooser.folderNameLabelText",
                  localeManager.getText("FileChooser.folderNameLabelText"));
    UIManager.put("FileChooser.helpButtonText",
                  localeManager.getText("FileChooser.helpButtonText"));
    UIManager.put("FileChooser.helpButtonToolTipText",
                  localeManager.getText("FileChooser.helpButtonToolTipText"));
    UIManager.put("FileChooser.homeFolderAccessibleName",
                  localeManager.getText("FileChooser.homeFolderAccessibleName"));
    UIManager.put("FileChooser.homeFolderToolTipText",
                  localeManager.getText("FileChooser.homeFolderToolTipText"));
    UIManager.put("FileChooser.listViewButtonAccessibleName",
                  localeManager.getText("FileChooser.listViewButtonAccessibleName"));
    UIManager.put("FileChooser.listViewButtonToolTipText",
                  localeManager.getText("FileChooser.listViewButtonToolTipText"));
    UIManager.put("FileChooser.lookInLabelText",
                  localeManager.getText("FileChooser.lookInLabelText"));
    UIManager.put("FileChooser.newFolderAccessibleName",
                  localeManager.getText("FileChooser.newFolderAccessibleName"));
    UIManager.put("FileChooser.newFolderErrorText",
                  localeManager.getText("FileChooser.newFolderErrorText"));
    UIManager.put("FileChooser.newFolderToolTipText",
                  localeManager.getText("FileChooser.newFolderToolTipText"));
    UIManager.put("FileChooser.openButtonText",
                  localeManager.getText("FileChooser.openButtonText"));
    UIManager.put("FileChooser.openButtonToolTipText",
                  localeManager.getText("FileChooser.openButtonToolTipText"));
    UIManager.put("FileChooser.saveButtonText",
                  localeManager.getText("FileChooser.saveButtonText"));
    UIManager.put("FileChooser.saveButtonToolTipText",
                  localeManager.getText("FileChooser.saveButtonToolTipText"));
    UIManager.put("FileChooser.updateButtonText",
                  localeManager.getText("FileChooser.updateButtonText"));
    UIManager.put("FileChooser.updateButtonToolTipText",
                  localeManager.getText("FileChooser.updateButtonToolTipText"));
    UIManager.put("FileChooser.upFolderAccessibleName",
                  localeManager.getText("FileChooser.upFolderAccessibleName"));
    UIManager.put("FileChooser.upFolderToolTipText",
                  localeManager.getText("FileChooser.upFolderToolTipText"));
    // The UI delegate reads these UIManager texts when it is installed, so without updateUI the
    // chooser would keep the texts it was first built with.
    updateUI();
  }
  
  
  /** Main method for testing only */
  public static void main(String[] arguments)
  {
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    // Switches to a Norwegian locale first so the localized texts show up in the chooser.
    LocaleManager.getInstance().setCurrentLocale(new Locale("NO", "no"));
    
    DirectoryChooser directoryChooser = new DirectoryChooser();
    boolean isApproved = directoryChooser.open(f, "Title", "Select");
    // The chosen directory is printed only when the user approved.
    if (isApproved) {
      File directory = directoryChooser.getSelectedDirectory();
      System.out.println(directory);
    }
    
    f.pack();
    f.setVisible(true);
  }
}
