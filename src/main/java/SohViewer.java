import ca.syberia.bundle.SohBundle;
import ca.syberia.msg.ChannelList;
import ca.syberia.msg.KeyedChannel;
import ca.syberia.uitools.table.NmxTable;
import ca.syberia.uitools.table.RowTable;
import ca.syberia.uitools.table.TableRow;
import ca.syberia.uitools.table.TableSorter;
import ca.syberia.uitools.table.VectorTableModel;
import ca.syberia.util.ErrorDisplay;
import ca.syberia.util.InvalidInputException;
import ca.syberia.util.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class SohViewer extends BasicViewer
									implements SohBundleHandler, Observer
{
	private static final int UPDATE_INTERVAL = 30; // number of ticks between table refreshes
	
	  // main container for viewer containing scroll pane with table and button panel
	private JPanel mainPanel;
	
	  // handles to objects describing table columns, renderers, etc.
	protected SohTableRow prototype; 
	
	  // Lookup table correlating channel key with its row in the table model
	protected RowTable rowTable = new RowTable();

	  // Vector of SohTableRows making up the table model
	private Vector rows = new Vector();
	
	  // Model of the table holding all rows; the RowSelector filters out
	  // rows that are not selected to be displayed
	private VectorTableModel sohData = new VectorTableModel();
	
	
	  // Lookup table of column renderers by column name
	private RendererTable rtt = new RendererTable();

	  // table view, the sorter feeding it and the row filter
	protected NaqsViewTable table;
	private TableSorter sorter;
	protected RowSelector selector;
	
	  // stores the user selected channels - used as a flag to determine if the 
	  // rows have been set with one of the station selection buttons
	private Vector selectedRows;
	
	  // container for the settings in the row selection
	private RowSelectorSettings rowSettings = new RowSelectorSettings();
	
	  // creation time of the viewer in seconds - used for default settings of history viewer
	private double start = 0.;
	
	  // counts the calls to tick(); the table is refreshed every UPDATE_INTERVAL ticks
	private int ticks = 0;
	
	  // check box to switch between showing all selected stations or just
	  // the active ones
	protected JCheckBox showButton = null;
	
	  // true when all selected stations are shown, false when only active ones
	private boolean showAll = true;
	
	public SohViewer(SohTableRow sampleRow, Frame frame) {
		super(frame);
		prototype = sampleRow;
		setTitle(prototype.getTableName());
		initializeTable();
		setHeaderListener();
		
		// Whole seconds since the epoch; the history duration dialog later offers this as its
		// earliest start time.
		start = Math.floor(System.currentTimeMillis() / 1000L); // seconds

		JScrollPane scrollPane = new JScrollPane(table);
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		
		setContentPane(mainPanel);
	}
	
	public SohTableRow getPrototype() { return prototype;	}

	  // installs the popup menu handler on the column header
	public void setHeaderListener()
	{
	    JTableHeader th = table.getTableHeader();
		th.addMouseListener(new HeaderMouseHandler());
	}
	
	// Builds the model chain of the table and sets up column widths and renderers
	private void initializeTable() {
		// send pointer to prototype to class holding model
		sohData.setPrototype(prototype);
		// Reused by updatePrototype: existing selector, sorter and table are kept and only
		// re-pointed at new models, so listeners and the scroll pane stay attached.
		if (selector == null) {
			selector = new RowSelector(sohData);
		}		
		else {
			selector.setModel(sohData);
		}
		
		if (sorter == null) {
			sorter = new TableSorter(selector);
		}
		else {
			sorter.setModel(selector);
		}
		
		if (table == null) {
			table = new NaqsViewTable(sorter);
            table.setRowHeight(18);
            sorter.addMouseListenerToHeaderInTable(table);
		    table.setRowSelectionAllowed(false);
		    table.getTableHeader().setResizingAllowed(false);
		}
		else {
			table.setModel(sorter);
		}

		// This method tunes the rendering of a column for display purposes
		int numColumns = table.getColumnCount();
		int totalWidth = 0;
		int col, width;
		
		for (col=0; col<numColumns; col++) {
			TableColumn column = table.getColumnModel().getColumn(col);
			width = prototype.getPreferredWidth(col);
			totalWidth += width;
			column.setMinWidth(width);					  // minWidth
			// Columns may grow to twice their preferred width but never shrink below it.
			column.setMaxWidth(width*2);				  // maxWidth
			
			  // Get column renderer from prototype and record it by column name
			TableCellRenderer tcr = prototype.getColumnRenderer(col);
			
			if (tcr != null) {
				column.setCellRenderer(tcr);
				// Renderers are keyed by column name; threshold tables use the same names as keys.
				rtt.addRenderer(prototype.getColumnName(col), tcr); 
			}
		}
		// Viewport is 1.5 times the summed widths; e.g. widths 60 and 80 give 210 wide by 200
		// high.
		Dimension prefSize = new Dimension(totalWidth*3/2, 200);
		table.setPreferredScrollableViewportSize(prefSize);	
	}
	
	protected JPanel getMainPanel() { return mainPanel; }
	
	protected NmxTable getTable() {	return table; }
	
	protected void resetAll() {	
		Enumeration enumeration = rowTable.elements();
		while (enumeration.hasMoreElements()) {
			SohTableRow row = (SohTableRow)enumeration.nextElement();
			row.resetAll();
		}
		getTable().repaint();
	}
	
	protected void selectStation() {
		SubscriptionDialog subd = new SubscriptionDialog(this);
		subd.setTitle(getTitle() + " - Select Stations");
		// In active-only mode the selector holds the filtered subset, so the full user selection
		// is restored first and the dialog shows every chosen station.
		if (!getShowAllSelected()) selector.setSelectedRows(selectedRows);
		subd.setChannels(sohData, selector);
		subd.setVisible(true);
		if (subd.isOkSelected()) {
			Vector rows = subd.getSelectedChannels();
			getSelectorSettings().setRowLabels(rows);
			selector.setSelectedRows(rows);
			if (!getShowAllSelected()) {
				// Passing true re-captures the new dialog selection into selectedRows before
				// filtering it down to active rows.
				showActiveOnly(true);
			}
			sohData.fireTableDataChanged();
		}
		else if (!getShowAllSelected()) {
			// On cancel the full selection restored above is filtered to active rows again.
			showActiveOnly(false);
		}
	}
	
	protected RowSelectorSettings getSelectorSettings() {
		return rowSettings;
	}
	
	/**
	 * Returns copies of the graded thresholds, so the dialog edits copies and nothing changes
	 * unless OK is pressed.
	 */
	protected GradingThresholdTable getThresholdTable() {
		GradingThresholdTable gtt = new GradingThresholdTable();
		Enumeration keys = rtt.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			TableCellRenderer tcr = rtt.getRenderer(key);
			if (tcr instanceof GradedTableCellRenderer) {
				GradedTableCellRenderer gtcr = (GradedTableCellRenderer) tcr;
				GradingThresholds gt = gtcr.getThresholds();
				GradingThresholds newGT = new GradingThresholds(gt);				
				gtt.add(key, newGT);
			}			
		}
		return gtt;				
	}
	
	protected void adjustColumnSettings() {
		GradingThresholdTable gtt = getThresholdTable();
		ColumnSettingsDialog csd = new ColumnSettingsDialog(this, gtt);
		csd.setTitle(getTitle() + " - set column color thresholds");
		csd.setVisible(true);
		if (csd.isOk()) applyColumnSettings(gtt);
	}
	
    public void setDataSource(SohDataSource source) {
    	prototype.setDataSource(source);
    }		
    
	public void setChannelList(ChannelList list) {
		if (list==null) return;
		
		// Rebuilds all rows from scratch; channels the prototype rejects get no row, and every new
		// row starts selected.
		rowTable.clear();
		rows.removeAllElements();
		
		Enumeration e = list.elements();
		while (e.hasMoreElements()) {
			KeyedChannel kc = (KeyedChannel) e.nextElement();
			int key = kc.getKey();
			if (prototype.acceptKey(key)) {
				SohTableRow entry = prototype.createTableRow(key, kc.getName());
				entry.addThisObserver(this);
				rowTable.put(key, entry);
				rows.addElement(entry);
			}
		}
	    sohData.setRows(rows);
		selector.selectAllRows();
	}
	
    public void put(int key, SohBundle bundle) {
		SohTableRow entry = (SohTableRow)rowTable.get(key);
		// Bundles for unknown keys are ignored, and bundles that fail with InvalidInputException
		// are dropped without updating the model.
		if (entry == null) return;
		try {
			entry.process(bundle);
			sohData.entryUpdated(entry);
		} catch (InvalidInputException iie) {}
	}
	
	public void tick() {
		// Pre-increment then modulo keeps ticks in 0..29, so the table is refreshed on every 30th
		// call; the other calls only count.
		ticks = ++ticks % UPDATE_INTERVAL;
		if (ticks == 0) {
			sohData.fireTableDataChanged();
		}
	}
		
    protected TableRow getEntry(int key) {
		return (TableRow)rowTable.get(key);
	}

	protected Enumeration getEntries() {
		return rowTable.elements();
	}

	public void applyColumnSettings(GradingThresholdTable gtt) {
		Enumeration keys = gtt.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			GradingThresholds gt = gtt.get(key);
			TableCellRenderer tcr = rtt.getRenderer(key);
			if (tcr instanceof GradedTableCellRenderer) {
			  ((GradedTableCellRenderer)tcr).setThresholds(gt);
			}
		}
		getPrototype().applyThresholds(gtt);
		table.repaint(); 
	}
	
	/**
	 * Stored settings may name columns this viewer lacks: those are dropped, and graded columns
	 * missing from the table get their current thresholds.
	 */
	public void validateColumnSettings(GradingThresholdTable gtt) {
		Vector invalid = new Vector();
		Enumeration keys = gtt.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			TableCellRenderer tcr = rtt.getRenderer(key);
			if (tcr == null || !(tcr instanceof GradedTableCellRenderer)) {
				invalid.addElement(key);
			}
		}
		for (int inx=0; inx < invalid.size(); inx++) {
			gtt.remove((String)invalid.elementAt(inx));
		}
		
		Enumeration rendererKeys = rtt.keys();
		while (rendererKeys.hasMoreElements()) {
			String key = (String)rendererKeys.nextElement();
			TableCellRenderer tcr = rtt.getRenderer(key);
			if (tcr instanceof GradedTableCellRenderer) {
				GradingThresholds gt = gtt.get(key);
				if (gt == null) {
					gtt.add(key, ((GradedTableCellRenderer)tcr).getThresholds());
				}
			}
		}
	}
	
	protected void setShowAllSelected(boolean show) {
		showAll = show;
	}
	
	protected boolean getShowAllSelected() {
		return showAll;
	}

	private SohViewSettings getViewSettings() {
		return prototype.getViewSettings();
	}
	
	public void updateSettings(NaqsViewSettings naqsSettings) {
		SohViewSettings stgs = naqsSettings.getViewSettings(getTitle());
		// With no stored entry for this title, the prototype's settings are registered and then
		// filled in below.
		if (stgs == null) {
			stgs = getViewSettings();
			naqsSettings.addViewSettings(getTitle(), stgs);
		}
		
		GradingThresholdTable gtt = stgs.getColumnThresholds();
		
		Enumeration keys = rtt.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			TableCellRenderer tcr = rtt.getRenderer(key);
			if (tcr instanceof GradedTableCellRenderer) {
				GradingThresholds gt = gtt.get(key);
				if (gt == null) {
					gtt.add(key, ((GradedTableCellRenderer)tcr).getThresholds());
				}
			}
		}
		
		Vector rows;
		// A null selectedRows means no active-only filter was ever captured. In active-only mode
		// the selector holds the filtered subset, so the full selection is saved instead.
		if (selectedRows==null || showAll) {
		  rows = selector.getSelectedRows();
		}
		else {
		  rows = selectedRows;			  
		}
		RowSelectorSettings newRowSettings =stgs.getSelectorSettings(); 
		newRowSettings.setRowLabels(rows);
		
		stgs.setShowAllSelected(getShowAllSelected());
	}
	
	public void applySettings(NaqsViewSettings naqsSettings) {
		SohViewSettings vSettings = naqsSettings.getViewSettings(getTitle());
		// With no stored settings for this title the current state is kept.
		if (vSettings == null) return;
		
		GradingThresholdTable gtt = vSettings.getColumnThresholds();
		validateColumnSettings(gtt);
		applyColumnSettings(gtt);
		
		setShowAllSelected(vSettings.getShowAllSelected());
		if (showButton!=null) {
		  // The check box is checked when only active stations are shown, the opposite of showAll.
		  showButton.setSelected(!getShowAllSelected());				
		}
		
		Vector rows = vSettings.getSelectorSettings().getRowLabels();
		selectedRows = rows;
		selector.setSelectedRows(rows);
		if (!getShowAllSelected()) {
			// False keeps the selection just loaded from settings as the base list to filter.
			showActiveOnly(false);
		}	
	}

	/**
	 * Joins the requested history viewer if it exists. Otherwise, it returns
	 * false, indicating that a new history viewer should be created.
	 * 
	 * @param viewerIndex The ordinal index of the history view to join.
	 * @param nodes An ArrayList of DoubleNodes to add to the history viewer.
	 * @return True if the viewer joined an existing history viewer.
	 */
	private boolean joinHistoryViewer(int viewerIndex, ArrayList nodes)
	{
		// If the history viewer doesn't exist, just exit.
		if(viewerIndex >= HistoryViewer.viewers.size())
		{
			return false;
		}
		
		HistoryViewer viewer = (HistoryViewer)HistoryViewer.viewers.get(viewerIndex);
		viewer.addNodes(nodes);
		return true;
	}

	/**
	 * Ping the data source from which the DoubleNodes in the Array are created.
	 * 
	 * @param nodes An Array of DoubleNodes (all are assumed to have the same data source).
	 * @return True, if the DoubleNodes' data source is available
	 */
	private boolean checkDataServer(ArrayList nodes)
	{
		// An empty list counts as unavailable. Only the first node's source is pinged, on the rule
		// that every node shares one source.
		if (nodes.size() == 0) return false;
		String message = "";
		DoubleNode node = (DoubleNode)nodes.get(0);
		SohDataSource source = node.getDataSource();
		try
		{
			source.pingSource();
		}
		catch (IOException ioe)
		{
			if (ioe.getMessage() != null && ioe.getMessage().indexOf("Connection refused") >= 0)
				message = "DataServer Unavailable; Error: Connection Refused";
			else
				message = "DataServer Unavailable; Error: " + ioe.getMessage();
			Log.report(this, 1, 3, message);
			ErrorDisplay.display(message, "DataServer Connection Failure");
			return false;
		}
		catch (IllegalArgumentException iae)
		{
			// Any IllegalArgumentException from the ping is reported as an out-of-range port.
			Log.report(this, 1, 3,
					 "Failed to connect to DataServer; Error: Port Number: " + source.getPort() + " out of range");
			ErrorDisplay.display("Failed to connect to DataServer; Error: Port Number: " + source.getPort() + " out of range", 
					 "DataServer Connection Problem");
			return false;
		}
		return true;
	}
	
	/*
	 * Adds the nodes to an existing history viewer or creates a new one for them.
	 */
	protected void createHistoryViewer(int viewerIndex, ArrayList nodes) {
		if(!checkDataServer(nodes))
		{
			return;
		}
		
		else if(viewerIndex > 0)
		{
			// Menu index 0 means "new viewer" and index i+1 names list entry i, hence the minus
			// one; if that entry is gone, a new viewer is created instead.
			if(joinHistoryViewer(viewerIndex - 1, nodes))
			{
				return;
			}
			
		}
		HistoryDurationDialog dlog = null;
		try
	    {
	        // The offered span runs from viewer creation to now, rounded up to whole seconds; e.g.
	        // start 1000 and now 1045.3 give 46 s.
	        dlog = new HistoryDurationDialog(start, Math.ceil(System.currentTimeMillis() / 1000.) - start);
	    }
	    catch(Exception e)
	    {
	        ErrorDisplay.display("Unable to Show History Duration Dialog; Error: " + e.getMessage(), "DialogError");
			return;
	    }

		if (dlog.getSuccess())
		{
			double startTime = dlog.getStartTime();
			double endTime = startTime + dlog.getDuration();
			NaqsView.statusBar.push(0, "Creating History Viewer...");
			// The new viewer's number is one past the current count, matching the 1-based index
			// the history menu uses.
			HistoryViewer hv = new HistoryViewer(nodes, startTime, endTime, HistoryViewer.viewers.size() + 1);
			if (!hv.success())
				JOptionPane.showMessageDialog(this, "Failed to create History Viewer.");
			else {
				hv.setVisible(true);
				hv.toFront();
			}
			NaqsView.statusBar.pop();
		}
	}
	
	protected void showAllSelected()
	{
		if (selectedRows!=null) {
			selector.setSelectedRows(selectedRows);
		}
	}
	
	protected void showActiveOnly(boolean updateSelectedRows)
	{
  	    if(updateSelectedRows)
		{
			selectedRows = selector.getSelectedRows();
		}
		// With nothing selected the selector is left unchanged.
		if(selectedRows.size()==0) return;
		
		Vector activeRows = new Vector();
		// Walks the full row list so the active rows keep model order; rows are matched to the
		// selection by name.
		Iterator iter = rows.iterator();
		while (iter.hasNext())
		{
			SohTableRow tableRow = (SohTableRow)iter.next();
			if(tableRow.isActive() && selectedRows.contains(tableRow.getName()))
			{
				activeRows.add(tableRow.getName());
			}
		}
		selector.setSelectedRows(activeRows); // active rows
	}

    // --- HeaderMouseHandler --------------------------------
    //   handles mouse events over the column header.
    class HeaderMouseHandler extends MouseAdapter {
		public HeaderMouseHandler() {}

		public void mouseClicked(MouseEvent e) {

			int buttonNo = e.getButton();
			Object o = e.getSource();
			JTableHeader header = null;
			try {
				header = (JTableHeader)o;
			}
			catch (Exception exc) {
				return;
			}

   		    // if right mouse button is pressed once.
			if ( buttonNo == MouseEvent.BUTTON3 && e.getClickCount() == 1 ) {

				int col = table.columnAtPoint(e.getPoint());

				// if the prototype defines that this column has a popout menu.
				if (prototype.hasPopup(col)) {

					// create the popup
					JPopupMenu popUp = new JPopupMenu();
					popUp.add(new ResetColumnAction(col));
					popUp.addSeparator();

					//////Create history viewer //////////
					ArrayList viewers = HistoryViewer.viewers;
		      	    // With no open history viewers a single item creates a new one (index 0);
		      	    // otherwise a submenu lists "New" plus each open viewer.
		      	    if (viewers.size()!=0) {
			  	       JMenu historyPopup = new JMenu ("History");
		               historyPopup.add(new HistoryAction("New History", 0, col));
		               for (int i = 0; i < viewers.size(); i++)
			           {
			              HistoryViewer viewer = (HistoryViewer)viewers.get(i);
			              historyPopup.add(new HistoryAction(viewer.getTitle(), i + 1, col));
			           }
		               	popUp.add(historyPopup);
		      	    }
		   	        else  {
	   	               popUp.add(new HistoryAction("History", 0, col));
		      	    }
					//////Create history viewer //////////
                    popUp.show(header, e.getX(), e.getY());
				}
			}
		}
	}



	class ResetColumnAction extends AbstractAction {
		private int colIndex;
		public ResetColumnAction(int col) {
			super("Reset");
			colIndex = col;
		}
		public void actionPerformed(ActionEvent e) {			
			Enumeration enumeration = rowTable.elements();
			while (enumeration.hasMoreElements()) {
				SohTableRow row = (SohTableRow)enumeration.nextElement();
				// Resets only this column's node in every row.
				row.resetNode(colIndex);
			}
		    getTable().repaint();			
		}
	};

    class HistoryAction extends AbstractAction
	{
		int viewerIndex = 0;

		int colIndex = 0;
		public HistoryAction(String name, int i, int col)
		{
			super(name);
			viewerIndex = i;
			colIndex = col;
		}

		public void actionPerformed(ActionEvent e)
		{
			DoubleNode node = null;
			Vector selectedRows = null;
			ArrayList nodeList = new ArrayList();
			selectedRows = selector.getSelectedRows();
			Iterator iter = selectedRows.iterator();
			while (iter.hasNext()) {
				String sta = (String)iter.next();
				Enumeration en = rowTable.elements();
				while (en.hasMoreElements())
				{
					SohTableRow row = (SohTableRow)en.nextElement();
					// Selected rows are names; the first row matching case-insensitively is used,
					// and rows without a node for this column are skipped.
					if (row.getName().equalsIgnoreCase(sta))
					{
						node = row.getDoubleNode(colIndex);
						if (node!=null)
							nodeList.add(node);
						break;
					}
				}
			}
			// Nothing happens when no selected row has a node for this column.
			if (nodeList.size()>0) createHistoryViewer(viewerIndex, nodeList);
		}
	}


	// --- ShowAllAction -------------------------------------
	//   handles show all/active stations button events
	class ShowAllAction implements ActionListener
	{
		public ShowAllAction()
		{
			// Creating this action resets showAll to true.
			setShowAllSelected(true);
		}

		public void actionPerformed(ActionEvent event) {
			if (showButton == null) return;
			
			if (getShowAllSelected()) {
				// The selection is captured before the flag flips; in the other direction the flag
				// is set first, then the captured selection is restored.
				showActiveOnly(true);
				setShowAllSelected(false);
			}
			else {
				setShowAllSelected(true);
				showAllSelected();
			}			
		}		
	}
	
	// --- SelectStationAction -------------------------------------
	//   handles popping up subscription dialog if select stations button is hit
	class SelectStationAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event) {
			selectStation();
		}
	}

	// --- ResetAllAction -------------------------------------
	//   resets all the rows if the reset all button is hit
	class ResetAllAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			resetAll();
		}
	}
	
	// --- ColumnSettingAction -------------------------------------
	//   handles popping up column setting dialog if select column settings button is hit.
	class ColumnSettingsAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			adjustColumnSettings();
		}
	}
	
    /**
     * Rows register this viewer as observer in setChannelList; any row change re-runs the active
     * filter when only active stations are shown.
     */
    public void update(Observable o, Object arg) {
    	if (!getShowAllSelected()) {
    		showActiveOnly(false);
    	}
    }
    
    private void updateRows() {
		Enumeration e = rows.elements();
		while (e.hasMoreElements()) {
			SohTableRow row = (SohTableRow)e.nextElement();
			row.updateRow(getPrototype());			
		}	    
    }
    
    public void updatePrototype(SohTableRow row) {
    	// Only CustomSohTableRow prototypes are taken; any other row is ignored.
    	if (!(row instanceof CustomSohTableRow)) return;
    	
    	prototype = row;
    	// Columns are rebuilt first, then existing rows are moved to the new prototype, then the
    	// window is resized to the new widths. Renderers of the old columns are dropped.
    	rtt.removeAll();
    	initializeTable();
    	updateRows();
    	pack();
    }
    
    public void updateProperties() {
    	table.updateProperties(getPrototype());
    	setTitle(getPrototype().getTableName());
    	repaint();
    }
    
    
}
