package no.velvenix.cc.application.tasks;

import java.io.File;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventManager;
import no.velvenix.cc.io.FileCopy;
import no.velvenix.cc.io.FileUtil;

/**
 * Source file copy task. Source file may be copied and renamed in one operation.
 *
 */
public final class CopyFileTask extends Task
{
    /** Class logging. */
	private final static Logger logger_ =
		Logger.getLogger (CopyFileTask.class.getName ());

    /** Source file to copy. */
    private final File sourceFile_;

    /** Destination folder. */
    private final File destinationFolder_;

    /** Optional new file name. */
    private final String newName_;


	/**
	 * Construct task to copy source to target folder.
	 * The target file may be renamed in the same operation.
	 *
	 * @param sourceFile  Source file. Must not be null.
     * @param destinationFolder  Destination folder. Must not be null.
	 * @param newName  New file name. Null to skip
     * @throws IllegalArgumentException  If source file or destination folder is null.
	 */
	public CopyFileTask (File sourceFile, File destinationFolder, String newName)
	{
		if (sourceFile == null)
			throw new IllegalArgumentException ("sourceFile cannot be null");

        if (destinationFolder == null)
			throw new IllegalArgumentException ("destinationFolder cannot be null");

        sourceFile_ = sourceFile;
        destinationFolder_ = destinationFolder;
        newName_ = newName;
    }


    @Override
	public void run ()
	{
        // Copy file, rename it if requested, and notify if the copy was OK
        File toFolder = destinationFolder_;
		// The copy keeps the source name inside toFolder, as the File built below assumes.
		// Renaming is a separate second step.
		boolean isOk = FileCopy.copy (sourceFile_, toFolder);
		if (isOk) {
			String originalFileName = sourceFile_.getName ();
			// A null newName keeps the original name. Renaming happens only when the names differ.
			String newFileName = (newName_ != null  ?  newName_  :  sourceFile_.getName ());

			File newFile = new File (toFolder, originalFileName);
			if (!newFileName.equals (originalFileName)) {
				// If renaming fails, the copy stays under the original name, and that file is the
				// one reported.
				isOk = FileUtil.rename (newFile, newFileName);
				if (!isOk)
					logger_.log (Level.INFO,
						         "Unable to rename copied file from " + originalFileName +
                                 " to " + newFileName + ". Continue with " + originalFileName + ".");
                else
                    newFile = new File (toFolder, newFileName);
			}

			logger_.log (Level.INFO, "Copied " + sourceFile_ + " to " + toFolder +
								     " as " +  newFile.getName ());

			// Sent only after a successful copy. The list always holds exactly one file, under its
			// final name.
			EventManager.getInstance ().notify ("FilesCreated",
				                                Arrays.asList (new File[] {newFile}));
		}

		else
			logger_.log (Level.WARNING, "Unable to copy " + sourceFile_ + " to " + toFolder);
	}


    @Override
    public int hashCode ()
    {
        // A null newName contributes 0. This keeps the hash consistent with equals, where two null
        // names are equal.
        return sourceFile_.hashCode () * 7 +
               destinationFolder_.hashCode () * 3 +
               (newName_ != null ?  newName_.hashCode ()  :  0);
    }


    @Override
    public boolean equals (Object object)
	{
		if (object == null)
			return false;
		if (object == this)
			return true;
		if (!(object instanceof CopyFileTask))
			return false;

		CopyFileTask task = (CopyFileTask) object;

		if (!task.sourceFile_.equals (sourceFile_))
			return false;

		if (!task.destinationFolder_.equals (destinationFolder_))
			return false;

        // Two null names are equal. A null name and a non-null name are not, in either order.
        if (task.newName_ != null  &&  !task.newName_.equals (newName_))
            return false;

        else if (task.newName_ == null  &&  newName_ != null)
            return false;

		return true;
    }


    @Override
	public String toString ()
	{
        StringBuilder s = new StringBuilder ();
        s.append ("Copy " + sourceFile_ + " to " + destinationFolder_);
        if (newName_ != null)
            s.append (" as " + newName_);

        return s.toString ();
    }
}
