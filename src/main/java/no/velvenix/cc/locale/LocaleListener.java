package no.velvenix.cc.locale;

/**
 * Listener for changes of the current locale in the {@link LocaleManager}.
 */
public interface LocaleListener
{
  /**
   * Called when the current locale has changed.
   */
  void localeChanged();
}
