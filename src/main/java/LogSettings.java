import java.awt.Rectangle;
import java.io.Serializable;

/**
 *  The LogSettings class is a data structure that stores
 *  settings for the log (message) viewer.  The settings are kept
 *  in a separate class so that the log viewer does not have to
 *  be altered to change the settings mechanism, and also to allow
 *  the settings to be grouped together in a hierarchical manner.
 * 
 */
public class LogSettings implements Serializable {
	private int verbosity;
	private boolean isVisible = false;
	/**
	 * Starts as an empty rectangle at the origin until setBounds is called.
	 */
	private Rectangle bounds = new Rectangle();

	/**
	 *  Constructor. Verbosity level defaults to 2.
	 */
	public LogSettings() {
		// Default level 2 matches the Info item in ListLog's menu.
		this(2);
	}

	/**
	 *  Initializes LogSettings with the given log verbosity level.
	 *
	 *@param  theVerbosity  The given verbosity.
	 */
	public LogSettings(int theVerbosity) {
		verbosity = theVerbosity;
	}

	/**
	 *  Sets the logger's verbosity level.
	 *
	 *@param  theVerbosity  the verbosity level value
	 */
	public void setVerbosity(int theVerbosity) {
		verbosity = theVerbosity;
	}

	/**
	 *  Gets the logger's verbosity level.
	 *
	 *@return    the verbosity level value
	 */
	public int getVerbosity() {
		return verbosity;
	}

	/**
	 *  Compares two log settings for equality.  The two settings are
	 *  equal if their verbosity level, window bounds and visibility
	 *  are equal.
	 *
	 *@param  obj  the object to compare with
	 *@return      true if the settings are equal
	 */
	public boolean equals(Object obj) {
		// Settings are equal only if verbosity, bounds and visibility all match. A null or
		// non-LogSettings argument gives false.
		if (obj instanceof LogSettings) {
			LogSettings other = (LogSettings) obj;
			// verbosity must match
			if (verbosity != other.verbosity) return false;
			// bounds must match
			if (!bounds.equals(other.bounds)) return false;
			// visibility must match
			if (isVisible != other.isVisible) return false;

			return true;
		} else
			return false;
	}

	/**
	 *  Set the Frame's current bounds.
	 *
	 *@param  b  the Rectangle that hold the bounds.
	 */
	public void setBounds(Rectangle b) {
		// Stores a copy, so later changes to the caller's Rectangle do not alter these settings.
		bounds = new Rectangle(b);
	}

	/**
	 *  Set the Frame's current visibility flag.
	 *
	 *@param  v  true if the Frame is visible.
	 */
	public void setIsVisible(boolean v) {
		isVisible = v;
	}

	/**
	 *  Get the "current" bounds stored in the settings.
	 *
	 *@return    Rectangle that holds the bounds.
	 */
	public Rectangle getBounds() {
		// Returns the stored Rectangle itself, so changing it changes these settings.
		return bounds;
	}

	/**
	 *  Get the "current" visibility stored in the settings.
	 *
	 *@return    the visibility flag.
	 */
	public boolean getIsVisible() {
		return isVisible;
	}

}
