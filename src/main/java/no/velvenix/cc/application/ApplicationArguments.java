package no.velvenix.cc.application;

import java.util.Arrays;
import java.util.List;

/**
 * Command line arguments given to an application.
 */
public final class ApplicationArguments
{
  /** The arguments as given on the command line. */
  private final List<String> arguments_;


  /**
   * Create application arguments from the command line.
   * @param arguments   Command line arguments. Null not allowed.
   */
  public ApplicationArguments(String[] arguments)
  {
    if (arguments == null)
      throw new IllegalArgumentException("arguments cannot be null");

    arguments_ = Arrays.asList(arguments.clone());
  }


  /**
   * Test if the named option is given on the command line, that is, if
   * "-name" is among the arguments.
   * @param name   Name of option, without the leading "-". Null not allowed.
   * @return       True if the option is given, false if not.
   */
  public boolean isDefined(String name)
  {
    if (name == null)
      throw new IllegalArgumentException("name cannot be null");

    return arguments_.contains("-" + name);
  }
}
