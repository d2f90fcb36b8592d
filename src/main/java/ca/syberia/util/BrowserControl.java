package ca.syberia.util;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/**
 * Opens a URL in the system web browser.
 */
public class BrowserControl
{
	/**
	 * Displays <code>url</code> in the browser. A string without a scheme
	 * is taken as a file name. Failures are reported to the log.
	 *
	 * @param url the URL or file name
	 */
	public static void displayURL(String url)
	{
		try {
			URI uri = (url.indexOf(':') > 1) ? new URI(url) : new File(url).toURI();
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(uri);
				return;
			}
			String os = System.getProperty("os.name", "").toLowerCase();
			String[] cmd;
			if (os.startsWith("windows"))
				cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", uri.toString()};
			else if (os.startsWith("mac"))
				cmd = new String[] {"open", uri.toString()};
			else
				cmd = new String[] {"xdg-open", uri.toString()};
			Runtime.getRuntime().exec(cmd);
		}
		catch (Exception e) {
			Log.report(BrowserControl.class, 0, Log.ERROR, "could not display " + url + ": " + e);
		}
	}
}
