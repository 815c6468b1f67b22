/*
 * Shows a title, an editable path field and a browse button, and keeps the selected file in step
 * with the field. Typing in the field goes through the document listener into the private
 * setFile(String). Browsing or a caller goes through the public setFile(File), which also rewrites
 * the field text. Both versions ignore a file equal to the current one, colour the path red when
 * the file is missing or of the wrong kind for the selection mode, and notify the change
 * listeners.
 */
package no.velvenix.cc.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import no.velvenix.cc.images.CommonIcon;
import no.velvenix.cc.locale.LocaleManager;

@SuppressWarnings("serial")
public final class FileSelector extends JPanel {

  private final JLabel           titleLabel_  = new JLabel();
  private final JTextField       fileText_    = new JTextField();
  private final JButton          browseButton_= new FlatButton();
  private final JFileChooser     fileChooser_ = new LocalizedFileChooser();
  private final EventHandler     eventHandler_= new EventHandler();
  
  /**
   * Kept free of duplicates: addChangeListener skips a listener that is already present.
   */
  private final List<ChangeListener> listeners_ = new ArrayList<>();
  
  /**
   * Stays null until a file is chosen, set or typed.
   */
  private File file_ = null;
  
  /**
   * Constructor
   * @param title File description.
   * @param fileSelectionMode One of JFileChooser.FILES_ONLY,
   *                                 JFileChooser.DIRECTORIES_ONLY, or
   *                                 JFileChooser.FILES_AND_DIRECTORIES
   */
  public FileSelector (String title, int fileSelectionMode)
  {
    titleLabel_.setText(title);
    build();
    
    // The selection mode also drives the red or black check in setFile, so it is set here once.
    fileChooser_.setFileSelectionMode(fileSelectionMode);
  }
  
  /**
   * Add a change listener to this FileSelector.
   * @param listener The listener to add.
   */
  public void addChangeListener (ChangeListener listener)
  {
    if (listener == null) {
      throw new IllegalArgumentException("listener cannot be null");
    }
    
    if (!listeners_.contains(listener)) {
      listeners_.add(listener);
    }
  }
  
  /**
   * Remove a change listener from this FileSelector.
   * @param listener The listener to remove.
   */
  public void removeChangeListener (ChangeListener listener)
  {
    if (listener == null) {
      throw new IllegalArgumentException("listener cannot be null");
    }
    
    listeners_.remove(listener);
  }
  
  /**
   * Notify all registered listeners that the selected file has
   * changed.
   */
  private void notifyListeners ()
  {
    for (ChangeListener listener : listeners_) {
      // Each listener gets a new ChangeEvent with this panel as source.
      listener.stateChanged(new ChangeEvent(this));
    }
  }
  
  /**
   * Set file description (the label next to the file text field).
   * @param title File description to set.
   */
  public void setTitle (String title)
  {
    titleLabel_.setText(title);
  }

  /**
   * Set file.
   * @param file File to set.
   */
  public void setFile (File file)
  {
    // Null over null, or a file equal to the current one, is a no-op, so there is no text rewrite
    // and no notification.
    if (file == null  &&  file_ == null) {
      return;
    }
    
    if (file != null  &&  file.equals(file_)) {
      return;
    }
    
    file_ = file;

    // The listener is detached while the text is rewritten; otherwise the rewrite would feed back
    // into setFile(String) through the document events.
    fileText_.getDocument().removeDocumentListener(eventHandler_);
    fileText_.setText(file_ != null ? file_.getPath() : "");
    fileText_.getDocument().addDocumentListener(eventHandler_);
    
    fileText_.setToolTipText(file_ != null ? file_.getPath() : null);
    
    // Clearing the selection notifies listeners but leaves the previous text colour in place.
    if (file_ == null) {
      notifyListeners();
      return;
    }
    
    // In FILES_AND_DIRECTORIES mode only existence is checked. In DIRECTORIES_ONLY mode, for
    // example, an existing regular file passes the existence test but is no directory, so the path
    // turns red.
    boolean isOk = true;
    if (!file_.exists()) {
      isOk = false;
    }
    
    else if (fileChooser_.getFileSelectionMode() == JFileChooser.FILES_ONLY &&
             !file_.isFile()) {
      isOk = false;
    }
    else if (fileChooser_.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY &&
             !file_.isDirectory()) {
      isOk = false;
    }
    fileText_.setForeground(isOk ? Color.BLACK : Color.RED);
    
    notifyListeners();
  }

  /**
   * Set file by name. The text field will change color to red if
   * the file does not exist.
   * @param path Path to file to set.
   */
  private void setFile (String path)
  {
    assert path != null : "path cannot be null";
    
    // Runs on every document event, so typing "ab" into an empty field notifies listeners twice,
    // once for each new File.
    File file = new File(path);
    if (file.equals(file_)) {
      return;
    }
    
    file_ = file;
    // The field text is left untouched here because it is where the path came from.
    fileText_.setToolTipText(file_.getPath());
    
    boolean isOk = true;
    if (!file_.exists()) {
      isOk = false;
    }
    
    else if (fileChooser_.getFileSelectionMode() == JFileChooser.FILES_ONLY &&
             !file_.isFile()) {
      isOk = false;
    }
    else if (fileChooser_.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY &&
             !file_.isDirectory()) {
      isOk = false;
    }
    fileText_.setForeground(isOk ? Color.BLACK : Color.RED);
    
    notifyListeners();
  }
  
  /**
   * Return selected file. Note that the file might not exist.
   */
  public File getFile ()
  {
    return file_;
  }
  
  /**
   * Build panel.
   */
  private void build ()
  {
    this.setLayout(new GridBagLayout());
    
    GridBagConstraints c = new GridBagConstraints();
    c.fill    = GridBagConstraints.NONE;
    c.anchor  = GridBagConstraints.WEST;
    c.gridx = 0;  c.gridy = 0;
    c.weightx = 0.0;  c.weighty = 0.0;
    c.insets  = new Insets(0, 0, 0, 0);
    ((GridBagLayout)getLayout()).setConstraints(titleLabel_, c);
    add(titleLabel_);
    
    c = new GridBagConstraints();
    c.fill    = GridBagConstraints.HORIZONTAL;
    c.anchor  = GridBagConstraints.WEST;
    c.gridx = 1;  c.gridy = 0;
    c.weightx = 1.0;  c.weighty = 0.0;
    c.insets  = new Insets(0, 5, 0, 0);
    ((GridBagLayout)getLayout()).setConstraints(fileText_, c);
    add(fileText_);
    fileText_.getDocument().addDocumentListener(eventHandler_);
    
    browseButton_.setIcon(CommonIcon.get("open16x16.png"));
    c = new GridBagConstraints();
    c.fill    = GridBagConstraints.NONE;
    c.anchor  = GridBagConstraints.EAST;
    c.gridx = 2;  c.gridy = 0;
    c.weightx = 0.0;  c.weighty = 0.0;
    c.insets  = new Insets(0, 5, 0, 0);
    ((GridBagLayout)getLayout()).setConstraints(browseButton_, c);
    add(browseButton_);
    
    browseButton_.addActionListener(eventHandler_);
  }
  
  private class EventHandler implements ActionListener, DocumentListener {
    
    public void actionPerformed (ActionEvent event) {
      int state;
      
      if (file_ != null) {
        // A file that does not exist is no directory, so browsing starts at its parent; a null
        // parent lets the chooser fall back to its default directory.
        File directory = file_.isDirectory() ? file_ : file_.getParentFile();
        fileChooser_.setCurrentDirectory(directory);
      }

      fileChooser_.setDialogTitle(LocaleManager.getInstance().getText("Select"));
      // Parented on the panel's root so the dialog belongs to the enclosing window.
      state = fileChooser_.showOpenDialog(SwingUtilities.getRoot(FileSelector.this));
        
      // Cancel or error leaves the current file unchanged.
      if (state == JFileChooser.APPROVE_OPTION) {
        setFile(fileChooser_.getSelectedFile());
      }
    }

    public void changedUpdate (DocumentEvent  event) {
      // All three document events end here, so every insertion, removal or attribute change
      // re-reads the whole field text.
      setFile(fileText_.getText());
    }

    public void insertUpdate (DocumentEvent  event) {
      changedUpdate(event);
    }

    public void removeUpdate (DocumentEvent  event) {
      changedUpdate(event);
    }
    
  }

  /**
   * A small demo
   * @param arguments Command line arguments (not used)
   */
  public static void main (String[] arguments)
  {
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.add(new FileSelector("Selected file", JFileChooser.DIRECTORIES_ONLY));
    f.pack();
    f.setVisible(true);
  }
}
