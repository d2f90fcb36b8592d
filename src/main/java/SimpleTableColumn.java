/*
 * Holds one fixed value, width, name and table index, all supplied at construction, and reports
 * Object as its class and a new SimpleTableCellRenderer on every call. The node, bundle, data
 * source and threshold hooks do nothing, and no popup is offered. getBundleIndexOfHeader finds
 * this column's position in a bundle by its header text.
 */
import ca.syberia.bundle.SohBundle;
import ca.syberia.uitools.table.SimpleTableCellRenderer;

import javax.swing.table.TableCellRenderer;

public class SimpleTableColumn implements ViewTableColumn {

	private int tableCol;
	private String columnName;
	private int width;
	private Object columnValue;
	
	public SimpleTableColumn(int col, int w, String name, Object value) {
		tableCol = col;
		width = w;
		columnName = name;
		columnValue = value;
	}
	
	public Class getColumnClass() {
		return Object.class;	
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public TableCellRenderer getColumnRenderer() {
		return new SimpleTableCellRenderer();
	}
	
	public int getColumnWidth() {
		return width;
		
	}
	
	public boolean hasPopup() {
		return false;
	}
	
	public DoubleNode getDoubleNode() {
		return null;
	}
	
	public Object getValueAt() {
		return columnValue;
	}
	
	public void resetNode() {
	}
	
	public void updateValues(SohBundle b) {
	}
	
	public void updateDataSource(SohDataSource ds) {
	}

	public int getColumnIndex() {
		return tableCol;
	}

	public void setColumnIndex(int col) {
		tableCol = col;
	}
	
	public int getBundleIndexOfHeader(SohBundle bnd) {
		String heading = this.getColumnName();
		String test;
		
		// Headers are checked in index order, ignoring case, and the first match wins; for
		// example, the name "temp" matches a header "TEMP" at index 2 and returns 2, while -1
		// means no header matched.
		for(int i = 0; i < bnd.getColumnCount(); i++) {
			test = bnd.getReadingHeaderByIndex(i);
			if(test.equalsIgnoreCase(heading)) {
				return i;
			}
		}
	
		//didn't find it
		return -1;
	
	}
	
	public void applyThresholds(GradingThresholdTable gthreshtable) {
	}

}
