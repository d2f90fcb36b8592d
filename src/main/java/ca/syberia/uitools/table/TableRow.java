package ca.syberia.uitools.table;

import javax.swing.table.TableCellRenderer;

/**
 * One row of a VectorTableModel. A prototype row also defines the table's columns:
 * their number, names, classes, renderers and widths.
 */
public interface TableRow
{
  /**
   * @return  The number of columns.
   */
  int getColumnCount();

  /**
   * @param col  Column index.
   * @return  The column's name.
   */
  String getColumnName(int col);

  /**
   * @param col  Column index.
   * @return  The class of the column's values.
   */
  Class getColumnClass(int col);

  /**
   * @param col  Column index.
   * @return  Renderer for the column, null for the table's default.
   */
  TableCellRenderer getColumnRenderer(int col);

  /**
   * @param col  Column index.
   * @return  True if the row's cell in the column can be edited.
   */
  boolean isCellEditable(int col);

  /**
   * @param col  Column index.
   * @return  The row's value in the column.
   */
  Object getValueAt(int col);

  /**
   * Set the row's value in a column.
   * @param value  New value.
   * @param col  Column index.
   */
  void setValueAt(Object value, int col);

  /**
   * @param col  Column index.
   * @return  Preferred width of the column in pixels.
   */
  int getPreferredWidth(int col);
}
