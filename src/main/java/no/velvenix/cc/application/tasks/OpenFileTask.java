package no.velvenix.cc.application.tasks;

import java.io.File;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.ui.UiUtil;

/**
 * Task for opening a file regardless of file type.
 *
 */
public final class OpenFileTask extends Task
{
    /** File to open. */
    private final File file_;


	/**
	 * Construct task for opening a file regardless of file type.
	 *
	 * @param file  File to open. Must not be null.
     * @throws IllegalArgumentException  If file is null.
	 */
	public OpenFileTask (File file)
	{
		if (file == null)
			throw new IllegalArgumentException ("file cannot be null");

        file_ = file;
    }


    @Override
	public void run ()
	{
		// Runs on a pool thread rather than the caller's thread.
		UiUtil.open (file_);
	}


    @Override
    public int hashCode ()
    {
        // Equality by file lets ThreadRunner skip opening the same file again while an earlier
        // open is still running.
        return file_.hashCode ();
    }


    @Override
    public boolean equals (Object object)
	{
		if (object == null)
			return false;
		if (object == this)
			return true;
		if (!(object instanceof OpenFileTask))
			return false;

		OpenFileTask task = (OpenFileTask) object;

        if (!task.file_.equals (file_))
			return false;

		return true;
    }


    @Override
	public String toString ()
	{
        return "Open file " + file_;
	}
}
