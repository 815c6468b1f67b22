/*
 * Searches the area's text for every literal occurrence of a term, highlights all matches in
 * yellow and one current match in green, and moves the current match forward or backward with
 * wrap-around. find rebuilds two parallel lists, match start offsets and highlight tags, which
 * share their indexes with currentMatch_. findNext and findPrevious need a prior find that found
 * at least one match, otherwise they throw. Any edit to the document discards the matches and
 * their highlights, so find must be called again after the text changes.
 */
package no.velvenix.cc.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * A text area that can search its text and highlight the matches.
 *
 */
public final class SearchableTextArea
  extends JTextArea
{
  private static final Color CURRENT_BACKGROUND = new Color  (56, 216, 120);
  private static final Color CURRENT_FOREGROUND = Color.WHITE;

  private static final Color MATCH_BACKGROUND   = Color.YELLOW;
  private static final Color MATCH_FOREGROUND   = Color.WHITE;


  private final Highlighter.HighlightPainter matchPainter_   = new DefaultHighlighter.DefaultHighlightPainter (MATCH_BACKGROUND);
  private final Highlighter.HighlightPainter currentPainter_ = new DefaultHighlighter.DefaultHighlightPainter (CURRENT_BACKGROUND);

  /**
   * Installed as the area's highlighter in the constructor, so the tags it returns can later be
   * removed through it.
   */
  private final Highlighter highlighter_ = new DefaultHighlighter();

  private final EventHandler eventhandler_ = new EventHandler();

  /**
   * Parallel lists: index i of each refers to the same match, and they are always cleared and
   * filled together.
   */
  private final List<Integer> matchPositions_ = new ArrayList<> ();
  private final List<Object>  highlights_     = new ArrayList<> ();

  private int termLength_;
  private int currentMatch_;

  public SearchableTextArea ()
  {
    setHighlighter (highlighter_);
    getDocument().addDocumentListener (eventhandler_);
  }


  public int find (String term, boolean matchCase)
  {
    if (term == null)
      throw new IllegalArgumentException ("term cannot be null");

    // Old results are dropped before the empty checks, so an empty term or empty text leaves no
    // highlights and returns 0.
    matchPositions_.clear();
    highlights_.clear();
    highlighter_.removeAllHighlights();

    termLength_ = term.length();
    if (termLength_ == 0)
      return 0;

    String text = getText();

    if (text.length() == 0)
      return 0;

    int searchFlags = 0;
    if (!matchCase)
      searchFlags |= Pattern.CASE_INSENSITIVE;

    // Pattern.quote makes the term match literally, so characters such as '.' or '*' are not regex
    // operators; the term "a.b" finds only "a.b".
    Pattern pattern = Pattern.compile (Pattern.quote (term), searchFlags);

    Matcher matcher = pattern.matcher (text);

    // Each find resumes after the previous match, so matches never overlap; in "aaaa" the term
    // "aa" matches at offsets 0 and 2, giving a count of 2.
    while (matcher.find()) {
      int start = matcher.start();
      int end   = start + termLength_;

      try {
        Object tag = highlighter_.addHighlight (start, end, matchPainter_);

        matchPositions_.add (start);
        highlights_.add (tag);

      }
      catch (BadLocationException exception) {
        assert false : "This should never happen";
      }
    }

    // The first match becomes current, which also moves the caret to it.
    if (matchPositions_.size() > 0) {
      currentMatch_ = 0;
      highlightCurrent (currentPainter_);
    }

    return matchPositions_.size();
  }


  private void highlightCurrent (Highlighter.HighlightPainter painter)
  {
    assert painter != null :
      "painter cannot be null";

    int index  = matchPositions_.get (currentMatch_);

    Object highlight = highlights_.get (currentMatch_);
    // A highlight's painter cannot be swapped in place, so the old highlight is removed, a new one
    // is added with the given painter, and its tag replaces the old tag at the same index.
    highlighter_.removeHighlight (highlight);

    try {
      highlight = highlighter_.addHighlight (index, index + termLength_, painter);

      setCaretPosition (index);

      highlights_.remove (currentMatch_);
      highlights_.add (currentMatch_, highlight);
    }
    catch (BadLocationException exception) {
      assert false : "This should never happen";
    }
  }


  private boolean findNext (int delta)
  {
    assert matchPositions_.size() > 0 :
      "No current match";

    // The outgoing current match is repainted as an ordinary match before the index moves.
    highlightCurrent (matchPainter_);

    boolean isWrapped = false;

    // With 3 matches, moving from index 2 with delta 1 gives 0 and reports a wrap; moving from 0
    // with delta -1 gives 2 and also reports a wrap.
    currentMatch_ += delta;
    if (currentMatch_ >= matchPositions_.size()) {
      currentMatch_ = 0;
      isWrapped = true;
    } else if (currentMatch_ < 0) {
      currentMatch_ = matchPositions_.size() - 1;
      isWrapped = true;
    }

    highlightCurrent (currentPainter_);

    return isWrapped;
  }


  public boolean findNext ()
  {
    if (matchPositions_.size() == 0)
      throw new IllegalStateException ("No current match");

    return findNext (1);
  }


  public boolean findPrevious ()
  {
    if (matchPositions_.size() == 0)
      throw new IllegalStateException ("No current match");

    return findNext (-1);
  }


  private class EventHandler
    implements DocumentListener
  {
    private void documentUpdated (DocumentEvent event)
    {
      // Inserts, removals and attribute changes all shift or invalidate the stored offsets, so
      // every kind of edit resets the search state the same way.
      currentMatch_ = 0;

      // The matches no longer describe the text
      for (Object highlight : highlights_)
        highlighter_.removeHighlight (highlight);
      matchPositions_.clear();
      highlights_.clear();
    }


    @Override
    public void changedUpdate (DocumentEvent event)
    {
      documentUpdated (event);
    }


    @Override
    public void insertUpdate (DocumentEvent event)
    {
      documentUpdated (event);
    }


    @Override
    public void removeUpdate (DocumentEvent event)
    {
      documentUpdated (event);
    }
  }
}
