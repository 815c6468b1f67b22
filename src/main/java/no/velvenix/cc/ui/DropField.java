/*
 * Combines a drop button, a text field and a clear button into one bordered row, and passes their
 * clicks on to the panel's own action listeners. The inner handler listens to both buttons and to
 * the text field's document. Clicks are re-sent with this panel as the source and the command
 * "Drop" or "Clear". Every edit re-checks the text, so the clear button is enabled exactly when
 * the text is non-empty. The panel and buttons share the text field's background.
 */
package no.velvenix.cc.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import no.velvenix.cc.images.CommonIcon;

/**
 * A field with a text field, a drop button and a clear button.
 */
@SuppressWarnings("serial")
public final class DropField extends JPanel {

  /**
   * Column 0 of the grid; its clicks become "Drop" events for the listeners.
   */
  private final JButton        dropButton_  = new FlatButton();
  private final JTextField     textField_   = new JTextField();
  /**
   * Column 2 of the grid; a click empties the text and then sends a "Clear" event.
   */
  private final JButton        clearButton_ = new FlatButton();
  private final EventHandler   eventHandler_= new EventHandler();
  
  /**
   * A plain list with no duplicate check, so a listener added twice is notified twice per click,
   * in the order added.
   */
  private final List<ActionListener> actionListeners_ = new ArrayList<>();
  
  /**
   * Constructor
   */
  public DropField () {
    setLayout(new GridBagLayout());
    
    dropButton_.setIcon(CommonIcon.get("drop16x16.png"));
    dropButton_.addActionListener(eventHandler_);
    
    GridBagConstraints c = new GridBagConstraints();
    c.anchor  = GridBagConstraints.WEST;
    c.fill    = GridBagConstraints.NONE;
    c.gridx = 0;  c.gridy = 0;
    c.weightx = 0.0;  c.weighty = 0.0;
    c.insets  = new Insets(0, 2, 1, 0);
    ((GridBagLayout)getLayout()).setConstraints(dropButton_, c);
    add(dropButton_);
    
    textField_.getDocument().addDocumentListener(eventHandler_);
    c = new GridBagConstraints();
    c.anchor  = GridBagConstraints.WEST;
    c.fill    = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;  c.gridy = 0;
    // Only the text field has horizontal weight, so it takes all extra width while both buttons
    // keep their preferred size.
    c.weightx = 1.0;  c.weighty = 0.0;
    c.insets  = new Insets(0, 2, 0, 0);
    ((GridBagLayout)getLayout()).setConstraints(textField_, c);
    add(textField_);
    
    clearButton_.setIcon(CommonIcon.get("close12x12.png"));
    clearButton_.addActionListener(eventHandler_);
    // Starts disabled because the new text field is empty; the document listener keeps it in step
    // after that.
    clearButton_.setEnabled(false);
    c = new GridBagConstraints();
    c.anchor  = GridBagConstraints.WEST;
    c.fill    = GridBagConstraints.NONE;
    c.gridx = 2;  c.gridy = 0;
    c.weightx = 0.0;  c.weighty = 0.0;
    c.insets  = new Insets(0, 0, 0, 2);
    ((GridBagLayout)getLayout()).setConstraints(clearButton_, c);
    add(clearButton_);

    // The text field's border moves to the whole panel and the field itself goes borderless, so
    // the buttons appear to sit inside the field.
    setBorder(textField_.getBorder());
    textField_.setBorder(null);
    
    refreshColor();
  }
  
  /**
   * Set whether the text field is editable.
   * @param isEditable True to make the text field editable, false otherwise
   */
  public void setEditable (boolean isEditable) {
    textField_.setEditable(isEditable);
    // The text field's background may change with its editability, so the panel and buttons are
    // recoloured to match it.
    refreshColor();
  }
  
  /**
   * Should drop be enabled or disabled. Clear is not affected by this.
   * @param isDropable True to enable drop, false to disable
   */
  public void setDropable (boolean isDropable) {
    dropButton_.setEnabled(isDropable);
  }
  
  private void refreshColor () {
    dropButton_.setBackground(textField_.getBackground());
    clearButton_.setBackground(textField_.getBackground());
    setBackground(textField_.getBackground());
  }
  
  public void setText (String text) {
    // Setting text fires the document listener, so the clear button's state follows, but no action
    // event is sent.
    textField_.setText(text);
  }
  
  /*
   * {@inheritDoc}
   */
  @Override
  public void setToolTipText (String toolTipText) {
    // Only the three children receive the tooltip; the panel itself gets none because super is not
    // called.
    dropButton_.setToolTipText(toolTipText);
    textField_.setToolTipText(toolTipText);
    clearButton_.setToolTipText(toolTipText);
  }
  
  /**
   * Returns the text field's current value.
   */
  public String getText() {
      return textField_.getText();
  }
  

  /**
   * Register a listener for this drop field's events.
   * @param actionListener The listener to register
   */
  public void addActionListener (ActionListener actionListener) {
    if (actionListener == null) {
      throw new IllegalArgumentException("actionListener cannot be null");
    }

    actionListeners_.add(actionListener);
  }

  /**
   * Unregister a listener from this field's events.
   * @param actionListener The listener to remove
   */
  public void removeActionListener (ActionListener actionListener) {
    if (actionListener == null) {
      throw new IllegalArgumentException("actionListener cannot be null");
    }

    // Removes one occurrence only, so a listener added twice stays registered once; an unknown
    // listener is ignored.
    actionListeners_.remove(actionListener);
  }
  
  private final class EventHandler implements ActionListener, DocumentListener {
    
    public void actionPerformed (ActionEvent event) {
      Object source = event.getSource();
      
      // Each button click is turned into a new event whose source is this panel, keeping the
      // original id, time and modifiers.
      if (source == dropButton_) {
        ActionEvent newEvent =
            new ActionEvent(DropField.this, event.getID(),
                "Drop", event.getWhen(), event.getModifiers());
        for (ActionListener actionListener : actionListeners_) {
          actionListener.actionPerformed(newEvent);
        }
        
      }

      if (source == clearButton_) {
        // Emptying the text first fires removeUpdate, which disables the clear button before
        // listeners hear "Clear"; they then see an empty getText.
        textField_.setText("");
        ActionEvent newEvent =
            new ActionEvent(DropField.this, event.getID(),
                "Clear", event.getWhen(), event.getModifiers());
        for (ActionListener actionListener : actionListeners_) {
          actionListener.actionPerformed(newEvent);
        }
        
      }
    }

    public void changedUpdate (DocumentEvent  event) {
      // Any non-empty text enables clear; deleting the last character, for example, turns it off.
      clearButton_.setEnabled(!textField_.getText().isEmpty());
    }

    public void insertUpdate (DocumentEvent  event) {
      clearButton_.setEnabled(!textField_.getText().isEmpty());
    }

    public void removeUpdate (DocumentEvent  event) {
      clearButton_.setEnabled(!textField_.getText().isEmpty());
    }
    
  }
}
