/*
 * Shows the calibration channels in a sortable table, lets the user pick channels and edit the
 * signal settings, and starts a calibration. Packets arrive through put: an info table rebuilds
 * the rows through initCalTable, and a calibration result opens a message dialog. calTable is
 * shared by the CalibrationAgent, the RowSelector and the sorter. Each listed row is also kept in
 * rowTable, so updateTableFrequency can push the current frequency into it. signalSettings drives
 * the three labels, each row's max-velocity column and the values handed to calibrate.
 */
import ca.syberia.msg.CalibrationInfo;
import ca.syberia.msg.CalibrationInfoTable;
import ca.syberia.msg.CalibrationResult;
import ca.syberia.packet.Packable;
import ca.syberia.uitools.NmxHelp;
import ca.syberia.uitools.table.RowTable;
import ca.syberia.uitools.table.TableSorter;
import ca.syberia.uitools.table.VectorTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A Calibration Viewer shows a list of sensors to calibrate and a buttons to
 * start calibration.
 */
public class CalibrationViewer extends ViewerController {
    
    /**
     * Holds the rows currently listed, keyed by channel key; it is cleared and refilled on each
     * initCalTable.
     */
    RowTable rowTable = new RowTable();
    /**
     * The same rows in arrival order; this vector is refilled in place and handed to
     * calTable.setRows.
     */
    Vector  rows  = new Vector();
    VectorTableModel calTable = new VectorTableModel(); 
    /**
     * Each row is built with this agent as its SelectionAgent, so checkbox edits in the selector
     * column reach it.
     */
    CalibrationAgent calibrator = new CalibrationAgent(this,calTable);
    JTable table;
    TableSorter sorter;
    RowSelector selector;
    
    private RowSelectorSettings rowSettings = new RowSelectorSettings();
    private CalSignalSettings   signalSettings = new CalSignalSettings();
    
    protected JButton settingsButton;
    protected JButton selectorButton;
    protected JButton calibrateButton;
    
    private JLabel freqLabel;
    private JLabel ampLabel;
    private JLabel durLabel;
    
    /**
     * A row from the empty-row constructor, used here only for column widths, renderers and header
     * names.
     */
    private CalibrationTableRow prototype;
    
    /**
     * Constructor for the Viewer.
     * @param owner owning Frame
     */
    public CalibrationViewer(Frame owner) {
        super(owner);
        String title = NmxHelp.getFieldName("scal.title");
        // A missing or blank help entry falls back to the default title.
        if (title == null || title.trim().length() == 0) {
            title = "Sensor Calibration";//NOI18N
        }
        setTitle(title);
        init();
    }

    /**
     * initializeTable must run before the scroll pane wraps table. createControlPanel creates the
     * buttons and labels, so the listeners and showSettings must come after it.
     */
    protected void init() { 
        initializeTable();
        JScrollPane scrollPane = new JScrollPane(table);
        JPanel controlPanel = createControlPanel();
        JPanel fullPanel = new JPanel();
        fullPanel.setLayout(new BorderLayout());
        fullPanel.add(scrollPane,BorderLayout.CENTER);
        fullPanel.add(controlPanel,BorderLayout.SOUTH);
        setContentPane(fullPanel);
        
        ButtonHandler buttonHandler = new ButtonHandler();
        settingsButton.addActionListener(buttonHandler);
        selectorButton.addActionListener(buttonHandler);
        calibrateButton.addActionListener(buttonHandler);
 
        showSettings();
    }


    /**
     * The JTable reads calTable through the RowSelector and then through the TableSorter, with the
     * prototype supplying column layout.
     */
    private void initializeTable() {
        prototype = new CalibrationTableRow(0,"STN");
        calTable.setPrototype(prototype);
        // add selector code
        selector = new RowSelector(calTable);
        selector.selectAllRows();
        
        sorter =new TableSorter(selector);
        table = new JTable(sorter);
        table.setRowSelectionAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
        sorter.addMouseListenerToHeaderInTable(table);
        
        // At this point view columns are still in model order, so the view index col also serves
        // as the prototype's column index.
        int numColumns = calTable.getColumnCount(); 

        for (int col=0; col<numColumns; col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            int width = prototype.getPreferredWidth(col);
            // The minimum is the preferred width and the maximum is twice that; for example, the
            // channel-name column gets 80 to 160.
            column.setMinWidth(width);
            column.setMaxWidth(width*2);
	    
            TableCellRenderer tcr = prototype.getColumnRenderer(col);
            // A null renderer, which the prototype returns for the selector column, leaves the
            // JTable's default renderer in place.
            if (tcr != null) {
                column.setCellRenderer(tcr);
            }
        }
        table.setPreferredScrollableViewportSize(new Dimension(900,120));
    }


   
    /**
     * One row of six cells: three labels, then three buttons. The label texts set here are
     * replaced by showSettings during init.
     */
    protected JPanel createControlPanel() {
        JPanel controlPanel = new JPanel(new GridLayout(1,6));
        
	freqLabel = new JLabel("Frequency: Hz");
        controlPanel.add(freqLabel);
	ampLabel  = new JLabel("Amplitude: 1.0 um/s");
        controlPanel.add(ampLabel);
        durLabel  = new JLabel(" Duration: 1.0 sec");
        controlPanel.add(durLabel);
        
	settingsButton = new JButton("Signal Settings");
        settingsButton.setMnemonic('T');
	controlPanel.add(settingsButton);

	selectorButton = new JButton("Select Channels");
        selectorButton.setMnemonic('S');
	controlPanel.add(selectorButton);

	calibrateButton = new JButton("Calibrate");
        calibrateButton.setMnemonic('C');
	controlPanel.add(calibrateButton);

        return controlPanel;
    }
    
    /**
     * Rebuilds all three labels from signalSettings; for example, frequency 1.0 shows " Frequency:
     * 1.0 Hz ".
     */
    private void showSettings() {
        freqLabel.setText(" Frequency: " + getSignalSettings().getFrequency() + " Hz ");
        ampLabel.setText(" Amplitude: " + getSignalSettings().getAmplitude() + " um/s ");
        durLabel .setText(" Duration: " + getSignalSettings().getDuration() + " sec ");
    }


    /**
     * The dialog receives the current settings object. The refresh after setVisible reads back
     * that same object into the rows and labels.
     */
    protected void showSettingsDialog() {
        CalSettingsDialog csd = new CalSettingsDialog(this);
        csd.applySettings(getSignalSettings());
        csd.setVisible(true);
        updateTableFrequency();
        showSettings();
    }
    
    /**
     * updateTableFrequency must get called whenever either the frequency or
     * the channel list changes.  Frequency is needed to update the MaxVelocity
     * column of the table, and the channel list is needed to set the frequency
     * when the entire list changes.
     */
    private void updateTableFrequency() {
        // Each row recomputes its max velocity as scale divided by frequency, or 0 when the
        // frequency is 0. The data-changed event then makes the table redraw the new values.
        double frequency = getSignalSettings().getFrequency();
	Enumeration e = rowTable.elements();
	while (e.hasMoreElements()) {
	    CalibrationTableRow row = (CalibrationTableRow)e.nextElement();
	    row.setFrequency(frequency);
	}
	calTable.fireTableDataChanged();
    }    

    
    /**
     * On OK, the chosen channels are stored as row labels in rowSettings and applied to the
     * selector; otherwise both stay unchanged.
     */
    protected void selectChannels() {
        SubscriptionDialog subd = new SubscriptionDialog(this);
        subd.setTitle("Select Channel(s) to Display");
        subd.setChannels(calTable,selector);
        subd.setVisible(true);
        if (subd.isOkSelected()) {
            // This local rows hides the field of the same name, so the field is untouched here.
            Vector rows = subd.getSelectedChannels();
            getRowSettings().setRowLabels(rows);
            selector.setSelectedRows(rows);
        }
    }


    /**
     * All three values are read from signalSettings at click time.
     */
    protected void calibrateNow() {
        // get the calibration settings and run the agent
        double frequency = getSignalSettings().getFrequency();
        double amplitude = getSignalSettings().getAmplitude();
        double duration = getSignalSettings().getDuration();
        calibrator.calibrate(frequency,amplitude,duration);
    }
    
    /**
     * One listener serves all three buttons and picks the action by event source identity; other
     * sources do nothing.
     */
    class ButtonHandler implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if(object == settingsButton) {
                showSettingsDialog();
            } else if(object == selectorButton) {
                selectChannels();
            } else if(object == calibrateButton) {
                calibrateNow();
            }
        }
    } // buttonHandler
    
    /**
     * fill table with calibration info packet
     */
    public void initCalTable (CalibrationInfoTable infoTable) {
        // Both collections are emptied first, so a new info table fully replaces the previous
        // list.
        rowTable.clear();
        rows.removeAllElements();
	Enumeration e = infoTable.elements();
	while (e.hasMoreElements() ) {
	    CalibrationInfo info = (CalibrationInfo)e.nextElement();
	    int key = info.getKey();
            // Rows for which isTaurus holds are built but dropped, so they reach neither rowTable
            // nor the model.
            CalibrationTableRow entry =
                new CalibrationTableRow(info,calibrator);
            // taurus channels are not listed
            if (entry.isTaurus()) {
            } else {
                rowTable.put(key,entry);
                rows.addElement(entry);
            }
	}
        calTable.setRows(rows);
        // New rows start with frequency 1.0, so they must take the current setting after being
        // listed.
        updateTableFrequency();
    }

    /**
     * Packets other than info tables and results go to ViewerController.
     */
    public void put(Packable pkt) {
        if (pkt instanceof CalibrationInfoTable) {
	    initCalTable((CalibrationInfoTable)pkt);
            
        } else if(pkt instanceof CalibrationResult) {
            CalibrationResult result = (CalibrationResult)pkt;
            getToolkit().beep();
            JOptionPane.showMessageDialog(this,
                "Calibration result from NaqsServer:\n\n" + result.getMessage(),
                "Calibration Result",
                JOptionPane.INFORMATION_MESSAGE);
        } else {
            super.put(pkt);
        }
    }

    /**
     * A null argument keeps the current settings; either way, the stored row labels are reapplied
     * to the selector.
     */
    private void applyRowSettings(RowSelectorSettings stgs) {
        if(stgs != null) {
            rowSettings = stgs;
        }
        Vector rows = getRowSettings().getRowLabels();
        selector.setSelectedRows(rows);
    }
    
    private RowSelectorSettings getRowSettings() {
        return rowSettings;
    }
    /**
     * A null argument keeps the current signal settings; either way, the labels and each row's max
     * velocity are refreshed.
     */
    private void applySignalSettings(CalSignalSettings stgs) {
        if(stgs != null) {
            signalSettings = stgs;
        }
        showSettings();
        updateTableFrequency();
    } 
    private CalSignalSettings getSignalSettings() {
        return signalSettings;
    }

    /**
     * apply settings to the view.
     * @param newSettings naqsview settings.
     */
    public void applySettings(NaqsViewSettings newSettings) {
        // Row settings are applied before signal settings, each through the handlers above.
        CalibrationViewSettings settings = newSettings.getCalibrationSettings();
        applyRowSettings(settings.getSelectorSettings());
        applySignalSettings(settings.getSignalSettings());
    }

    /** 
     * update the settings object of the view.
     */
    public void updateSettings(NaqsViewSettings naqsSettings) {
        // Writes into the settings objects already held by naqsSettings rather than replacing
        // them. The selector's current rows become the row labels, and the signal values are
        // copied field by field.
        CalibrationViewSettings calSettings = naqsSettings.getCalibrationSettings();
        RowSelectorSettings rowSelectorSettings = calSettings.getSelectorSettings();
        rowSelectorSettings.setRowLabels(selector.getSelectedRows());
        CalSignalSettings signalStgs = calSettings.getSignalSettings();
        signalStgs.setAmplitude(getSignalSettings().getAmplitude());
        signalStgs.setFrequency(getSignalSettings().getFrequency());
        signalStgs.setDuration(getSignalSettings().getDuration());
    }


    /**
     * Reloads the title and header names, using the same fallback as the constructor.
     */
    public void updateProperties() {
        String title = NmxHelp.getFieldName("scal.title");
        if (title == null || title.trim().length() == 0) {
            title = "Sensor Calibration";//NOI18N
        }
        setTitle(title); 
        
        for (int i = 0; i < table.getColumnCount(); i++) {
	    TableColumn column = 
                table.getColumnModel().getColumn(i);
	    // getModelIndex keeps each header correct even if the user has dragged columns to new
	    // positions.
	    column.setHeaderValue(prototype.getColumnName(column.getModelIndex()));
        }
        repaint();
    }
}
