package ca.syberia.uitools.table;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Table model using TableRow objects in a Vector
 */
public class VectorTableModel extends AbstractTableModel
{
  protected Vector rows = new Vector();
  /**
   * The prototype defines the columns. Until one is set, EmptyRow reports zero columns, so column
   * queries never see null.
   */
  private TableRow rowModel = new EmptyRow();

  /**
   * Notify listeners that all table data may have changed.
   */
  public void fireTableDataChanged()
  {
    super.fireTableDataChanged();
  }

  /**
   * Set the TableRow object determining number colums and the column definition.
   * @param model
   */
  public void setPrototype(TableRow model)
  {
    // Passing null resets to the zero-column prototype rather than storing null.
    if (model == null)
      rowModel = new EmptyRow();
    else
      rowModel = model;
  }

  /**
   * Fill table with a vector of TableRow objects
   */
  public void setRows(Vector rowVector)
  {
    // The rows are cleared before copying. The given Vector is not kept, and elements that are not
    // TableRow are silently dropped. A null vector throws after the rows are already cleared.
    rows.removeAllElements();
    Enumeration e = rowVector.elements();
    while (e.hasMoreElements())
    {
      Object row = e.nextElement();
      if (row instanceof TableRow)
        rows.addElement(row);
    }
    fireTableDataChanged();
  }
  
  
  /**
   * Notify the model that the contents of an entry has changed
   * @param entry
   */
  public void entryUpdated(TableRow entry)
  {
    // indexOf uses equals and finds only the first match. An entry that is not present fires no
    // event.
    int index = rows.indexOf(entry);
    if (index >= 0)
      fireTableRowsUpdated(index,index);
  }
  
  /**
   * Add one row
   * @param row
   */
  public void addRow(TableRow row)
  {
    // A null row is not added, but listeners are still notified.
    if ( row != null )
      rows.addElement(row);
    fireTableDataChanged();
  }
  
  /**
   * Remove one row
   */
  public void removeRow(TableRow row)
  {
    // Only the first equal occurrence is removed, and the event fires even if the row was absent.
    rows.removeElement(row);
    fireTableDataChanged();
  }
  
  /**
   * Returns the row count.
   * @return The row count.
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount()
  {
    return rows.size();
  }

  /**
   * Get the # of columns
   */
  public int getColumnCount()
  {
    return rowModel.getColumnCount();
  }

  /**
   * Get a column name
   */
  public String getColumnName(int col)
  {
    return rowModel.getColumnName(col);
  }

  /**
   * Get columns class
   */
  public Class getColumnClass(int col)
  {
    return rowModel.getColumnClass(col);
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int row, int col)
  {
    // Unlike getRow, this performs no bounds check, so an invalid row index throws.
    TableRow rowobj = (TableRow) rows.elementAt(row);
    return rowobj.getValueAt(col);
  }

  /**
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  public void setValueAt(Object value, int row, int col)
  {
    TableRow rowobj = (TableRow) rows.elementAt(row);
    rowobj.setValueAt(value, col);
  }

  /**
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int row, int col)
  {
    TableRow rowobj = (TableRow) rows.elementAt(row);
    return rowobj.isCellEditable(col);
  }

    /**
     * Return an enumeration of the contained TableRow objects.
     * @return Enumeration of the rows.
     */
  public Enumeration elements()
  {
    // The enumeration walks the live Vector, so rows changed during enumeration affect it.
    return rows.elements();
  }
  
  /**
   * Get a row by index.
   * @param index  Row index.
   * @return  The row, null if nonexistent.
   */
  public TableRow getRow(int index)
  {
    // Out-of-range indices, including negatives, return null instead of throwing.
    if ( index >= 0 && index < rows.size() )
      return (TableRow)rows.get(index);
    else
      return null;
  }
  
  
  /**
   * TableRow object to use until one is set.
   *
   */
  private class EmptyRow implements TableRow
  {
    public int getColumnCount()
    {
      return 0;
    }

    public String getColumnName(int columnIndex)
    {
      return "Invalid";
    }

    public Class getColumnClass(int columnIndex)
    {
      return null;
    }

    public TableCellRenderer getColumnRenderer(int col)
    {
      return null;
    }

    public boolean isCellEditable(int columnIndex)
    {
      return false;
    }

    public Object getValueAt(int columnIndex)
    {
      return null;
    }

    public void setValueAt(Object aValue, int columnIndex)
    {
    }

    public int getPreferredWidth(int columnIndex)
    {
      return 50;
    }
    
  }
  
}
