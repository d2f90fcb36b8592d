/*
 * Contract for one column of a SOH view table: it supplies Swing column metadata and a renderer
 * and exposes a current value and DoubleNode. It is refreshed from a SohBundle or a new
 * SohDataSource.
 */
import ca.syberia.bundle.SohBundle;

import javax.swing.table.TableCellRenderer;

public interface ViewTableColumn
{
    public Class         getColumnClass ();
    public String        getColumnName ();
    public TableCellRenderer getColumnRenderer ();
    public Object        getValueAt ();
    public int           getColumnWidth ();
    public boolean       hasPopup ();
    public void          resetNode ();
    public DoubleNode    getDoubleNode ();

    public void          updateValues (SohBundle bundle);
    public void          updateDataSource (SohDataSource source);
}
