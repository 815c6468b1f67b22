/*
 * Fetches the locale manager instance and looks up one text key, ignoring the returned value.
 */
package no.velvenix.cc.ui;

import no.velvenix.cc.locale.LocaleManager;

public final class Test
{
  
  public static void main(String[] arguments)
  {
    LocaleManager localeManager = LocaleManager.getInstance();
    localeManager.getText("Select");
  }
  
}
