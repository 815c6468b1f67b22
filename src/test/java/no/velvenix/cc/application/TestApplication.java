package no.velvenix.cc.application;

/**
 * An application as a program builds one, for the tests. Its resources are in
 * src/test/resources/no/velvenix/cc/application; its product site is src/test/resources/site.
 */
public class TestApplication extends ApplicationBase
{
  /**
   * Left empty, because the tests call the application's methods directly.
   */
  @Override
  public void run()
  {
    // Nothing: the tests drive the application
  }
}
