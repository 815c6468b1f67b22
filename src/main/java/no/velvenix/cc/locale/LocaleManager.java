package no.velvenix.cc.locale;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the current locale, and gives the library's texts, dates and
 * times in it. Texts missing for the current locale are taken from English.
 */
public final class LocaleManager
{
  /** Class logger. */
  private final static Logger logger_ = Logger.getLogger(LocaleManager.class.getName());

  /** Base name of the text resources. The base bundle holds English. */
  private final static String TEXTS = "no.velvenix.cc.locale.Texts";

  /** The sole instance of this class. */
  private final static LocaleManager instance_ = new LocaleManager();

  /** Listeners for locale changes. */
  private final List<LocaleListener> listeners_ = new CopyOnWriteArrayList<>();

  /** Current locale. */
  private volatile Locale currentLocale_;

  /** Texts of the current locale. */
  private volatile ResourceBundle texts_;


  /**
   * Create the locale manager. Private to enforce singleton.
   */
  private LocaleManager()
  {
    setLocale(Locale.US);
  }


  /**
   * Return the sole instance of this class.
   *
   * @return  The locale manager. Never null.
   */
  public static LocaleManager getInstance()
  {
    return instance_;
  }


  /**
   * Set the current locale and load its texts.
   *
   * @param locale  New current locale. Non-null.
   */
  private void setLocale(Locale locale)
  {
    texts_ = ResourceBundle.getBundle(TEXTS, locale,
                                      ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    currentLocale_ = locale;
  }


  /**
   * Set the current locale, and tell the locale listeners.
   *
   * @param locale  New current locale. Non-null.
   * @throws IllegalArgumentException  If locale is null.
   */
  public void setCurrentLocale(Locale locale)
  {
    if (locale == null)
      throw new IllegalArgumentException("locale cannot be null");

    setLocale(locale);

    for (LocaleListener listener : listeners_)
      listener.localeChanged();
  }


  /**
   * Add a listener for locale changes.
   *
   * @param listener  Listener to add. Non-null.
   * @throws IllegalArgumentException  If listener is null.
   */
  public void addLocaleListener(LocaleListener listener)
  {
    if (listener == null)
      throw new IllegalArgumentException("listener cannot be null");

    listeners_.add(listener);
  }


  /**
   * Return the text of the given key in the current locale.
   *
   * @param key  Key of text. Non-null.
   * @return     The text, or the key itself if there is no such text.
   * @throws IllegalArgumentException  If key is null.
   */
  public String getText(String key)
  {
    if (key == null)
      throw new IllegalArgumentException("key cannot be null");

    try {
      return texts_.getString(key);
    }
    catch (MissingResourceException exception) {
      logger_.log(Level.WARNING, "Missing text: " + key);
      return key;
    }
  }


  /**
   * Return a date format of the current locale.
   *
   * @param style  Style, one of DateFormat's style constants.
   * @return       The date format. Never null.
   */
  public DateFormat getDateFormat(int style)
  {
    return DateFormat.getDateInstance(style, currentLocale_);
  }


  /**
   * Return a time format of the current locale.
   *
   * @param style  Style, one of DateFormat's style constants.
   * @return       The time format. Never null.
   */
  public DateFormat getTimeFormat(int style)
  {
    return DateFormat.getTimeInstance(style, currentLocale_);
  }


  /**
   * Return a date and time format of the current locale.
   *
   * @param dateStyle  Date style, one of DateFormat's style constants.
   * @param timeStyle  Time style, one of DateFormat's style constants.
   * @return           The date and time format. Never null.
   */
  public DateFormat getDateTimeFormat(int dateStyle, int timeStyle)
  {
    return DateFormat.getDateTimeInstance(dateStyle, timeStyle, currentLocale_);
  }


  /**
   * Return the given date as text in the current locale.
   *
   * @param date   Date to format. May be null.
   * @param style  Style, one of DateFormat's style constants.
   * @return       The date as text, or "" if date is null.
   */
  public String getDate(Date date, int style)
  {
    return date != null ? getDateFormat(style).format(date) : "";
  }


  /**
   * Return the given date as text in the current locale, in the
   * default style.
   *
   * @param date   Date to format. May be null.
   * @return       The date as text, or "" if date is null.
   */
  public String getDate(Date date)
  {
    return getDate(date, DateFormat.DEFAULT);
  }
}
