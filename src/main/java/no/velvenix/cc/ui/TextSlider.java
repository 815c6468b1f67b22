package no.velvenix.cc.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A slider with an integrated text field for values of type double.
 *
 */
public final class TextSlider
  extends JPanel
{
  /** The maximum slider value */
  private static final int SLIDER_MAX = 1000;

  /** The underlying slider widget */
  private final JSlider slider_ = new JSlider();

  /** The underlying text field widget */
  private final JTextField text_ = new JTextField(5);

  /** The class event hadler */
  private final EventHandler eventHandler_ = new EventHandler();

  /** The value format */
  private final DecimalFormat format_ = new DecimalFormat();

  /** The visual value corresponding to the leftmost slider position */
  private final double leftValue_;

  /** The visual value corresponding to the rightmost slider position */
  private final double rightValue_;

  /** List of change event listeners */
  private final List<ChangeListener> listeners_ = new ArrayList<>();

  /** The current slider value */
  private double value_;

  /** Set to true while the slider is being updated */
  private boolean isUpdatingSlider_ = false;

  /** Set to true while the text field is being updated */
  private boolean isUpdatingText_ = false;


  /**
   * Construct a text slider with a given minimum and maximum value,
   * and number of decimals in the visual representation.
   * <p>
   * The minimum value is normally to the left of the maximum value, but
   * this is not required. Reversing the order will move the interpreted
   * directions as well.
   *
   * @param leftValue   The visual value corresponding to the leftmost
   *                    slider position.
   * @param rightValue  The visual value corresponding to the rightmost
   *                    slider position.
   * @param nDecimals   Number of decimals in the visual representation.
   * @throws IllegalArgumentException if <code>nDecimals</code> is negative.
   */
  public TextSlider(double leftValue,
                    double rightValue,
                    int nDecimals)
  {
    // The slider moves in integer steps from 0 to SLIDER_MAX, mapped linearly onto leftValue to
    // rightValue.
    if (nDecimals < 0)
      throw new IllegalArgumentException("Invalid nDecimals: " + nDecimals);

    slider_.setMinimum(0);
    slider_.setMaximum(SLIDER_MAX);

    leftValue_  = leftValue;
    rightValue_ = rightValue;
    value_      = leftValue_;

    // The separator is forced to '.' and grouping is turned off, so the text stays readable by
    // Double.parseDouble, e.g. "1234.5" rather than "1,234.5".
    DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
    formatSymbols.setDecimalSeparator('.');

    format_.setDecimalFormatSymbols(formatSymbols);
    // Equal minimum and maximum digits: with nDecimals 1, the value 3 shows as "3.0".
    format_.setMinimumFractionDigits(nDecimals);
    format_.setMaximumFractionDigits(nDecimals);
    format_.setGroupingUsed(false);

    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.anchor     = GridBagConstraints.WEST;
    c.gridx      = 0;
    c.gridy      = 0;
    c.weightx    = 1.0;
    c.weighty    = 0.0;
    c.insets     = new Insets(0, 0, 0, 0);
    ((GridBagLayout) getLayout()).setConstraints(slider_, c);
    add(slider_);

    c = new GridBagConstraints();
    c.fill       = GridBagConstraints.NONE;
    c.anchor     = GridBagConstraints.WEST;
    c.gridx      = 1;
    c.gridy      = 0;
    c.weightx    = 0.0;
    c.weighty    = 0.0;
    c.insets     = new Insets(0, 5, 0, 0);
    ((GridBagLayout) getLayout()).setConstraints(text_, c);
    add(text_);

    addListeners();
    // refresh detaches and reattaches the listeners itself, so it may run after addListeners.
    refresh();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public Dimension getPreferredSize()
  {
    Dimension sliderSize = slider_.getPreferredSize();
    Dimension textSize   = text_.getPreferredSize();
    // The extra 5 matches the left inset of the text field.
    return new Dimension(sliderSize.width + textSize.width + 5,
                         Math.max(sliderSize.height, textSize.height));
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public Dimension getMinimumSize()
  {
    Dimension sliderSize = slider_.getMinimumSize();
    Dimension textSize   = text_.getMinimumSize();
    return new Dimension(sliderSize.width + textSize.width + 5,
                         Math.max(sliderSize.height, textSize.height));
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public Dimension getMaximumSize()
  {
    Dimension sliderSize = slider_.getMaximumSize();
    Dimension textSize   = text_.getMaximumSize();
    return new Dimension(sliderSize.width + textSize.width + 5,
                         Math.max(sliderSize.height, textSize.height));
  }


  /**
   * Add a change event listener to be notified when the slider
   * position changes.
   *
   * @param  listener  The listener to add.
   * @throws IllegalArgumentException if <Code>listener</code> is
   *                                  <code>null</code>.
   */
   public void addChangeListener(ChangeListener listener)
   {
     if (listener == null)
       throw new IllegalArgumentException("listenr cannot be null");

     // Remove then add keeps each listener only once and moves a re-added one to the end of the
     // notification order.
     listeners_.remove(listener);
     listeners_.add(listener);
   }


  /**
   * Remove a change event listener so that it no longer is notified when
   * the slider position changes.
   *
   * @param  listener  The listener to remove.
   * @throws IllegalArgumentException if <Code>listener</code> is
   *                                  <code>null</code>.
   */
   public void removeChangeListener(ChangeListener listener)
   {
     if (listener == null)
       throw new IllegalArgumentException("listenr cannot be null");

     listeners_.remove(listener);
   }


  /**
   * Return the current value of the slider, i.e. the visual value that
   * corresponds to the current slider position.
   *
   * @return   Current slider value.
   */
  public double getValue()
  {
    return value_;
  }


  /**
   * Set the current value of the slider, i.e. the visual value that
   * corresponds to the new slider position. Only values within the
   * minimum/maximum range for this slider are accepted. Values out
   * side this range are clamped to nearest interval end.
   * <p>
   * Registered change listeners will be notified if the given value
   * is different from the current slider value.
   *
   * @param  value   The new slider value.
   * @throws NullPointerException if <code>value</code> is null.
   */
  public void setValue(Number value)
  {
    double v = value.doubleValue();

    // The left end may be the larger one, so clamp against the smaller and larger of the two ends.
    double minValue = Math.min(leftValue_, rightValue_);
    double maxValue = Math.max(leftValue_, rightValue_);
        
    if (v < minValue) v = minValue;
    if (v > maxValue) v = maxValue;

    // An unchanged value fires no event and skips refresh, which also ends the feedback loop
    // between slider and text.
    if (v == value_) return;

    value_ = v;

    // Listeners are notified before the widgets are refreshed.
    for (ChangeListener listener : listeners_)
    {
      listener.stateChanged(new ChangeEvent(this));
    }

    refresh();
  }


  /**
   * Refresh the slider and text widget to their latest values.
   */
  private void refresh()
  {
    // Detached so that setting the slider and the text here does not call back into setValue.
    removeListeners();

    // The widget that caused the change is left alone; mutating a document during its own
    // notification is not allowed.
    if (!isUpdatingSlider_)
    {
      // Example: left 10, right 1, value 5.5 gives 1000 * (5.5 - 10) / (1 - 10) = 500. Equal ends
      // divide by zero, and Math.round turns the resulting NaN into 0.
      int v = (int) Math.round(SLIDER_MAX * (value_ - leftValue_) /
                               (rightValue_ - leftValue_));
      slider_.setValue(v);
    }

    if (!isUpdatingText_)
      text_.setText(format_.format(value_));

    addListeners();
  }


  /**
   * Add all listener interests to the underlying slider and text widgets.
   */
  private void addListeners()
  {
    slider_.addChangeListener(eventHandler_);
    text_.getDocument().addDocumentListener(eventHandler_);
  }


  /**
   * Remove all listener interests for the underlying slider and text widgets.
   */
  private void removeListeners()
  {
    slider_.removeChangeListener(eventHandler_);
    text_.getDocument().removeDocumentListener(eventHandler_);
  }


  /**
   * The class GUI event handler.
   */
  private class EventHandler
    implements ChangeListener,
               DocumentListener
  {
    @Override
    public void stateChanged(ChangeEvent event)
    {
      // Tells refresh not to push the value back into the slider being dragged.
      isUpdatingSlider_ = true;

      int value = slider_.getValue();
      // Inverse mapping: slider 500 with left 10 and right 1 gives 10 + 500 * -9 / 1000 = 5.5.
      double v = leftValue_ + value * (rightValue_ - leftValue_) / SLIDER_MAX;
      setValue(v);

      isUpdatingSlider_ = false;
    }

    @Override
    public void changedUpdate(DocumentEvent event)
    {
      isUpdatingText_ = true;

      try
      {
        // Partial input such as "" or "-" is ignored and the value stays unchanged; a clamped
        // value leaves the typed text as is.
        double value = Double.parseDouble(text_.getText());
        setValue(value);
      }
      catch (NumberFormatException e)
      {
        // Ignored
      }

      isUpdatingText_ = false;
    }

    @Override
    public void removeUpdate(DocumentEvent event)
    {
      changedUpdate(event);
    }

    @Override
    public void insertUpdate(DocumentEvent event)
    {
      changedUpdate(event);
    }
  }


  /**
   * Demo with a reversed range from 10 down to 1 and one decimal.
   */
  public static void main(String[] arguments)
  {
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    TextSlider t = new TextSlider(10, 1, 1);
    f.add(t);
    f.pack();
    f.setVisible(true);
  }
}
