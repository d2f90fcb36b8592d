import ca.syberia.uitools.table.NmxTable;
import ca.syberia.uitools.table.TableSorter;

import javax.swing.table.TableColumn;

/**
 * The table of the SOH viewers.
 */
public class NaqsViewTable extends NmxTable {

	public NaqsViewTable(TableSorter sorter) {
		super(sorter);
	}

	/**
	 * Re-reads the column headers from the prototype row, e.g. after the properties are reloaded.
	 */
	public void updateProperties(SohTableRow prototype) {
		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			column.setHeaderValue(prototype.getColumnName(column.getModelIndex()));
		}
		getTableHeader().repaint();
	}
}
