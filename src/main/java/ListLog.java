import ca.syberia.util.PrintLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ListModel;

/**
 * this is a message logger that writes to a list model instead of a 
 *  TextArea.
 * 
 */
public class ListLog extends PrintLog {
	static final int DEFAULT_LENGTH = 100;

	private VectorListModel logList = new VectorListModel();
	private int maxlen = DEFAULT_LENGTH;
	private JMenu logMenu;
	private JRadioButtonMenuItem debugItem, verboseItem, normalItem;

	/**
	 * constructor 
	 * 
	 * @param maxLogLength log will be trimmed to this length
	 */
	public ListLog(int maxLogLength) {
		// Zero or a negative length keeps the default of 100. The no-argument constructor relies
		// on this by passing 0.
		if (maxLogLength > 0) {
			maxlen = maxLogLength;
		}
		logMenu = createMenu();
	}

	/**
	 * constructor - sets default log length = 100 messages
	 */
	public ListLog() {
		this(0);
	}

	/**
	 *  Updates the settings held in the NaqsViewSettings
	 *  instance.
	 *
	 *@param  naqsSettings  the settings instance to be updated
	 */
	public void updateSettings(NaqsViewSettings naqsSettings) {
		// Records the current level in the LogSettings held by naqsSettings.
		LogSettings settings = naqsSettings.getLogSettings();
		settings.setVerbosity(getVerbosity());
	}

	/**
	 *  Applies new settings from NaqsViewSettings.
	 *
	 *@param  newSettings  The new settings
	 */
	public void applySettings(NaqsViewSettings newSettings) {
		LogSettings settings = newSettings.getLogSettings();
		setVerbosity(settings.getVerbosity());

		// update menu
		updateVerbosityMenu();
	}

	/**
	 *  Creates the log messages viewer menu.
	 * 
	 * @return a <code>JMenu</code> containing the menu
	 */
	protected JMenu createMenu() {
		// No item is selected until updateVerbosityMenu runs. Levels map as Debug 0, Verbose 1 and
		// Info 2.
		JMenu menu = new JMenu("Log");
		menu.setMnemonic('L');

		debugItem = new JRadioButtonMenuItem("Debug");
		verboseItem = new JRadioButtonMenuItem("Verbose");
		normalItem = new JRadioButtonMenuItem("Info");

		ItemListener verbosityChanger = new VerbosityAction();
		debugItem.addItemListener(verbosityChanger);
		verboseItem.addItemListener(verbosityChanger);
		normalItem.addItemListener(verbosityChanger);

		JMenuItem mi;
		mi = menu.add(debugItem); mi.setMnemonic('D');
		mi = menu.add(verboseItem); mi.setMnemonic('V');
		mi = menu.add(normalItem); mi.setMnemonic('N');

		ButtonGroup verbosityGroup = new ButtonGroup();
		verbosityGroup.add(debugItem);
		verbosityGroup.add(verboseItem);
		verbosityGroup.add(normalItem);

		menu.addSeparator();

		mi = menu.add("Clear Log"); mi.setMnemonic('C');
		mi.addActionListener(new ClearAction());

		return menu;
	}

	/**
	 * gets the list data model of the all messages
	 * 
	 * @return a <code>ListModel</code> containing all messages
	 */
	public ListModel getLogList() {
		return logList;
	}

	/**
	 * provides menu that is used to manipulate log messages
	 * 
	 * @return the menu
	 */
	public JMenu getMenu() {
		return logMenu;
	}

	/**
	 * outputs the log message 
	 */
	protected void report(String formattedMessage) {
		// append message to the vector data model
		logList.append(formattedMessage);

		// trim the log if neccesary
		if (logList.getSize() > maxlen) {
			// One oldest message is removed per append, so after each report the list holds at
			// most maxlen messages, 100 with the default.
			logList.remove(0);
		}
	}

	/**
	 * empties set of messages
	 */
	public void removeAll() {
		logList.clear();
	}

	/**
	 * change verbosity to match the menu selection
	 */
	protected void changeVerbosity() {
		// Any selection other than Debug or Verbose counts as Info, level 2.
		if (debugItem.isSelected()) {
			setVerbosity(0);
		} else if (verboseItem.isSelected()) {
			setVerbosity(1);
		} else {
			setVerbosity(2);
		}
	}

	/**
	 * update verbosity menu
	 */
	protected void updateVerbosityMenu() {
		// Any level other than 0 or 1 selects Info. Selecting an item that was not already
		// selected fires an item event, which calls changeVerbosity and maps an out-of-range level
		// to 2.
		int verbosity = getVerbosity();
		if (verbosity == 0) {
			debugItem.setSelected(true);
		} else if (verbosity == 1) {
			verboseItem.setSelected(true);
		} else {
			normalItem.setSelected(true);
		}
	}

	/**
	 *  action command for menu --- clears the log
	 */
	class ClearAction implements ActionListener {
		/**
		 *  Removes all messages
		 */
		public void actionPerformed(ActionEvent e) {
			removeAll();
		}
	}

	/**
	 *  action command for menu --- changes log verbosity
	 */
	class VerbosityAction implements ItemListener {
		/**
		 * executes the menu selection command
		 */
		public void itemStateChanged(ItemEvent e) {
			// The group also fires DESELECTED for the previous item. Acting only on SELECTED sets
			// the verbosity once per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				changeVerbosity();
			}
		}
	}

	/**
	 * set message verbosity
	 * 
	 * @param val	the verbosity level
	 */
	public void setVerbosity(int val) {
		super.setVerbosity(val);
	}

	/**
	 * returns the message verbosity 
	 * 
	 * @return the verbosity level
	 */
	public int getVerbosity() {
		return super.getVerbosity();
	}
}

// end of ListLog
