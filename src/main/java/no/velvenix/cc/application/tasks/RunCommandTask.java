/*
 * Runs a command string as an external process. run logs it, splits the trimmed string into
 * program and arguments, starts the process, and returns without waiting for it to finish.
 * Failures to start are logged, not thrown. Equality and hash go by the exact command string.
 */
package no.velvenix.cc.application.tasks;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import no.velvenix.cc.application.Task;

/**
 * Task which runs an operation system command. The command is split into
 * words at white space, as {@link Runtime#exec(String)} does, and its output
 * is discarded.
 *
 * @see Runtime#exec(String)
 */
public final class RunCommandTask extends Task
{
  private static final Logger logger_ = Logger.getLogger (RunCommandTask.class
                                                          .getName ());


  private final String command_;


  public RunCommandTask (String command)
  {
    if (command == null)
      throw new IllegalArgumentException ("command cannot be null");

    command_ = command;
  }


  @Override
  public void run ()
  {
    try {
      logger_.log (Level.INFO, "Running command '" + command_ + "'");
      // Trimming first matters because split on a leading space would give an empty first word,
      // for example "  ls  -l " becomes ["ls", "-l"].
      Process process = new ProcessBuilder (command_.trim ().split ("\\s+"))
        .redirectOutput (ProcessBuilder.Redirect.DISCARD)
        .redirectError (ProcessBuilder.Redirect.DISCARD)
        .start ();
      // Closing the child's standard input gives it end of input at once, since nothing will ever
      // write to it.
      process.getOutputStream ().close ();
    } catch (IOException exception) {
      logger_.log (Level.WARNING, "Command '" + command_ + "' failed", exception);
    }
  }


  @Override
  public int hashCode ()
  {
    return command_.hashCode ();
  }


  @Override
  public boolean equals (Object object)
  {
    if (object == null)
      return false;

    if (object == this)
      return true;

    if (!(object instanceof RunCommandTask))
      return false;

    final RunCommandTask task = (RunCommandTask) object;

    // Strings are compared as written, so "ls -l" and "ls  -l" are unequal tasks though they run
    // the same words.
    return command_.equals (task.command_);
  }


  @Override
  public String toString ()
  {
    return "Run command '" + command_ + "'";
  }
}
