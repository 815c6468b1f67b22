package no.velvenix.cc.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Lockable JComboBox.
 * 
 * @param <T>  Element type for this combo box.
 *
 */
public class LockableComboBox<T> extends JComboBox<T> {
  
  /** Map of currently locked items. */
  private final Map<Object, String[]> itemsLocked_ = new HashMap<>();
  
  /**
   * Listener that keeps locked items from staying selected.
   */
  private final EventHandler eventHandler_ = new EventHandler();
  
  
  /**
   * Construct an empty, lockable combo box. 
   */
  public LockableComboBox() {
    super();

    // Wraps the current renderer, so the look-and-feel rendering is kept and only the lock state
    // is added.
    setRenderer(new LockableItemRenderer(getRenderer()));
    addItemListener(eventHandler_);
  }


  /**
   * Specify whether or not the given item is locked.
   * Locked items cannot be selected.
   * 
   * @param item         Item to lock or unlock.
   * @param isLocked     True to lock the item, false to unlock it.
   * @param lockReasons  List of explanations as to why the item is locked.
   */
  public void setLocked(Object item, boolean isLocked, String ... lockReasons) {
    
    // Removing first lets a repeated lock replace the stored reasons. The reasons array is copied,
    // so later changes by the caller do not reach the map.
    itemsLocked_.remove(item);
    
    if (isLocked)
      itemsLocked_.put(item, Arrays.copyOf(lockReasons, lockReasons.length));
  }
  

  private final class LockableItemRenderer implements ListCellRenderer<T> {
    
    private final ListCellRenderer<? super T> defaultRenderer_;
    
    /**
     * Construct a lockable item renderer.
     * 
     * @param defaultRenderer  The default renderer. Cannot be null.
     */
    LockableItemRenderer(ListCellRenderer<? super T> defaultRenderer) {
     
      assert defaultRenderer != null : "defaultRenderer cannot be null";
      
      defaultRenderer_ = defaultRenderer;
    }

    
    @Override
    public Component getListCellRendererComponent(JList<? extends T> list,
                                                  T                  item,
                                                  int                index,
                                                  boolean            isSelected,
                                                  boolean            hasFocus) {
      
      // Items are matched by equals/hashCode. A null item is looked up too, since HashMap accepts
      // null keys.
      boolean isLocked = itemsLocked_.containsKey(item);
      String[] lockReasons = isLocked? itemsLocked_.get(item) : new String[0];
      
      if (isLocked) {
        // Locked items never render as selected or focused.
        isSelected = false;
        hasFocus = false;
      }
      
      // The cast requires the wrapped renderer to return a JLabel; any other component throws
      // ClassCastException.
      JLabel defaultLabel = (JLabel) defaultRenderer_.getListCellRendererComponent(list, 
                                                                                   item, 
                                                                                   index, 
                                                                                   isSelected, 
                                                                                   hasFocus);
      // A new label is created on each call, copying the look of the default label.
      LockableLabel label = new LockableLabel(defaultLabel);
      label.setLocked(isLocked, lockReasons);
      
      return label;
    }
  }
  
  
  private final class EventHandler implements ItemListener {

    private Object previousSelectedItem_ = null;
    
    @Override
    public void itemStateChanged(ItemEvent event) {

      // The listener is detached while the previous item is reselected, so that setSelectedItem
      // does not re-enter this handler.
      removeItemListener(this);
      
      Object selectedItem = getSelectedItem();
      
      // Runs for both deselect and select events and reads only the current selection. Choosing a
      // locked item reverts to the last unlocked one, which is null until such an item has been
      // selected.
      if (itemsLocked_.containsKey(selectedItem))
        setSelectedItem(previousSelectedItem_);
      else
        previousSelectedItem_ = selectedItem;

      addItemListener(this);
    }
  }
  
}
