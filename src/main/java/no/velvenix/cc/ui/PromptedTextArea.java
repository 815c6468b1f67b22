/*
 * Text area that shows a prompt in its own colour while it is empty and unfocused, and removes the
 * prompt when it gains focus. The prompt is stored with a hair-space prefix, and getText reports
 * the bare prompt content as empty, so callers never see the prompt as user text. Focus events
 * from EventHandler re-run refreshText, and the setForeground override keeps the user's colour in
 * textColor_, apart from the prompt colour.
 */
package no.velvenix.cc.ui;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class PromptedTextArea extends JTextArea {

  /** Prefix that distinguishes the prompt from text entered by the user. */
  private static String HAIR_SPACE = "\u200a";
  
  private final Color promptColor_;
  
  private Color textColor_;
  
  private String prompt_;
  
  private final EventHandler eventHandler_ = new EventHandler();
  
  
  public PromptedTextArea(String prompt, Color promptColor) {
    
    if (prompt == null)
      throw new IllegalArgumentException("prompt cannot be null");

    if (promptColor == null)
      throw new IllegalArgumentException("promptColor cannot be null");
    
    prompt_ = HAIR_SPACE + prompt;
    promptColor_ = promptColor;
    textColor_ = getForeground();
    
    addFocusListener(eventHandler_);
    
    refreshText();
  }
  
  
  public void setPrompt(String prompt) {
    
    if (prompt == null)
      throw new IllegalArgumentException("prompt cannot be null");
    
    prompt = HAIR_SPACE + prompt;
    
    if (prompt.equals(prompt_))
      return;
    
    // Clears the old prompt from the document while prompt_ still matches it. Otherwise, after the
    // change the old prompt would count as user text.
    setText(getText());
    prompt_ = prompt;
    refreshText();
  }
  
  
  private void refreshText() {
  
    String text = getText();
    
    boolean isPrompt = hasFocus() == false && (text.isEmpty() || text.equals(prompt_));
    if (isPrompt) {
      text = prompt_;
      setCaretPosition(0);
    }
    
    // Calls super so that textColor_ keeps the user's colour instead of the prompt colour.
    super.setForeground(isPrompt? promptColor_ : textColor_);
    setText(text);
  }
  
  
  @Override
  public void setForeground(Color textColor) {
    
    textColor_ = textColor;
    // prompt_ is null until the constructor assigns it. While the prompt is shown, the new colour
    // is only stored here and is applied at the next refresh.
    if (prompt_ == null || !super.getText().equals(prompt_))
      super.setForeground(textColor);
  }

  
  @Override
  public String getText() {
    
    String text = super.getText();
    
    return text.equals(prompt_)? "" : text;
  }
  
  
  private final class EventHandler implements FocusListener {
    
    @Override
    public void focusLost(FocusEvent event) {
      refreshText();
    }

    @Override
    public void focusGained(FocusEvent event) {
      refreshText();
    }
  }
  
  
  public static void main(String[] arguments) {
    
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    PromptedTextArea p = new PromptedTextArea("Say something...", Color.LIGHT_GRAY);
    
    f.add(new JScrollPane(p));
    
    f.pack();
    f.setSize(500, 500);
    f.setVisible(true);
  }
  
}
