/*
 * An IndexedTableMap that shows only the rows of the wrapped model whose column-0 text is in a
 * selected set. The selection is a Hashtable mapping each label string to itself. setSelectedRows
 * replaces the selection and then calls remap. updateForwardMap fills indexes with the model row
 * numbers to show, in model order.
 */
import ca.syberia.uitools.table.IndexedTableMap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.TableModel;

public class RowSelector extends IndexedTableMap
{
    private Hashtable selectedRows = new Hashtable();
    
    public RowSelector()
    {
    
    }
    
    public RowSelector(TableModel model)
    {
        setModel(model);
    }
    
    public synchronized Vector getAvailableRows()
    {
        Vector rows = new Vector();
        // Each model row must have a non-null value in column 0; its toString text is the row's
        // label.
        int numRows = model.getRowCount();
        for (int irow=0; irow<numRows; irow++)
        {
            rows.addElement(model.getValueAt(irow, 0).toString());
        }
        return rows;
    }
    
    public synchronized Vector getSelectedRows()
    {
        Vector rows = new Vector();
        // Labels are returned in Hashtable order, not model order.
        Enumeration e = selectedRows.elements();
        while (e.hasMoreElements())
        {
            rows.addElement(e.nextElement());
        }
        return rows;
    }
    
    public synchronized void setSelectedRows(Vector rows)
    {
        selectedRows.clear();
        Enumeration e = rows.elements();
        while (e.hasMoreElements())
        {
            Object obj = e.nextElement();
            // Keys and values are both the element's toString, so duplicate labels collapse into
            // one entry, and elements must be non-null.
            selectedRows.put(obj.toString(), obj.toString());
        }
        remap();
    }
    
    public void selectAllRows()
    {
        setSelectedRows(getAvailableRows());
    }
    
    public boolean isSelected(Object obj)
    {
        if (obj != null)
        {
            // contains compares stored values, which are Strings, so a String label matches but
            // another object with the same text does not.
            return selectedRows.contains(obj);
        }
        else
        {
            return false;
        }
    }

    protected void updateForwardMap()
    {
        Vector available = getAvailableRows();
        int modelRows = available.size();
        Object obj;

        // count selected rows
        int visibleCount=0;
        // The first pass counts matches so that indexes can be sized exactly, and the second pass
        // fills it. Example: labels A, B, C with B and C selected give indexes {1, 2}.
        for (int irow=0; irow<modelRows; irow++)
        {
            obj = available.elementAt(irow);
            if (selectedRows.containsKey(obj.toString())) visibleCount ++;
        }
        // now load the rows
        indexes = new int[visibleCount];
        int vrow=0;
        for (int irow=0; irow<modelRows; irow++)
        {
            obj = available.elementAt(irow);
            if (selectedRows.containsKey(obj)) 
            {
                indexes[vrow++] = irow;
            }
        }
    }
}
