package no.velvenix.cc.ui.viewmanager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import no.velvenix.cc.images.CommonIcon;
import no.velvenix.cc.locale.LocaleListener;
import no.velvenix.cc.ui.FlatButton;

/**
 * Class that wraps a view class and provides extra services;
 * close and detach.
 *
 * <pre>
 <code>

 class MyView extends View 
 {
   @Override
   public String getTitle()
   {
     return "My View Title";
   }

   @Override
   public Icon getIcon()
   {
     return CommonIcon.get("myViewIcon16x16.png");
   }

   @Override
   public boolean isClosable()
   {
     return true;
   }
   
   @Override
   public boolean isDetachable()
   {
     return false;
   }
   
   @Override
   public Component getComponent() 
   {
     return new JPanel();
   }

   @Override
   public List<Component> getToolBarItems()
   {
     List<Component> toolBarItems = new ArrayList<>();
     toolBarItems.add(new JButton("A Button"));
     toolBarItems.add(new JButton("Another Button"));
     
     return toolBarItems;
   }

</code>
 * </pre>
 *
 */
public abstract class View
{
  // Identifies the view uniquely
  private final Object    instance_;

  private final JToolBar   toolBar_         = new JToolBar();
  private final JPanel     topLevel_        = new JPanel(new BorderLayout());
  private final JPanel     tabComponent_    = new JPanel();
  private final JLabel     titleLabel_      = new JLabel();
  private final JButton    closeButton_     = new FlatButton();
  private final JButton    detachButton_    = new FlatButton();
  private final EventHandler eventHandler_ = new EventHandler();

  protected View(Object instance)
  {
    instance_ = instance;
  }

  private void refreshLocale()
  {
    refreshTitle();
  }

  /**
   * @return The title text of the view. Default title is empty.
   */
  public String getTitle()
  {
    return "";
  }

  /**
   * @return The optional tool tip for the view
   */
  public String getToolTipText()
  {
    return null;
  }

  /**
   * @return The title icon for the view. Default icon is none.
   */
  public Icon getIcon()
  {
    return null;
  }

  /**
   * @return Whether this window is closeable. Default is yes.
   */
  public boolean isClosable()
  {
    return true;
  }

  /**
   * @return Whether this view is detachable from the 
   *         application main frame. Default is yes.
   */
  public boolean isDetachable()
  {
    return true;
  }

  /**
   * @return A list of all the view tool bar items.
   */
  public List<Component> getToolBarItems()
  {
    return new ArrayList<>();
  }

  /**
   * @return The view component.
   */
  public abstract Component getComponent();

  /**
   * @return An own toplevel widget container.
   */
  Component getTopLevel()
  {
    // Only the first call adds the view component. Later calls reuse topLevel_, so getComponent
    // runs once as long as nothing else adds children.
    if (topLevel_.getComponentCount() == 0)
      topLevel_.add(getComponent(), BorderLayout.CENTER);

    return topLevel_;
  }

  /**
   * @return The tab widget for the view.
   */
  Component getTabComponent()
  {
    // The tab widget is rebuilt on every call. Each call resets the layout, adds the label and
    // buttons again, and registers eventHandler_ on the buttons once more.
    buildTabComponent();

    return tabComponent_;
  }

  /**
   * Reads getIcon and getTitle again. Call this after either of them starts returning a different
   * value.
   */
  void refreshTitle()
  {
    titleLabel_.setIcon(getIcon());
    titleLabel_.setText(getTitle());
  }

  private void buildTabComponent()
  {
    // Not opaque, so the tab's own background shows through.
    tabComponent_.setOpaque(false);
    tabComponent_.setLayout(new GridBagLayout());

    //
    // Build and add the label
    //
    titleLabel_.setOpaque(false);

    GridBagConstraints c = new GridBagConstraints();
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.anchor     = GridBagConstraints.WEST;
    c.gridx      = 0;
    c.gridy      = 0;
    // The label takes all extra width, which pushes the buttons to the east edge.
    c.weightx    = 1.0;
    c.weighty    = 0.0;
    c.insets     = new Insets(0, 0, 0, 0);
    ((GridBagLayout) tabComponent_.getLayout()).setConstraints(titleLabel_, c);
    tabComponent_.add(titleLabel_);

    //
    // Build and add the detach button, if present
    
    int x        = 1;
    // hSpace is the gap between the label and the first button only.
    int hSpace   = 20;
    
    if (isDetachable())
    {
      detachButton_.setOpaque(false);
      detachButton_.setIcon(CommonIcon.get("newWindow16x16.png"));
      detachButton_.setRolloverIcon(CommonIcon.get("newWindowActive16x16.png"));
      detachButton_.setPressedIcon(CommonIcon.get("newWindowActive16x16.png"));
      detachButton_.addActionListener(eventHandler_);
      detachButton_.setBorderPainted(false);

      c = new GridBagConstraints();
      c.fill    = GridBagConstraints.NONE;
      c.anchor  = GridBagConstraints.EAST;
      c.gridx   = x++;
      c.gridy   = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets  = new Insets(0, hSpace, 0, 0);
      ((GridBagLayout) tabComponent_.getLayout()).setConstraints(detachButton_, c);
      tabComponent_.add(detachButton_);
      
      // With the x++ above, the close button lands in column 3 and column 2 stays empty. An empty
      // GridBagLayout column takes no width.
      x++;
      // The close button then sits directly beside the detach button.
      hSpace = 0;
    }
    
    //
    // Build and add the close button, if present
    if (isClosable())
    {
      closeButton_.setOpaque(false);
      closeButton_.setIcon(CommonIcon.get("closebw16x16.png"));
      closeButton_.setRolloverIcon(CommonIcon.get("closeTab16x16.png"));
      closeButton_.setPressedIcon(CommonIcon.get("closeTab16x16.png"));
      closeButton_.addActionListener(eventHandler_);
      closeButton_.setBorderPainted(false);

      c = new GridBagConstraints();
      c.fill    = GridBagConstraints.NONE;
      c.anchor  = GridBagConstraints.EAST;
      c.gridx   = x++;
      c.gridy   = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets  = new Insets(0, hSpace, 0, 0);
      ((GridBagLayout) tabComponent_.getLayout()).setConstraints(closeButton_, c);
      tabComponent_.add(closeButton_);
    }
    
    // Title and icon are set last, so the tab shows the current getTitle and getIcon values.
    refreshLocale();
  }

  /**
   * Private class catching events from all the buttons.
   */
  private final class EventHandler implements ActionListener, LocaleListener
  {
    /**
     * A locale change only refreshes the title label.
     */
    @Override
    public void localeChanged()
    {
      View.this.refreshLocale();
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
    }
  }
}
