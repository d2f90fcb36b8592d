/*
 * Modal dialog for picking a history interval as a start date, a start time and a duration in a
 * chosen unit. Construction builds the fields, fills them from the shared plot settings or from
 * the defaults passed in, and shows the dialog; the modal show blocks until OK or Cancel disposes
 * it, after which the caller reads getSuccess, getStartTime and getDuration. In Most Recent mode,
 * editing the duration moves the start and editing the start changes the duration, both measured
 * from the end of the available time. In From Start Time mode the two fields don't affect each
 * other. OK stores the start and the duration in seconds back into the plot settings.
 */
import ca.syberia.uitools.DateEntryField;
import ca.syberia.uitools.DoubleEntryField;
import ca.syberia.uitools.TimeEntryField;
import ca.syberia.util.ErrorDisplay;
import ca.syberia.util.NmxDateFormat;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HistoryDurationDialog extends JDialog
{
	protected DateEntryField dateField;
	protected TimeEntryField timeField;
	private JComboBox unitsBox;
	private DoubleEntryField durationField;
	private Checkbox startTimeCheck;
	protected Checkbox mostRecentCheck;
	protected CheckboxGroup checkboxGroup;
	private DoubleNode node;
	/**
	 * Holds the chosen start and duration together with the available range. The range is fixed at
	 * construction, and only OK changes the start and duration.
	 */
	protected HistoryDuration data;

	/**
	 * Stays false unless OK passes validation.
	 */
	private boolean m_success = false;

	/**
	 * These indices follow the order in which the unit names are added to the combo box in
	 * createTimeAndDurationPanel.
	 */
	private static final int SECONDS_INDEX = 0;
	private static final int MINUTES_INDEX = 1;
	private static final int HOURS_INDEX = 2;
	private static final int DAYS_INDEX = 3;

	private static final String SECONDS = "Seconds";
	private static final String MINUTES = "Minutes";
	private static final String HOURS = "Hours";
	private static final String DAYS = "Days";

	private static final String START_TIME = "From Start Time";
	private static final String MOST_RECENT_TIME = "Most Recent";

	/**
	 * Constructor for existsing station.
	 */
	public HistoryDurationDialog(DoubleNode aNode) throws IOException
	{
		setModal(true);

		node = aNode;

		setTitle(node.getStationName());
		// The node's data range serves as the available window and also as the default interval,
		// which starts at the minimum and covers the whole range.
		double minTime = node.getMinDataServerTime();
		double maxTime = node.getMaxDataServerTime();
		data = new HistoryDuration(minTime, maxTime - minTime, minTime, maxTime);

		finishConstruction();
	}

	public HistoryDurationDialog(double start, double duration)
	        throws IOException
	{
		setModal(true);
		// The available window ends now. The long division drops the milliseconds, so the end is
		// in whole seconds.
		data = new HistoryDuration(start, duration, start, System
		        .currentTimeMillis() / 1000);
		node = null;

		finishConstruction();
	}

	private void finishConstruction()
	{

		// initDialog must run before applySettings, which writes into the fields initDialog
		// creates. setSize then replaces the packed size.
		initDialog();
		applySettings();
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = screen.width / 6;
		int y = screen.height / 6;
		setLocation(x, y);
		setSize(new java.awt.Dimension(400, 200));
		show();
	}

	public double getStartTime()
	{
		return data.getStartTime();
	}

	public double getDuration()
	{
		return data.getDuration();
	}

	private int getSelectedUnitsIndex(String units)
	{
		// Matches the combo box labels without regard to case; any other string falls back to
		// seconds.
		if (units.equalsIgnoreCase(SECONDS))
			return SECONDS_INDEX;
		else if (units.equalsIgnoreCase(MINUTES))
			return MINUTES_INDEX;
		else if (units.equalsIgnoreCase(HOURS))
			return HOURS_INDEX;
		else if (units.equalsIgnoreCase(DAYS))
			return DAYS_INDEX;

		return SECONDS_INDEX;
	}

	private void applySettings()
	{
		PlotSettings settings = HistoryViewer.getPlotSettings();

		if (settings == null)
		{
			// With no stored settings, the defaults are shown in seconds, which is the combo box's
			// initial unit.
			double start = data.getStartTime();
			timeField.setValue(start);
			dateField.setValue(start);
			double dur = data.getDuration();
			durationField.setValue(dur);
		}
		else
		{
			// Stored settings hold the duration in seconds along with a unit name, so the unit is
			// restored and the duration is scaled into it.
			if (settings.getMostRecent())
				checkboxGroup.setSelectedCheckbox(mostRecentCheck);

			int index = getSelectedUnitsIndex(settings.getUnitString());
			if (!settings.getUnitString().equalsIgnoreCase(SECONDS))
				unitsBox.setSelectedIndex(getSelectedUnitsIndex(settings
				        .getUnitString()));

			double dur = settings.getDuration();
			// A stored duration or start of zero counts as unset and falls back to the constructor
			// defaults.
			if (dur == 0)
				dur = data.getDuration();

			// this messy piece of code takes care of the scaling of the
			// duration
			// duration is in seconds and needs to be tranferred over to
			// whatever unit (seconds, minutes,hours,days) is specified
			switch (index)
			{
			// The cases fall through on purpose: days divide by 24, 60 and 60, hours by 60 and 60,
			// and minutes by 60. For example, 7200 seconds with Hours gives 7200/60/60 = 2.
			case DAYS_INDEX:
				dur /= 24;
			case HOURS_INDEX:
				dur /= 60;

			case MINUTES_INDEX:
				dur /= 60;

			default:
			} // end switch

			durationField.setValue(dur);

			// In Most Recent mode the start comes from the duration, not from the settings.
			if (checkboxGroup.getSelectedCheckbox() == mostRecentCheck)
			{
				updateTimesFromDuration();
			}
			else
			{
				double start = settings.getStartTime();
				if (start == 0)
					start = data.getStartTime();
				timeField.setValue(start);
				dateField.setValue(start);
			}

		}
	}

	/**
	 * Returns the duration in seconds
	 * 
	 * @return duration in seconds (regardless of units)
	 */
	protected double getDurationInSeconds()
	{
		double retVal = durationField.getValue();
		switch (unitsBox.getSelectedIndex())
		{
		// Falls through like the switch in applySettings but multiplies: 2 days gives 2*24*60*60 =
		// 172800 seconds.
		case DAYS_INDEX:
			retVal *= 24;
		case HOURS_INDEX:
			retVal *= 60;

		case MINUTES_INDEX:
			retVal *= 60;

		default:
		} // end switch
		return retVal;
	}

	private String getTimeAvailableText()
	{
		// Without a node there is no known range, so initDialog leaves the label out.
		if (node == null)
			return null;

		NmxDateFormat format = new NmxDateFormat();
		return "Time Available: " +
		        format.format(data.getTimeAvailableStart()) + " to "
		        + format.format(data.getTimeAvailableEnd());
	}

	private void initDialog()
	{

		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		setResizable(true);

		// add the time available label as a non-editable test field
		String text = getTimeAvailableText();
		if (text != null)
		{
			JTextField label = new JTextField(text);
			label.setForeground(Color.red.darker());
			label.setEditable(false);
			pane.add(label, BorderLayout.NORTH);
		}

		JPanel timePanel = createTimeAndDurationPanel();
		pane.add(timePanel, BorderLayout.CENTER);

		JPanel buttonPanel = createButtonPanel();
		pane.add(buttonPanel, BorderLayout.SOUTH);

		pack();
	}

	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton button = new JButton("Ok");
		button.setPreferredSize(new Dimension(100, 30));
		button.addActionListener(new OkButtonAction());
		buttonPanel.add(button);
		button = new JButton("Cancel");
		button.setPreferredSize(new Dimension(100, 30));
		button.addActionListener(new CancelButtonAction());
		buttonPanel.add(button);

		return buttonPanel;
	}

	private JPanel createTimeAndDurationPanel()
	{
		// Two rows of four: labels on top and fields below, with an empty label above the units
		// box.
		JPanel timePanel = new JPanel(new GridLayout(2, 4, 10, 0));
		dateField = new DateEntryField(0);
		dateField.addActionListener(new TimesActionListener());
		dateField.addFocusListener(new TimesFocusListener());
		timeField = new TimeEntryField(0);
		timeField.addActionListener(new TimesActionListener());
		timeField.addFocusListener(new TimesFocusListener());

		durationField = new DoubleEntryField(0);
		durationField.addActionListener(new DurationActionListener());
		durationField.addFocusListener(new DurationFocusListener());

		Vector units = new Vector();
		units.add(SECONDS);
		units.add(MINUTES);
		units.add(HOURS);
		units.add(DAYS);

		unitsBox = new JComboBox(units);

		// Switching units keeps the number in the field but reads it in the new unit. For example,
		// 60 with Seconds changed to Minutes moves a Most Recent start back 3600 seconds instead
		// of 60.
		unitsBox.addActionListener(new DurationActionListener());

		timePanel.add(new JLabel("Start Date"));
		timePanel.add(new JLabel("Start Time"));
		timePanel.add(new JLabel("Duration"));
		timePanel.add(new JLabel(""));
		timePanel.add(dateField);
		timePanel.add(timeField);
		timePanel.add(durationField);
		timePanel.add(unitsBox);

		JPanel cBoxPanel = getTimeTypeBox();

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(
		        "Set History Time Interval"));
		panel.add(timePanel, BorderLayout.NORTH);
		panel.add(cBoxPanel, BorderLayout.SOUTH);

		return panel;
	}

	private JPanel getTimeTypeBox()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());

		checkboxGroup = new CheckboxGroup();

		// Create the check boxes.
		startTimeCheck = new Checkbox(START_TIME, checkboxGroup, true);
		startTimeCheck.addItemListener(new CheckboxListener());
		panel.add(startTimeCheck);

		mostRecentCheck = new Checkbox(MOST_RECENT_TIME, checkboxGroup, false);
		mostRecentCheck.addItemListener(new CheckboxListener());
		panel.add(mostRecentCheck);

		return panel;
	}

	protected void dispose(boolean success)
	{
		m_success = success;
		super.dispose();
	}

	public boolean getSuccess()
	{
		return m_success;
	}

	protected void updateTimesFromDuration()
	{
		double dur = getDurationInSeconds();

		// Only Most Recent mode links the start to the duration: start = available end minus
		// duration, and the same value is written to both the date field and the time field.
		if (checkboxGroup.getSelectedCheckbox() == mostRecentCheck)
		{
			double value = data.getTimeAvailableEnd() - dur;
			dateField.setValue(value);
			timeField.setValue(value);
		}
	}

	protected void updateDurationFromTimes()
	{
		if (checkboxGroup.getSelectedCheckbox() == mostRecentCheck)
		{
			// The full start time is the date field's value plus the time field's value.
			double startVal = dateField.getValue() + timeField.getValue();

			// update duration
			double duration = data.getTimeAvailableEnd() - startVal;
			// A start after the available end clamps the duration to zero. For example, an end of
			// 10000 and a start of 6400 give 3600 seconds, shown as 60 when Minutes is selected.
			if (duration < 0)
				duration = 0;

			setValueToDurationField(duration);
		}
	}

	/**
	 * Sets the duration field to secs taking into consideration how the units
	 * drop box is set
	 * 
	 * @param secs
	 *            the duration value in seconds
	 */
	private void setValueToDurationField(double secs)
	{
		// The inverse of getDurationInSeconds, dividing with the same fall-through.
		int index = unitsBox.getSelectedIndex();
		double val = secs;
		switch (index)
		{
		case DAYS_INDEX:
			val = val / 24;

		case HOURS_INDEX:
			val = val / 60;

		case MINUTES_INDEX:
			val = val / 60;

		default:
		}
		durationField.setValue(val);

	}

	/**
	 * Check the new time to make sure the field values are reasonable
	 */
	protected boolean parametersOK()
	{
		// Checks data, which OK has already reset to the entered values; on failure the dialog
		// stays open for correction.
		if (data.getDuration() <= 0)
		{
			ErrorDisplay.display("Duration must be greater than zero.",
			        "Parameters Incomplete");
			return false;
		}

		return true;
	}

	protected void updatePlotSettings()
	{
		// The duration is stored in seconds together with the unit name, which is the form
		// applySettings reads back.
		PlotSettings settings = HistoryViewer.getPlotSettings();
		settings.setStartTime(data.getStartTime());
		settings.setDuration(data.getDuration());
		settings.setUnitsString((String) unitsBox.getSelectedItem());
		if (checkboxGroup.getSelectedCheckbox() == mostRecentCheck)
			settings.setMostRecent(true);
		else
			settings.setMostRecent(false);
	}

	/********************** event handling classes *********************/
	class OkButtonAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Start and duration are read from the fields in either mode; the mode matters only to
			// how the fields were kept in step.
			double startTime = dateField.getValue() + timeField.getValue();
			double duration = getDurationInSeconds();

			data.resetValues(startTime, duration);

			if (parametersOK())
			{
				updatePlotSettings();
				dispose(true);
			}

		}
	}

	class CancelButtonAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose(false);
		}
	}

	class DurationActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			updateTimesFromDuration();
		}
	}

	class DurationFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent e)
		{

		}

		public void focusLost(FocusEvent e)
		{
			updateTimesFromDuration();
		}
	}

	class TimesActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			updateDurationFromTimes();
		}
	}

	class TimesFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent e)
		{

		}

		public void focusLost(FocusEvent e)
		{
			updateDurationFromTimes();
		}
	}

	class CheckboxListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			// Switching to Most Recent moves the start to match the current duration; switching
			// back leaves the fields as they are.
			if (checkboxGroup.getSelectedCheckbox() == mostRecentCheck)
			{
				updateTimesFromDuration();
			}
		}
	}

	/**
	 * Class to hold the history duration data. The data consists of the start
	 * time in unix format, and the duration in seconds.
	 */
	private class HistoryDuration
	{
		private double startTime;
		private double duration;
		/**
		 * The available range is set only by the constructor; resetValues changes just the start
		 * and the duration.
		 */
		private double timeAvailableStart;
		private double timeAvailableEnd;

		HistoryDuration(double start, double dur, double timeAvailStart,
		        double timeAvailEnd)
		{
			this.startTime = start;
			this.duration = dur;
			this.timeAvailableStart = timeAvailStart;
			this.timeAvailableEnd = timeAvailEnd;
		}

		public void resetValues(double start, double dur)
		{
			this.startTime = start;
			this.duration = dur;
		}

		public double getStartTime()
		{
			return startTime;
		}

		public double getEndTime()
		{
			return startTime + duration;
		}

		public double getDuration()
		{
			return duration;
		}

		public double getTimeAvailableStart()
		{
			return timeAvailableStart;
		}

		public double getTimeAvailableEnd()
		{
			return timeAvailableEnd;
		}
	}
}
