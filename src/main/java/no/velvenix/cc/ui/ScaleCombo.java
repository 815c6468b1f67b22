package no.velvenix.cc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * ScaleCombo - editable combo box that edits a scale value (a number between 0.0 and 1.0).
 *
 * The value can be specified in decimal format, e.g.
 * 0.00001, or in ratio format, e.g. 1:10000
 *
 */
public class ScaleCombo
  extends JComboBox<String>
{
  private final EventHandler eventHandler_ = new EventHandler();

  /**
   * Last accepted scale, or null before any valid value is selected or set. The editor reverts to
   * this when it is given invalid text.
   */
  private Double scale_;


  /**
   * Constructor
   *
   * @param options Scale values that go into the combo box selector.
   *                Must be between 0 and 1.
   */
  public ScaleCombo (Double[] options)
  {
    if (options == null)
      throw new IllegalArgumentException ("options cannot be null");

    // Null options are allowed and become an empty entry in the list. Every other option must be
    // in (0, 1].
    for (Double option : options) {
      if (option != null) {
        if (option <= 0.0 || option > 1.0)
          throw new IllegalArgumentException ("Invalid option: " + option);
      }
    }

    setEditable (true);

    for (Double option : options)
      addItem (option != null ? toString (option) : null);

    getEditor().addActionListener (eventHandler_);
  }


  /**
   * Returns the scale
   * @return the scale. Can be <code>null</code>.
   */
  public Double getScale ()
  {
    return scale_;
  }


  /**
   * Sets the scale.
   *
   * @param scale The scale
   * @throws IllegalArgumentException if scale is not in valid range.
   */
  public void setScale (double scale)
  {
    if (scale <= 0.0 || scale > 1.0)
      throw new IllegalArgumentException ("Invalid scale: " + scale);

    // This fires selectedItemChanged, which stores the rounded value parsed back from the text.
    // The next line then overwrites it with the exact value, so setScale(0.014) makes getScale
    // return 0.014 rather than 1/71.
    setSelectedItem (toString (scale));

    scale_ = scale;
  }


  @Override
  protected void selectedItemChanged()
  {
    // Unparsable text gives NaN, which fails both range checks. Out-of-range or unparsable text
    // leaves scale_ unchanged.
    String value = (String) super.getSelectedItem();
    if (value == null)
      scale_ = null;

    else {
      double scale = toDouble (value);
      if (scale > 0.0 && scale <= 1.0)
        scale_ = scale;
    }

    super.selectedItemChanged();
  }


  /**
   * Converts a textual representation of a scale value
   * to its numeric (double) value.
   *
   * @param scaleString  The scale string
   * @return The numeric scale value. NaN if error.
   */
  private static double toDouble (String scaleString)
  {
    try {
      // Decimal form is tried first. "1:10000" fails here and is handled as a ratio below.
      return Double.parseDouble (scaleString);
    }
    catch (NumberFormatException exception) {
      // The format will be on the ratio form Nom:Denom

      // Split sting into Nominator and Denominator
      String[] tokens = scaleString.split (":");
      // Only one colon is accepted, so "1:2:3" gives NaN. "1:0" gives Infinity and is rejected by
      // the callers' range checks.
      if (tokens.length == 2) {
        try {
          String nominatorString   = tokens[0].trim();
          String denominatorString = tokens[1].trim();

          return Double.parseDouble (nominatorString) /
                 Double.parseDouble (denominatorString);
        }
        catch (NumberFormatException exception2) {
          // We ignore this error
        }
      }
    }

    return Double.NaN;
  }


  /**
   * Converts a scale value (between 0 and 1)
   * to a textual representation.
   * The textual representation is on the form
   * <center>
   * <code>1:N<code>,
   * </center>
   * where <code>N</code> is an integer
   *
   * @param scale The scale to convert
   * @return The textual representation
   */
  private static String toString (double scale)
  {
    assert scale > 0.0 && scale <= 1.0 :
      "Invalid scale: " + scale;

    // The text is rounded, for example 0.014 -> 71.43 -> "1:71". Parsing it again gives 1/71, not
    // 0.014.
    int denominator = (int) Math.round (1.0 / scale);

    return "1:" + denominator;
  }


  private class EventHandler
    implements ActionListener
  {
    @Override
    public void actionPerformed (ActionEvent event)
    {
      String value = (String) getEditor().getItem();
      // The editor text is trimmed before parsing. On invalid input the editor shows the previous
      // scale again, or is cleared if there is none.
      double scale = toDouble (value.trim());
      if (scale > 0.0 && scale <= 1.0)
        scale_ = scale;
      else
        // Invalid value - leave previous value
        getEditor().setItem (scale_ != null ? ScaleCombo.toString (scale_) : null);
    }
  }


  public static void main (String[] arguments)
  {
    JFrame f = new JFrame();
    f.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);

    ScaleCombo s = new ScaleCombo (new Double[] {1.0, 0.1, 0.01, 0.001, 0.0001, null});
    s.setScale (0.014);

    s.addActionListener (new ActionListener () {
      @Override
      public void actionPerformed (ActionEvent event)
      {
        ScaleCombo scaleCombo = (ScaleCombo) event.getSource();
        System.out.println (scaleCombo.getScale());
      }
    });

    f.add (s);

    f.pack();
    f.setVisible (true);
  }
}
