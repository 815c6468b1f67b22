/*
 * Shows an icon label that pops up a grid of 80 emoji buttons when pressed, and remembers the one
 * picked. The shared handler opens the popup on a mouse press. On a button click it stores that
 * button's text as the current emoji, notifies the listeners and closes the popup. Until something
 * is picked, the current emoji is the character at BASE_EMOJI.
 */
package no.velvenix.cc.ui;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import no.velvenix.cc.images.CommonIcon;

@SuppressWarnings("serial")
public final class EmojiSelector extends JLabel {

  private final int                  BASE_EMOJI = 0x1F600;
  private final List<ActionListener> actionListeners_ = new ArrayList<>();
  private final JPopupMenu           popupMenu_ = new JPopupMenu();
  private final EventHandler         eventHandler_ = new EventHandler();
  
  /**
   * Code points from BASE_EMOJI upward lie above U+FFFF, so toChars yields a surrogate pair and
   * each emoji string has length two.
   */
  private String emoji_ = new String(Character.toChars(BASE_EMOJI));

  /**
   * Constructor
   */
  public EmojiSelector (Icon icon, int fontSize) {
    super(icon);

    if (icon == null) {
      throw new IllegalArgumentException("icon cannot be null");
    }
    if (fontSize <= 0) {
      throw new IllegalArgumentException("Invalid fontSize: " + fontSize);
    }

    addMouseListener(eventHandler_);
    
    Font font = new Font("Dialog", Font.PLAIN, fontSize);

    // Four rows of 20 columns hold exactly the 80 buttons added below, with no gaps between them.
    popupMenu_.setLayout(new GridLayout(4, 20, 0, 0));
    for (int i = 0; i < 80; i++) {
      // i runs from 0 to 79, so the last button shows code point BASE_EMOJI + 79, that is 0x1F64F.
      String s = new String(Character.toChars(BASE_EMOJI + i));
      JButton menuItem = new FlatButton(s);
      menuItem.setFont(font);
      menuItem.addActionListener(eventHandler_);
      popupMenu_.add(menuItem);
    }   
  }

  /**
   * Return currently selected emoji
   * @return Currently selected emoji
   */
  public String getEmoji () {
    return emoji_;
  }

  public void addActionListener (ActionListener actionListener) {
    if (actionListener == null) {
      throw new IllegalArgumentException("actionListener cannot be null");
    }

    // Removing first prevents duplicates and moves an already registered listener to the end of
    // the notification order.
    actionListeners_.remove(actionListener);
    actionListeners_.add(actionListener);
  }

  public void removeActionListener (ActionListener actionListener) {
    if (actionListener == null) {
      throw new IllegalArgumentException("actionListener cannot be null");
    }

    actionListeners_.remove(actionListener);
  }

  private final class EventHandler extends MouseAdapter implements ActionListener {
    
    public void mousePressed (MouseEvent event) {
      // Opens the popup at the press point, in the label's own coordinates.
      popupMenu_.show(event.getComponent(), event.getX(), event.getY());
    }

    public void actionPerformed (ActionEvent event) {
      // Only the popup buttons register this handler as an action listener, so the cast holds.
      JButton menuItem = (JButton) event.getSource();
      emoji_ = menuItem.getText();
      
      for (ActionListener actionListener : actionListeners_) {
        // Builds a new event per listener, with this selector as source and no command string;
        // listeners read the choice through getEmoji.
        ActionEvent actionEvent = new ActionEvent(EmojiSelector.this, event.getID(), null);
        actionListener.actionPerformed(actionEvent);
      }
      popupMenu_.setVisible(false);
    }
  }
  
  /**
   * A small demo
   * @param arguments Command line arguments (not used)
   */
  public static void main (String[] arguments) throws Exception {
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.add(new EmojiSelector(CommonIcon.get("smile24x24.png"), 18));
    f.pack();
    f.setVisible(true);
  }
}
