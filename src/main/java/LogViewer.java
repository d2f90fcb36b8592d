import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * <p> viewer for log messages - displays the log messages in a
 * window containing a scrolling JList of log message items
 * 
 */

public class LogViewer extends BasicViewer {
	JList list;

	/**
	 * constructor
	 * 
	 * @param aList	JList containing log message items to be displayed in
	 *				scrolling window
	 * @param frame	the current top level frame
	 */
	public LogViewer(JList aList, Frame frame) {
		super(frame);

		list = aList;

		list.setFont(new Font("MonoSpaced", Font.PLAIN, 12));

		JScrollPane jpane = new JScrollPane(list);
		Container content = getContentPane();
		content.add(jpane);
		// pack runs after the scroll pane is added, so the window sizes to the list.
		pack();
	}

	/**
	 *  Updates the settings held in the NaqsViewSettings
	 *  instance.
	 *
	 *@param  settings  the settings instance to be updated
	 */
	public void updateSettings(NaqsViewSettings settings) {
		LogSettings logSettings = settings.getLogSettings();

		Rectangle bounds = getBounds();

		// The settings keep a copy of the bounds, so later moves of the window do not alter the
		// saved value.
		logSettings.setBounds(bounds);
		logSettings.setIsVisible(isVisible());
	}

	/**
	 *  Applies new settings from NaqsViewSettings.
	 *
	 *@param  settings  The new settings
	 */
	public void applySettings(NaqsViewSettings settings) {
		LogSettings logSettings = settings.getLogSettings();

		// Bounds are applied before visibility so the window appears at the stored position and
		// size. Until bounds are saved, they are the empty default rectangle.
		setBounds(logSettings.getBounds());

		setVisible(logSettings.getIsVisible());
	}
}
