package ca.syberia.util;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows error messages to the user.
 */
public class ErrorDisplay
{
	/**
	 * Shows a modal error dialog; on a headless system the message
	 * goes to System.err.
	 *
	 * @param message the error message
	 * @param title   the dialog title
	 */
	public static void display(final String message, final String title)
	{
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + message);
			return;
		}
		Runnable show = new Runnable() {
			public void run()
			{
				JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			show.run();
		else
			SwingUtilities.invokeLater(show);
	}
}
