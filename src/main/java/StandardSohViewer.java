/*
 * Builds a button panel and places it below the inherited table: a check box switches between all
 * selected stations and only the active ones, and three buttons reset all rows, open station
 * selection and open column threshold settings, each wired to an action class of SohViewer.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class StandardSohViewer extends SohViewer {

	private JPanel buttonPanel;
		
	public StandardSohViewer(SohTableRow sampleRow, Frame frame) {
		super(sampleRow, frame);
		// Runs after super(...) because the main panel exists only once the parent constructor has
		// built it; SOUTH puts the buttons under the scroll pane at CENTER.
		buttonPanel = createButtonPanel();
		getMainPanel().add(buttonPanel, BorderLayout.SOUTH);

	}

	/*
	 * Returns a JPanel containing the following buttons: 
	 * 1) show active stations only  2) reset all  3) select stations  4) column settings
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());

		// Stored in the inherited field so applySettings can sync it and ShowAllAction does not
		// return early.
		showButton = new JCheckBox("Show Active Only");
    	// Checked means active only, so the box shows the inverse of showAll.
    	if (!getShowAllSelected()) {
    		showButton.setSelected(true);
    	}	
    	else {
    		showButton.setSelected(false);
    	}
		buttonPanel.add(showButton);
		showButton.addActionListener(new ShowAllAction());
		
		JButton resetSelector = new JButton("Reset All");
		buttonPanel.add(resetSelector);
		resetSelector.addActionListener(new ResetAllAction());
		
		JButton stationSelector = new JButton("Select Stations");
		buttonPanel.add(stationSelector);
		stationSelector.addActionListener(new SelectStationAction());

		JButton columnAdjuster = new JButton("Column Settings");
		buttonPanel.add(columnAdjuster);		
		columnAdjuster.addActionListener(new ColumnSettingsAction());		
		
		return buttonPanel;		
	}
	
	protected JPanel getButtonPanel() {
		return buttonPanel;
	}
}
