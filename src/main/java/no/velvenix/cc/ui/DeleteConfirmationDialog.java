/*
 * Asks the user in a modal dialog whether some items should be deleted and returns the answer.
 * shouldDelete fills the item list, expanding each File that is a directory into its whole
 * subtree, rebuilds the question and list, and shows the dialog. setVisible blocks until the
 * shared event handler records which button was pressed and hides the dialog. The same handler
 * listens for locale changes and rewrites the title and button texts. Each call clears the
 * previous items, so one dialog can be asked repeatedly.
 */
package no.velvenix.cc.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileSystemView;

import no.velvenix.cc.images.CommonIcon;
import no.velvenix.cc.locale.LocaleListener;
import no.velvenix.cc.locale.LocaleManager;

/**
 * This is just a little dialog asking the user to confirm deletion
 * of files or other items.
 */

public final class DeleteConfirmationDialog
  extends JDialog
{
  private static final int V_MARGIN = 15;
  private static final int H_MARGIN = 15;
  private static final int V_SPACING = 10;
  private static final int H_SPACING = 10;
  
  private final JLabel questionLabel_ = new JLabel();
  private final JList<Object> entryList_ = new JList<Object>();
  private final JButton yesButton_ = new JButton();
  private final JButton noButton_ = new JButton();
  
  /**
   * Items for the current question, including every file found under a given directory.
   */
  private final Collection<Object> items_ = new ArrayList<Object>();

  /**
   * Written by the button handler and read by shouldDelete once the modal dialog has returned.
   */
  private boolean shouldDelete_;
  
  private final transient EventHandler eventHandler_ = new EventHandler();
  
  
  private final class EventHandler
    implements LocaleListener, ActionListener
  {
    /** {@inheritDoc} */
    @Override
    public void localeChanged()
    {
      refreshLocale();
    }
    
    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      Object source = event.getSource();
      // Only the yes button gives true; the no button gives false.
      shouldDelete_ = (source == yesButton_);
      setVisible(false);
      // Hiding ends the modal wait in shouldDelete; dispose releases the native window resources,
      // and a later setVisible(true) recreates them, so the dialog can be shown again.
      dispose();
    }
  }
  
  
  public DeleteConfirmationDialog(Window parent)
  {
    // Application-modal, so setVisible(true) in shouldDelete does not return until the dialog is
    // hidden.
    super(parent, Dialog.ModalityType.APPLICATION_MODAL);
    
    super.setIconImage(CommonIcon.get("warning16x16.png").getImage());
    
    build();
    
    // Set after build, which ends with pack, so this fixed 500 by 250 size replaces the packed
    // size.
    super.setSize(new Dimension(500, 250));

    LocaleManager localeManager = LocaleManager.getInstance();
    localeManager.addLocaleListener(eventHandler_);
  }
  
  
  /**
   * Asks user to confirm deletion of the given items.
   * @param items    Items to delete.
   * @return         True if the user wants to delete them, else false.
   */
  public boolean shouldDelete(Collection<?> items)
  {
    if (items == null)
      throw new IllegalArgumentException("files cannot be null");
    if (items.isEmpty())
      throw new IllegalArgumentException("files cannot be empty");
    
    // Example: one directory holding two files becomes three items, and the question is asked for
    // three, since the directory and its contents all count.
    items_.clear();
    for (Object item : items) {
      
      // For File objects, include (sub-)directory content.
      
      if (item instanceof File)
        addAll((File) item);
      else
        items_.add(item);
    }
    
    refresh();
    
    // Closing the dialog without a button counts as "no"
    shouldDelete_ = false;
    
    setLocationRelativeTo(getParent());
    setVisible(true);
    
    return shouldDelete_;
  }
  
  
  /**
   * Asks user to confirm deletion of the given item.
   * @param item     Item to delete.
   * @return         True if the user wants to delete it, else false.
   */
  public boolean shouldDelete(Object item)
  {
    if (item == null)
      throw new IllegalArgumentException("item cannot be null");
    
    Collection<Object> items = new ArrayList<Object>();
    items.add(item);
    
    return shouldDelete(items);
  }
  
  
  /**
   * Adds this file or directory to items. Recursively adds sub-directory
   * content, if any.
   * @param file   File or directory.
   */
  private void addAll(File file)
  {
    assert file != null : "file cannot be null";
    
    // A File equal to one already listed, whether passed twice or reached again under a parent
    // directory, is not added a second time; items that are not Files are never checked for
    // duplicates.
    if (items_.contains(file)) return;
    
    items_.add(file);
    
    if (file.isDirectory()) {
      // listFiles returns null when the directory cannot be read; that case is skipped and the
      // directory itself stays in the list.
      File [] children = file.listFiles();
      if (children != null) {
        for (File child : children)
          addAll(child);
      }
    }
    
  }
  
  
  /**
   * Refreshes dialog content according to current state.
   */
  private void refresh()
  {
    // Locale texts are refreshed here as well, so they match the current locale each time the
    // dialog is shown.
    refreshLocale();
    
    int nItems = items_.size();
    LocaleManager localeManager = LocaleManager.getInstance();
    String question = nItems == 1 ? 
      localeManager.getText("DeleteThisItem") + "?" :
      localeManager.getText("DeleteThese") + " " + nItems + " " +
      localeManager.getText("Items") + "?";
    
    questionLabel_.setText(question);
    // The list gets an array copy of the items, so it shows what items_ held at this refresh.
    entryList_.setListData(items_.toArray(new Object[0]));
  }
  
  
  /**
   * Refresh all locale dependant parts.
   */
  private void refreshLocale()
  {
    LocaleManager localeManager = LocaleManager.getInstance();
   
    setTitle(localeManager.getText("ConfirmDelete"));
    yesButton_.setText(localeManager.getText("Yes"));
    noButton_.setText(localeManager.getText("No"));
  }
  

  /**
   * Build dialog.
   */
  private void build()
  {
    // Three rows in one column: the question at the top left, the list taking all extra space in
    // both directions, and the buttons anchored to the right at the bottom with a wider top
    // margin.
    GridBagLayout layout = new GridBagLayout();
    getContentPane().setLayout(layout);
    
    GridBagConstraints c = new GridBagConstraints();
    c.fill          = GridBagConstraints.NONE;
    c.anchor        = GridBagConstraints.WEST;
    c.gridx         = 0;
    c.gridy         = 0;
    c.weightx       = 0.0;
    c.weighty       = 0.0;
    c.insets        = new Insets(V_MARGIN, H_MARGIN, 0, H_MARGIN);
    layout.setConstraints(questionLabel_, c);
    getContentPane().add(questionLabel_);
    
    entryList_.setCellRenderer(new ListRenderer());
    JScrollPane scrollPane = new JScrollPane(entryList_);
    c = new GridBagConstraints();
    c.fill          = GridBagConstraints.BOTH;
    c.anchor        = GridBagConstraints.WEST;
    c.gridx         = 0;
    c.gridy         = 1;
    c.weightx       = 1.0;
    c.weighty       = 1.0;
    c.insets        = new Insets(V_SPACING, H_MARGIN, 0, H_MARGIN);
    layout.setConstraints(scrollPane, c);
    getContentPane().add(scrollPane);
    
    JPanel commandPanel = new JPanel();
    // A default GridLayout puts both buttons in one row with equal widths, so yes and no stay the
    // same size whatever their texts.
    GridLayout gridLayout = new GridLayout();
    gridLayout.setHgap(H_SPACING);
    commandPanel.setLayout(gridLayout);
    commandPanel.add(yesButton_);
    commandPanel.add(noButton_);
     
    yesButton_.addActionListener(eventHandler_);
    noButton_.addActionListener(eventHandler_);
    
    c = new GridBagConstraints();
    c.fill          = GridBagConstraints.NONE;
    c.anchor        = GridBagConstraints.EAST;
    c.gridx         = 0;
    c.gridy         = 2;
    c.weightx       = 0.0;
    c.weighty       = 0.0;
    c.insets        = new Insets(V_MARGIN+5, H_MARGIN, V_MARGIN, H_MARGIN);
    layout.setConstraints(commandPanel, c);
    getContentPane().add(commandPanel);
    
    pack();
  }
  
  
  // Renderer for each list element 
  
  private static final class ListRenderer extends DefaultListCellRenderer
  {
    /** {@inheritDoc} */
    @Override
    public Component getListCellRendererComponent(JList<?> list,
                                                  Object   value,
                                                  int      index,
                                                  boolean  isSelected,
                                                  boolean  hasFocus)
    {
      // False is passed for selection and focus, so rows never show a selection highlight or focus
      // border.
      JLabel label =
        (JLabel) super.getListCellRendererComponent(list,
                                                    value,
                                                    index,
                                                    false, false);
      // The renderer hands back the same label for every row, so the icon is reset to null for
      // values that are not Files; otherwise an earlier file's icon would stay on the row.
      Icon icon = null;
      if (value instanceof File) {
        File file = (File) value;
      
        icon = FileSystemView.getFileSystemView().getSystemIcon(file);
      }
      
      label.setIcon(icon);
      
      return label;
    }
  }
 
  
  /** Main method for testing only */
  public static void main(String[] arguments)
  {
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    Collection<File> files = new ArrayList<File>();
    files.add(new File("C:/Users/main/xtf.png"));
    files.add(new File("C:/Users/main/XTFORMAT.PDF"));
    files.add(new File("C:/Users/main/Videos"));
    
    // The dialog is shown before the frame becomes visible, and its answer is printed once it
    // closes.
    DeleteConfirmationDialog d = new DeleteConfirmationDialog(f);
    boolean ok = d.shouldDelete(files);
    System.out.println(ok);
    f.pack();
    f.setVisible(true);
  }
}
