package ca.syberia.uitools.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model showing the rows of another model sorted by one column.
 * A left click on a column header of the table sorts by that column in ascending
 * order; clicking the same column again, or a shift-click, sorts in descending order.
 * The sort is kept when the wrapped model's data change.
 */
public class TableSorter extends AbstractTableModel
  implements TableModelListener
{
  /** The wrapped model. */
  private TableModel model;

  /** Wrapped-model row of each row of this model. */
  private int[] indexes = new int[0];

  /** Column sorted by, -1 for the wrapped model's order. */
  private int sortColumn = -1;

  private boolean ascending = true;

  /**
   * Create a sorter without a model; set one with setModel before use.
   */
  public TableSorter()
  {
  }

  /**
   * Create a sorter of a model.
   * @param model
   */
  public TableSorter(TableModel model)
  {
    setModel(model);
  }

  /**
   * Wrap a model. Listeners are told the columns may have changed.
   * @param m  The model to wrap.
   */
  public void setModel(TableModel m)
  {
    if (model != m)
    {
      if (model != null)
        model.removeTableModelListener(this);
      model = m;
      if (model != null)
        model.addTableModelListener(this);
    }
    if (sortColumn >= getColumnCount())
      sortColumn = -1;
    sort();
    fireTableStructureChanged();
  }

  /**
   * Sort again after a change of the wrapped model and pass the change on.
   * Changes of rows are passed on as a change of all data, as their rows may
   * have moved.
   * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
   */
  public void tableChanged(TableModelEvent e)
  {
    if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
    {
      if (sortColumn >= getColumnCount())
        sortColumn = -1;
      sort();
      fireTableStructureChanged();
    }
    else
    {
      sort();
      fireTableDataChanged();
    }
  }

  /**
   * Sort the rows by a column and tell listeners.
   * @param column  Model column index.
   * @param ascending  True for ascending order.
   */
  protected void sortByColumn(int column, boolean ascending)
  {
    synchronized (this)
    {
      sortColumn = column;
      this.ascending = ascending;
    }
    sort();
    fireTableDataChanged();
  }

  /**
   * Rebuild the row map for the current sort column and order. The sort is stable.
   */
  private synchronized void sort()
  {
    int numRows = (model == null) ? 0 : model.getRowCount();
    Integer[] rows = new Integer[numRows];
    for (int ix = 0; ix < numRows; ix++)
      rows[ix] = Integer.valueOf(ix);

    if (sortColumn >= 0 && numRows > 1)
      Arrays.sort(rows, new RowComparator(model, sortColumn, ascending));

    int[] map = new int[numRows];
    for (int ix = 0; ix < numRows; ix++)
      map[ix] = rows[ix].intValue();
    indexes = map;
  }

  /**
   * Sort on left clicks on the table's column headers.
   * @param table  Table showing this model.
   */
  public void addMouseListenerToHeaderInTable(JTable table)
  {
    final JTable tableView = table;
    tableView.setColumnSelectionAllowed(false);
    tableView.getTableHeader().addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // Other buttons are left to other header listeners, e.g. popup menus.
        if (e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() != 1)
          return;
        int viewColumn = tableView.getColumnModel().getColumnIndexAtX(e.getX());
        if (viewColumn < 0)
          return;
        int column = tableView.convertColumnIndexToModel(viewColumn);
        if (column < 0)
          return;
        boolean ascend;
        if (e.isShiftDown())
          ascend = false;
        else if (column == sortColumn)
          ascend = !ascending;
        else
          ascend = true;
        sortByColumn(column, ascend);
      }
    });
  }

  /**
   * Wrapped-model row of a row, -1 if out of range.
   */
  private int modelRow(int row)
  {
    int[] map = indexes;
    if (row < 0 || row >= map.length)
      return -1;
    int mrow = map[row];
    if (model == null || mrow >= model.getRowCount())
      return -1;
    return mrow;
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount()
  {
    return indexes.length;
  }

  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount()
  {
    return (model == null) ? 0 : model.getColumnCount();
  }

  /**
   * @see javax.swing.table.TableModel#getColumnName(int)
   */
  public String getColumnName(int col)
  {
    return (model == null) ? "" : model.getColumnName(col);
  }

  /**
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  public Class getColumnClass(int col)
  {
    Class c = (model == null) ? null : model.getColumnClass(col);
    return (c == null) ? Object.class : c;
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int row, int col)
  {
    int mrow = modelRow(row);
    return (mrow < 0) ? null : model.getValueAt(mrow, col);
  }

  /**
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  public void setValueAt(Object value, int row, int col)
  {
    int mrow = modelRow(row);
    if (mrow >= 0)
      model.setValueAt(value, mrow, col);
  }

  /**
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int row, int col)
  {
    int mrow = modelRow(row);
    return (mrow >= 0) && model.isCellEditable(mrow, col);
  }

  /**
   * Orders wrapped-model rows (Integer) by their values in one column.
   * Nulls come first; numbers, booleans (false first) and texts that are numbers
   * compare by value; other values of one Comparable class by compareTo, and the
   * rest by their text, ignoring case.
   */
  private static class RowComparator implements Comparator
  {
    private TableModel model;
    private int column;
    private boolean ascending;

    RowComparator(TableModel model, int column, boolean ascending)
    {
      this.model = model;
      this.column = column;
      this.ascending = ascending;
    }

    public int compare(Object o1, Object o2)
    {
      Object v1 = model.getValueAt(((Integer) o1).intValue(), column);
      Object v2 = model.getValueAt(((Integer) o2).intValue(), column);
      int result = compareValues(v1, v2);
      return ascending ? result : -result;
    }

    private int compareValues(Object v1, Object v2)
    {
      if (v1 == null && v2 == null)
        return 0;
      if (v1 == null)
        return -1;
      if (v2 == null)
        return 1;

      if (v1 instanceof Number && v2 instanceof Number)
        return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());

      if (v1 instanceof Boolean && v2 instanceof Boolean)
      {
        boolean b1 = ((Boolean) v1).booleanValue();
        boolean b2 = ((Boolean) v2).booleanValue();
        return (b1 == b2) ? 0 : (b1 ? 1 : -1);
      }

      String s1 = v1.toString();
      String s2 = v2.toString();
      if (s1 == null)
        s1 = "";
      if (s2 == null)
        s2 = "";
      try {
        // Nodes show formatted numbers, e.g. "12.50"; compare those by value.
        double d1 = Double.parseDouble(s1.trim());
        double d2 = Double.parseDouble(s2.trim());
        return Double.compare(d1, d2);
      } catch (NumberFormatException e) {}

      if (!(v1 instanceof String) && v1 instanceof Comparable
          && v1.getClass() == v2.getClass())
        return ((Comparable) v1).compareTo(v2);

      return s1.compareToIgnoreCase(s2);
    }
  }
}
