package no.velvenix.cc.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list where each item is shown as a check box. Clicking an enabled
 * item toggles its check and notifies the list selection listeners.
 * The check and enabled state of the items are kept by index.
 *
 * @param <T>  Type of the list items.
 */
public class CheckBoxList<T> extends JList<T>
{
  /** Indices of the checked items. */
  private final Set<Integer> checkedIndices_ = new HashSet<>();

  /** Indices of the disabled items. */
  private final Set<Integer> disabledIndices_ = new HashSet<>();


  /**
   * Construct an empty check box list with a DefaultListModel.
   */
  public CheckBoxList()
  {
    super(new DefaultListModel<T>());

    setCellRenderer(new CheckBoxRenderer());
    addMouseListener(new MouseHandler());
  }


  /**
   * Check or uncheck the item at the given index.
   *
   * @param index      Index of item.
   * @param isChecked  True to check the item, false to uncheck it.
   */
  public void setChecked(int index, boolean isChecked)
  {
    if (isChecked)
      checkedIndices_.add(index);
    else
      checkedIndices_.remove(index);

    repaint();
  }


  /**
   * Return whether the item at the given index is checked.
   *
   * @param index  Index of item.
   * @return       True if the item is checked, false otherwise.
   */
  public boolean isChecked(int index)
  {
    return checkedIndices_.contains(index);
  }


  /**
   * Enable or disable the item at the given index. A disabled item
   * cannot be toggled by the user.
   *
   * @param index      Index of item.
   * @param isEnabled  True to enable the item, false to disable it.
   */
  public void setEnabled(int index, boolean isEnabled)
  {
    if (isEnabled)
      disabledIndices_.remove(index);
    else
      disabledIndices_.add(index);

    repaint();
  }


  /**
   * Return whether the item at the given index is enabled.
   *
   * @param index  Index of item.
   * @return       True if the item is enabled, false otherwise.
   */
  public boolean isEnabled(int index)
  {
    return !disabledIndices_.contains(index);
  }


  /**
   * Renders each item as a check box.
   */
  private final class CheckBoxRenderer implements ListCellRenderer<T>
  {
    /** The check box used for rendering. */
    private final JCheckBox checkBox_ = new JCheckBox();

    /** {@inheritDoc} */
    @Override
    public Component getListCellRendererComponent(JList<? extends T> list,
                                                  T                  value,
                                                  int                index,
                                                  boolean            isSelected,
                                                  boolean            cellHasFocus)
    {
      checkBox_.setText(value != null ? value.toString() : "");
      checkBox_.setSelected(isChecked(index));
      checkBox_.setEnabled(list.isEnabled() && isEnabled(index));
      checkBox_.setFont(list.getFont());
      checkBox_.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
      checkBox_.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
      checkBox_.setOpaque(true);
      return checkBox_;
    }
  }


  /**
   * Toggles the check of an enabled item when it is clicked.
   */
  private final class MouseHandler extends MouseAdapter
  {
    /** {@inheritDoc} */
    @Override
    public void mousePressed(MouseEvent event)
    {
      if (!CheckBoxList.this.isEnabled())
        return;

      Point point = event.getPoint();
      int index = locationToIndex(point);
      if (index < 0)
        return;

      Rectangle bounds = getCellBounds(index, index);
      if (bounds == null || !bounds.contains(point) || !isEnabled(index))
        return;

      setChecked(index, !isChecked(index));
      fireSelectionValueChanged(index, index, false);
    }
  }
}
