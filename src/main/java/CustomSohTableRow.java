/*
 * Builds and maintains one state-of-health table row for a single bundle type. The constructor
 * records the bundle, the selected reading indexes and a port. initializeColumns then lays out a
 * station column, an instrument column and a last-update column, followed by one column per
 * selected reading. Table-model calls such as getValueAt and getColumnName are delegated by
 * position to the ViewTableColumn stored in the columns list. process feeds each incoming bundle
 * of the same type to every column, while updateRow rebuilds the list from another row's selected
 * indexes, reusing cached columns that match by header name.
 */
import ca.syberia.bundle.SohBundle;
import ca.syberia.bundle.SohBundleFactory;
import ca.syberia.packet.ChannelKey;
import ca.syberia.uitools.NmxHelp;
import ca.syberia.util.InvalidInputException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.table.TableCellRenderer;

public class CustomSohTableRow extends AbstractSohTableRow {
	
	private SohDataSource dataSource;
	
	/**
	 * Fixed positions of the three leading columns; reading columns start at LAST_UPDATE + 1,
	 * which is 3.
	 */
	public static final int STATION_NAME = 0;
	public static final int INSTRUMENT = STATION_NAME + 1;
	public static final int LAST_UPDATE = INSTRUMENT + 1;
	
	private SohBundle bundle;
	/**
	 * Holds exactly one entry, this row's bundle type, and is passed to every DoubleNode this row
	 * creates.
	 */
	private int [] bundleTypes;
	/**
	 * Selected reading indexes into the bundle, as Integer objects in display order;
	 * columnIndexesEqual compares them element by element.
	 */
	private ArrayList bundleIndexes;
	private ArrayList columns;
	private GradingThresholdTable gradingThresholds;	
	private int port;
	private StationTableColumn stationColumn;			//used for ensuring station table column is cleaned up
	private SimpleTableColumn instrumentColumn;
	private DateTableColumn dateTableColumn;
	private PortTableColumn portTableColumn;
	/**
	 * Caches of columns already built, searched by header name ignoring case, so a rebuild reuses
	 * the same column object and node instead of making new ones.
	 */
	private ArrayList numberTableColumns = new ArrayList();
	private ArrayList stringTableColumns = new ArrayList();
	private ArrayList simpleTableColumns = new ArrayList();			//list of table columns that have 
																	//text based column headers ie show
																	//'sensor1' as a column name
	public CustomSohTableRow(int theKey, String theStation, SohBundle bdl, ArrayList colIndexes, int portNum) {
		super(theKey, theStation);
		bundle = bdl;				
		bundleTypes = new int [1];
		bundleTypes[0] = bundle.getType();			//one soh bundle table row per bundle type
		bundleIndexes = colIndexes;
		port = portNum;
		gradingThresholds = new GradingThresholdTable();
		initializeColumns();	
	}
	
	/**
	 * The copy gets the same bundle, indexes and port. setThresholds runs after the constructor so
	 * the copy's nodes receive the shared GradingThresholds objects in place of the defaults they
	 * were built with.
	 */
	public SohTableRow createTableRow(int key, String name) {
		CustomSohTableRow row = new CustomSohTableRow(key, name, getBundle(), getSelectedColumns(), getPort());
		row.setDataSource(getDataSource());
		row.setThresholds(getThresholds());
		return row;
	}
	
	/**
	 * Replaces the whole GradingThresholds object of each DoubleNode whose reading name matches a
	 * key, ignoring case; applyThresholds instead copies values into the node's existing object.
	 */
	private void setThresholds(GradingThresholdTable gtt) {
		gradingThresholds = gtt;
		
		Enumeration keys = gtt.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			GradingThresholds gt = gtt.get(key);
			for (int i=0; i<columns.size(); i++) {
				ViewTableColumn col = (ViewTableColumn)columns.get(i);
				DoubleNode node = col.getDoubleNode();
				if (node != null && node.getReadingName().equalsIgnoreCase(key)) {
					node.setThresholds(gt);
				}
			}
		}
	}
	
	private GradingThresholdTable getThresholds() {
		return gradingThresholds;
	}
	
	/**
	 * Lazily creates the single date column; later calls only move it to currCol, so one instance
	 * is shared across layouts.
	 */
	private DateTableColumn getDateColumn(int currCol) {
		if (dateTableColumn == null) {
			dateTableColumn = new DateTableColumn(currCol, 120, NmxHelp.getFieldName("lastupdate"), getDateNode());
		} else {
			dateTableColumn.setColumnIndex(currCol);
		}
		return dateTableColumn;
	}
	
	/**
	 * Same lazy single-instance pattern as getDateColumn; the column's value is the bundle's port,
	 * taken when the column is first created.
	 */
	private PortTableColumn getPortTableColumn(int currCol, int index) {
		if (portTableColumn == null) {
			portTableColumn = new PortTableColumn(currCol, 30, bundle.getReadingHeaderByIndex(index), new Integer(bundle.getPort()));
		} else {
			portTableColumn.setColumnIndex(currCol);
		}
		return portTableColumn;
	}
	
	/**
	 * Numeric readings become number columns, except a reading headed "Port" on a bundle with a
	 * port. "string" readings become string columns, "time" readings are skipped, and any other
	 * type becomes a simple text column. currCol advances only when a column is added, so
	 * positions stay contiguous: with indexes [4, 7] where reading 7 is "time", only reading 4
	 * appears, at position 3.
	 */
	private void initializeColumns() {
		ArrayList newColumns = new ArrayList();
		//first insert in station name
		stationColumn = new StationTableColumn(STATION_NAME, 80, NmxHelp.getFieldName("station"), new StationNode(getStationName(), getChannelName(), getInstrument()));
		newColumns.add(stationColumn);
		instrumentColumn = new SimpleTableColumn(INSTRUMENT, 60, NmxHelp.getFieldName("instrument"), getInstrument());
		newColumns.add(instrumentColumn);
		DateTableColumn dateCol = getDateColumn(LAST_UPDATE);
		newColumns.add(dateCol);
		int currCol = LAST_UPDATE + 1;
		ArrayList doubleNodes = new ArrayList();
		for (int i=0; i<bundleIndexes.size(); i++) {
			int index = ((Integer)bundleIndexes.get(i)).intValue();
			String dataType = bundle.getDataTypeByIndex(index);
			if (dataType.equals("integer") || dataType.equals("double") || dataType.equals("long")) {
				if (bundle.hasPort() && bundle.getReadingHeaderByIndex(index).equalsIgnoreCase("Port")) {
					PortTableColumn portCol = getPortTableColumn(currCol, index);
					currCol++;
					newColumns.add(portCol);
				} else {
					NumberTableColumn numCol = getNumberTableColumn(currCol, index, bundle.isColorColumn(index));
					//add double node for station column added below
					doubleNodes.add(numCol.getDoubleNode());
					currCol++;
					newColumns.add(numCol);
				}
			} else {
					if (dataType.equals("string")) {
						StringTableColumn sCol = getStringTableColumn(currCol, index);
						currCol++;
						newColumns.add(sCol);
					} else if (!dataType.equals("time")) {
						SimpleTableColumn simCol = getSimpleTableColumn(currCol, index);
						currCol++;
						newColumns.add(simCol);
					}
			}
		}
		
		//add in the double nodes to the station node
		Iterator iter = doubleNodes.iterator();
		while (iter.hasNext()) {
			DoubleNode node = (DoubleNode) iter.next();
			stationColumn.addNode(node);
		}
		
		// Assigned only after the layout is complete, so getColumn never sees a partly built list.
		columns = newColumns;
	}
	
	/**
	 * Returns the cached column whose name matches the reading header, moved to currCol; otherwise
	 * builds a 60-wide column with an empty value and caches it. Because matching is by header,
	 * two readings with the same header share one column object.
	 */
	private SimpleTableColumn getSimpleTableColumn(int currCol, int index) {
		SimpleTableColumn col;
		Iterator iter = simpleTableColumns.iterator();
		while (iter.hasNext()) {
			col = (SimpleTableColumn) iter.next();
			if (col.getColumnName().equalsIgnoreCase(bundle.getReadingHeaderByIndex(index))) {
				col.setColumnIndex(currCol);
				return col;
			}
		}
		
		SimpleTableColumn simpleCol = new SimpleTableColumn(currCol, 60, bundle.getReadingHeaderByIndex(index), "");
		simpleTableColumns.add(simpleCol);
		return simpleCol;
	}
				
	/**
	 * Color readings get a DoubleColorNode with default thresholds 0, 10, 20 and 30, also stored
	 * in gradingThresholds under the reading name; plain readings get a DoubleNode given no
	 * thresholds here. The format string comes from the reading's precision, so precision 2 gives
	 * "%.2f".
	 */
	private NumberTableColumn getNumberTableColumn(int currCol, int index, boolean color) {		
		NumberTableColumn col;
		Iterator iter = numberTableColumns.iterator();
		while (iter.hasNext()) {
			col = (NumberTableColumn) iter.next();
			if (col.getColumnName().equalsIgnoreCase(bundle.getReadingHeaderByIndex(index))) {
				col.setColumnIndex(currCol);
				return col;
			}
		}
		
		DoubleNode node = null;
		if (color) {
			node = new DoubleColorNode(getStationName(), getChannelName(), getInstrument(),
					bundle.getReadingHeaderByIndex(index), bundle.getType(),
					bundleTypes, "%." + bundle.getPrecisionByIndex(index) + "f", getDataSource(),
					bundle.getPrecisionByIndex(index));
			GradingThresholds gt = new GradingThresholds(0.0, 10.0, 20.0, 30.0);
			node.setThresholds(gt);
			gradingThresholds.add(node.getReadingName(), gt);
		} else {
			node = new DoubleNode(getStationName(), getChannelName(), getInstrument(), 
					bundle.getReadingHeaderByIndex(index), bundle.getType(),
					bundleTypes, "%." + bundle.getPrecisionByIndex(index) + "f", getDataSource(),
					bundle.getPrecisionByIndex(index));
		}
		NumberTableColumn numCol = new NumberTableColumn(currCol, 60, bundle.getReadingHeaderByIndex(index), node);
		numberTableColumns.add(numCol);
		return numCol;
	}
	
	/**
	 * Same reuse-by-header pattern as getSimpleTableColumn, with a StringNode bound to this row's
	 * station, channel, instrument and bundle type.
	 */
	private StringTableColumn getStringTableColumn(int currCol, int index) {
		StringTableColumn col;
		Iterator iter = stringTableColumns.iterator();
		while (iter.hasNext()) {
			col = (StringTableColumn) iter.next();
			if (col.getColumnName().equalsIgnoreCase(bundle.getReadingHeaderByIndex(index))) {
				col.setColumnIndex(currCol);
				return col;
			}
		}
		
		StringNode node = new StringNode(getStationName(), getChannelName(), getInstrument(), bundle.getType());
		StringTableColumn sCol = new StringTableColumn(currCol, 60, bundle.getReadingHeaderByIndex(index), node);
		stringTableColumns.add(sCol);
		return sCol;
	}
	
	private int getPort() {
		return port;
	}
	
	/**
	 * Captures bundle type, selected indexes and port, the same three values createTableRow
	 * copies.
	 */
	public SohViewSettings getViewSettings() {
		return new CustomViewSettings(getBundle().getType(), getSelectedColumns(), getPort());
	}
	
	public SohBundle getBundle() {
		return bundle;
	}
	
	public ArrayList getSelectedColumns() {
		return bundleIndexes;
	}
	
	private void setColumnIndexes(ArrayList newIndexes) {
		bundleIndexes = newIndexes;
	}
	
	/**
	 * Positions at or past the end yield a placeholder column with index -1 and an empty name and
	 * value, so table calls beyond the last column do not throw.
	 */
	private ViewTableColumn getColumn(int col) {
		if (col < columns.size()) {
			return (ViewTableColumn)columns.get(col);
		}
		
		return new SimpleTableColumn(-1, -1, "", "");
	}
	
	/** update color nodes with given thresholds*/
	public void applyThresholds(GradingThresholdTable gtt) {
		Enumeration keys = gtt.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			GradingThresholds gt = gtt.get(key);
			for (int i=0; i<columns.size(); i++) {
				ViewTableColumn col = (ViewTableColumn)columns.get(i);
				DoubleNode node = col.getDoubleNode();
				if (node != null && node.getReadingName().equalsIgnoreCase(key)) {
					// Copies values into the node's existing GradingThresholds object, so rows
					// sharing that object through createTableRow see the change as well.
					node.getThresholds().setThresholds(gt);
				}
			}
		}
	}
	
	public String getTableName() {
		// A port-specific name is used only when the bundle has ports and this row's port is
		// non-negative; for example, port 2 appends "_Port2" to the bundle name.
		if (bundle.hasPort() && getPort() >= 0) {
			return bundle.getName() + "_Port" + getPort();
		}
		return bundle.getName();
	}
			
	public boolean acceptKey(int key) {
		// Accepts only keys whose ChannelKey type is 2.
		if (ChannelKey.getTypeOf(key) == 2) {
			return true;
		}
		
		return false;
	}
	
	public int getColumnCount() {
		return columns.size();
	}
	
	public String getColumnName(int columnIndex) {
		return getColumn(columnIndex).getColumnName();
	}
	
	public Class getColumnClass(int columnIndex) {
		return getColumn(columnIndex).getColumnClass();
	}
	
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		return getColumn(columnIndex).getColumnRenderer();
	}
	
	public Object getValueAt(int columnIndex) {
		// Negative positions return an empty string before getColumn is reached.
		if (columnIndex < 0) {
			return "";
		}
		ViewTableColumn col = getColumn(columnIndex);
		return col.getValueAt();
	}
	
	public int getPreferredWidth(int columnIndex) {
		return getColumn(columnIndex).getColumnWidth();
	}
	
	public void setValueAt(Object aValue, int columnIndex) {		
	}
	
	public boolean isCellEditable(int columnIndex) {
		return false;
	}
	
	/**
	 * Must be called after construction: dataSource is still unset when the constructor's
	 * initializeColumns creates the nodes, and updateDataSource pushes the new source into every
	 * current column.
	 */
	public void setDataSource(SohDataSource source) {
		dataSource = source;
		Iterator iter = columns.iterator();
		while (iter.hasNext()) {
			ViewTableColumn tableColumn = (ViewTableColumn) iter.next();
			tableColumn.updateDataSource(dataSource);
		}
	}
	
	public SohDataSource getDataSource() {
		return dataSource;
	}	
	
	/**
	 * Bundles of another type are ignored. The incoming bytes are parsed into a new bundle by
	 * SohBundleFactory, which is then given the incoming port; every column reads its values from
	 * that new bundle before observers are notified.
	 */
	public void process(SohBundle inBundle) throws InvalidInputException {		
		if (inBundle.getType() == bundle.getType()) {
			SohBundle newBdl = SohBundleFactory.createBundle(inBundle.getBytes(), 0);
			newBdl.setPort(inBundle.getPort());
			// A bundle that has a port is dropped unless this row's port is non-negative and equal
			// to it: row port 1 with bundle port 2 returns early, and row port -1 drops every
			// ported bundle. Bundles without a port pass regardless.
			if (getPort() < 0 || newBdl.getPort() != getPort()) {
				if (newBdl.hasPort()) {
					return;		//if bundle has port and not right bundle then return
				}
			}
			for (int i=0; i<columns.size(); i++) {
				ViewTableColumn col = getColumn(i);
				col.updateValues(newBdl);				
			}
			setChanged();
			notifyObservers();
		}
	}
	
	public boolean hasPopup(int col) {
		if (col < 0) {
			return false;
		}
		return getColumn(col).hasPopup();
	}
	
	public void resetNode(int col) {
		getColumn(col).resetNode();
	}
	
	/**
	 * Resets every column's node by position.
	 */
	public void resetAll() {
		for (int i=0; i<columns.size(); i++) {
			resetNode(i);
		}
	}
	
	public DoubleNode getDoubleNode(int col) {
		return getColumn(col).getDoubleNode();
	}
		
	/**
	 * True only for another CustomSohTableRow whose index list has the same size and the same
	 * values in the same order; [1, 2] and [2, 1] differ.
	 */
	private boolean columnIndexesEqual(SohTableRow r) {
		if (!(r instanceof CustomSohTableRow)) {
			return false;
		}
		CustomSohTableRow row = (CustomSohTableRow) r;
		ArrayList otherIndexes = row.getSelectedColumns();
		if (otherIndexes.size() != getSelectedColumns().size()) {
			return false;
		}
		
		for (int i=0; i<otherIndexes.size(); i++) {
			Integer otherIndex = (Integer) otherIndexes.get(i);
			Integer thisIndex = (Integer) getSelectedColumns().get(i);
			if (otherIndex.intValue() != thisIndex.intValue()) {
				return false;	//column indexes are not equal
			}
		}
		
		return true;	//column indexes are equal
	}
	
	/**
	 * Adopts the other row's index list object itself, then rebuilds all columns through
	 * initializeColumns, which also creates a new station column.
	 */
	public void resetParameters(SohTableRow row) {			
		if (!(row instanceof CustomSohTableRow)) {
			return;
		}
		CustomSohTableRow other = (CustomSohTableRow) row;
		if (columnIndexesEqual(other)) {
			return;			//nothing to do if indexes equal
		}
		
		bundleIndexes = other.getSelectedColumns();
		initializeColumns();
	}
	
	public boolean equalsExceptSelectedColumns(SohTableRow row) {
		return commonEqualsTests(row);
	}
	
	/**
	 * Rows match when both are CustomSohTableRow with the same bundle type and port; selected
	 * columns are not compared.
	 */
	private boolean commonEqualsTests(SohTableRow row) {
		if (!(row instanceof CustomSohTableRow)) {
			return false;
		}
		CustomSohTableRow cRow = (CustomSohTableRow) row;
		
		if (getBundle().getType() != cRow.getBundle().getType()) {
			return false;
		}
		if (getPort() != cRow.getPort()) {
			return false;
		}
		return true;
	}
		
	/**
	 * Overloads rather than overrides Object.equals, since its parameter type is SohTableRow.
	 */
	public boolean equals(SohTableRow row) {
		if (!commonEqualsTests(row)) {
			return false;
		}
		
		if (!columnIndexesEqual(row)) {
			return false;
		}
		
		return true;		//all columns indexes are equal, table rows are equal
	}
	
	/**
	 * Replaces, rather than adds to, the station column's nodes.
	 */
	private void updateStationColumn(ArrayList doubleNodes) {
		stationColumn.clearNodes();
		Iterator iter = doubleNodes.iterator();
		while (iter.hasNext()) {
			DoubleNode node = (DoubleNode) iter.next();
			stationColumn.addNode(node);
		}
	}
	
	/**
	 * Also compares the built column counts, which can differ from index counts because "time"
	 * readings get no column.
	 */
	public boolean selectedColumnsEqual(CustomSohTableRow row) {
		if (getColumnCount() != row.getColumnCount()) {
			return false;
		}

		if (!columnIndexesEqual(row)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Unlike initializeColumns, a "formattedTime" reading gets a column of the date node at its
	 * position (the shared date column keeps its slot) and sets the date node's bundle type. The
	 * station column's nodes are cleared and replaced.
	 */
	private ArrayList createNewColumns(ArrayList newIndexes) {
		ArrayList newColumns = new ArrayList();
		// The three leading columns are not added here; createUpdatedColumns takes them from the
		// current list.
		int currCol = LAST_UPDATE + 1;
		ArrayList doubleNodes = new ArrayList();
		for (int i=0; i<newIndexes.size(); i++) {
			int index = ((Integer)newIndexes.get(i)).intValue();
			String dataType = bundle.getDataTypeByIndex(index);
			if (dataType.equals("formattedTime")) {
				// A new DateTableColumn per formattedTime reading, unlike the cached last-update
				// column, but wrapping the same date node.
				DateTableColumn dateCol = new DateTableColumn(currCol, 120, bundle.getReadingHeaderByIndex(index), getDateNode());
				currCol++;
				getDateNode().setBundleType(bundle.getType());
				newColumns.add(dateCol);
			} else if (dataType.equals("integer") || dataType.equals("double") || dataType.equals("long")) {
				if (bundle.hasPort() && bundle.getReadingHeaderByIndex(index).equalsIgnoreCase("Port")) {
					PortTableColumn portCol = getPortTableColumn(currCol, index);
					currCol++;
					newColumns.add(portCol);
				} else {
					NumberTableColumn numCol = getNumberTableColumn(currCol, index, bundle.isColorColumn(index));
					//add double node for station column added below
					doubleNodes.add(numCol.getDoubleNode());
					currCol++;
					newColumns.add(numCol);
				}
			} else if (dataType.equals("string")) {
				StringTableColumn sCol = getStringTableColumn(currCol, index);
				currCol++;
				newColumns.add(sCol);
			} else {
					if (!dataType.equals("time")) {
						SimpleTableColumn simCol = getSimpleTableColumn(currCol, index);						
						currCol++;
						newColumns.add(simCol);
					}
			}
		}
		
		//add in the double nodes to the station node
		updateStationColumn(doubleNodes);
		
		return newColumns;
	}
	
	/**
	 * Keeps current columns that are one of the three leading columns or are found in newColumns
	 * via contains, then appends the remaining new columns. The result is sorted by column index,
	 * and the station column's node list is rebuilt from every column carrying a DoubleNode.
	 */
	private ArrayList createUpdatedColumns(ArrayList newColumns) {				
		//first get list of all columns that need to be installed in table
		ArrayList updatedColumns = new ArrayList();
				
		Iterator iter = columns.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj == stationColumn || obj == instrumentColumn || obj == dateTableColumn || newColumns.contains(obj)) {
				updatedColumns.add(obj);
			}
		}
				
		//now go through and add all columns which have been added
		iter = newColumns.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (!updatedColumns.contains(obj)) {
				updatedColumns.add(obj);
			}
		}
		
		//columns for table are now in updatedColumns, sort them in order of bundle column index
		ArrayList sortedCols = sortColumnsByBundleIndex(updatedColumns);
				
		//now attach double nodes appropriately to the station node
		
		iter = sortedCols.iterator();
		StationTableColumn staCol = null;
		ArrayList nodeList = new ArrayList();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof StationTableColumn) {
				staCol = (StationTableColumn) obj;
			} else {
				ViewTableColumn tableCol = (ViewTableColumn) obj;
				DoubleNode node = tableCol.getDoubleNode();
				if (node != null) {
					nodeList.add(node);
				}
			}
		}
		staCol.clearNodes();
		
		iter = nodeList.iterator();
		if (staCol != null) {
			while (iter.hasNext()) {
				staCol.addNode((DoubleNode)iter.next());
			}
			return sortedCols;
		}
		
		return sortedCols;
	}
	
	/**
	 * Places each column into the array slot given by its own column index, so indexes must run
	 * from 0 to size - 1 without gaps or repeats; columns indexed 3, 0, 1, 2 come out as 0, 1, 2,
	 * 3.
	 */
	private ArrayList sortColumnsByBundleIndex(ArrayList cols) {
		SimpleTableColumn [] retCols = new SimpleTableColumn [cols.size()];
		Iterator iter = cols.iterator();
		while (iter.hasNext()) {
			SimpleTableColumn col = (SimpleTableColumn) iter.next();
			retCols[col.getColumnIndex()] = col;
		}
		
		ArrayList sortedCols = new ArrayList();
		for (int i=0; i<retCols.length; i++) {
			sortedCols.add(retCols[i]);
		}
		return sortedCols;
	}
	
	/**
	 * Returns early when the other row has the same type, port and indexes. Otherwise it builds
	 * reading columns for the other row's indexes and merges them with the leading columns.
	 * columns is replaced only after createUpdatedColumns has read the old list.
	 */
	public void updateRow(SohTableRow row) {		
		if (equals(row)) {
			return;
		}
		if (!(row instanceof CustomSohTableRow)) {
			return;
		}
		CustomSohTableRow cRow = (CustomSohTableRow) row;
		ArrayList newIndexes = cRow.getSelectedColumns();
		ArrayList newColumns = createNewColumns(newIndexes);
		ArrayList updatedColumns = createUpdatedColumns(newColumns);
		columns = updatedColumns;
		setColumnIndexes(newIndexes);
	}	
}
