package ca.syberia.uitools.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table model showing the rows of another model sorted by one column.
 * A left click on a column header of the table sorts by that column in ascending
 * order; clicking the same column again, or a shift-click, sorts in descending order.
 * The sort is kept when the wrapped model's data change.
 */
public class TableSorter extends IndexedTableMap
{
  /** Column sorted by, -1 for the wrapped model's order. */
  private int sortColumn = -1;

  private boolean ascending = true;

  /**
   * Create a sorter of a model.
   * @param model
   */
  public TableSorter(TableModel model)
  {
    setModel(model);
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
    remap();
  }

  /**
   * Rebuild the row map for the current sort column and order. The sort is stable.
   */
  protected synchronized void updateForwardMap()
  {
    int numRows = model.getRowCount();
    if (sortColumn >= model.getColumnCount())
      sortColumn = -1;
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
