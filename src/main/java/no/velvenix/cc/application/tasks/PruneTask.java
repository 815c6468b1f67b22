package no.velvenix.cc.application.tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventManager;

/**
 * Task for recursively deleting empty folders in a file system.
 * This does not affect files, only folders. Any empty folder
 * below the root folder is deleted, and empty folders generated
 * from deletion of other empty folders are also removed.
 */
public final class PruneTask extends Task
{
  private static final Logger logger_ = Logger.getLogger (PruneTask.class
                                                          .getName ());
  
  
  // Root folder
  private final File root_;
  
  
  public PruneTask (File root)
  {
    if (root == null)
      throw new IllegalArgumentException ("root cannot be null");
    
    root_ = root;
  }
  
  
  /**
   * Delete empty folders starting from <code>root</code>.
   * 
   * @param root Top search folder. Must not be <code>null</code>.
   * @param removedFolders List of deleted folders. Must not be <code>null</code>.
   */  
  private void prune (File          root,
                      List<File> removedFolders)
  {
    assert root != null : "root cannot be null";
    assert removedFolders != null : "removedFolders cannot be null";
    
    // Skip if root is not a folder
    if (!root.isDirectory ())
      return;
    
    // Prune any empty sub folders
    File[] children = root.listFiles ();
    // listFiles returns null on an I/O error, and the folder's children are then skipped.
    if (children != null) {
      for (File child : children) {
        prune (child, removedFolders);
      }
    }
    
    // Prune this folder if empty, unless it is the root folder itself
    children = root.listFiles ();
    // A null listing also counts as empty. Deleting a folder that still has content then fails,
    // and the failure is logged.
    boolean isEmpty = (children == null  ||  children.length == 0);
    // The root is kept even when it ends up empty.
    if (isEmpty  &&  !root.equals (root_)) {
      try {
        Files.delete (root.toPath ());
        removedFolders.add (root);
      } catch (IOException exception) {
        logger_.log (Level.WARNING, "Unable to delete " + root, exception);
      }      
    }
  }
  
  
  @Override
  public void run ()
  {
    // Holds only folders that were actually deleted, deepest first.
    final List<File> removedFolders = new ArrayList<> ();
    
    prune (root_, removedFolders);    

    // Sent even when nothing was deleted, in which case the list is empty.
    EventManager.getInstance ().notify ("FilesDeleted", removedFolders);
  }

  
  @Override
  public int hashCode ()
  {
    return root_.hashCode ();
  }
  
  
  @Override
  public boolean equals (Object object)
  {
    if (object == null)
      return false;
    
    if (object == this)
      return true;
    
    if (!(object instanceof PruneTask))
      return false;
    
    final PruneTask task = (PruneTask) object;
    
    if (!task.root_.equals (root_))
      return false;
        
    return true;
  }
  
  
  @Override
  public String toString () 
  {
	return "Prune " + root_;
  }
}
