/*
 * Builds a menu with one radio item per installed look and feel, selecting the item that matches
 * the current one. Choosing an item has the application switch to that look and feel, then
 * refreshes the component tree of every window and frame so the change shows at once.
 */
package no.velvenix.cc.application.ui;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import no.velvenix.cc.application.ApplicationBase;

/**
 * <p>
 * Menu for selecting the Look and Feel of a user interface application.
 * </p>
 */
public class LookAndFeelMenu extends JMenu
{
	private final ApplicationBase application_;
	/**
	 * One listener serves all items; it finds the chosen name through each item's client property.
	 */
	private final EventHandler eventHandler_ = new EventHandler ();

	public LookAndFeelMenu (ApplicationBase application)
	{
		if (application == null)
			throw new IllegalArgumentException ("application cannot be null");

		application_ = application;

		LookAndFeel currentLookAndFeel = UIManager.getLookAndFeel ();

		ButtonGroup buttonGroup = new ButtonGroup ();
		for (UIManager.LookAndFeelInfo lookAndFeelInfo : UIManager.getInstalledLookAndFeels ()) {
			String lookAndFeelName = lookAndFeelInfo.getName ();

			JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem ();
			// The handler reads this property rather than the item text.
			menuItem.putClientProperty ("lookAndFeelName", lookAndFeelName);
			menuItem.setText (lookAndFeelName);
			menuItem.setSelected (lookAndFeelName.equals (currentLookAndFeel.getName ()));
			menuItem.addActionListener (eventHandler_);
			// The button group keeps at most one item selected.
			buttonGroup.add (menuItem);
			super.add (menuItem);
		}
	}

	private final class EventHandler implements ActionListener
	{
		@Override
		public void actionPerformed (ActionEvent event)
		{
			JMenuItem menuItem = (JMenuItem) event.getSource ();
			String lookAndFeelName = (String) menuItem.getClientProperty ("lookAndFeelName");

			application_.setLookAndFeel (lookAndFeelName);
			// Without refreshing, open windows would keep their old UI delegates until rebuilt.
			for (Window window : Frame.getWindows ())
				SwingUtilities.updateComponentTreeUI (window);
			for (Frame frame : Frame.getFrames ())
				SwingUtilities.updateComponentTreeUI (frame);
		}

	}
}
