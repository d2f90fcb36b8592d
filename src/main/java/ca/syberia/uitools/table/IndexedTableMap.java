package ca.syberia.uitools.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model showing a subset or reordering of the rows of another model.
 * Row r of this model is row indexes[r] of the wrapped model.
 * Subclasses choose the rows by implementing updateForwardMap.
 */
public abstract class IndexedTableMap extends AbstractTableModel
  implements TableModelListener
{
  /** The wrapped model. */
  protected TableModel model;

  /** Wrapped-model row of each row of this model. */
  protected int[] indexes = new int[0];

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
    remap();
    fireTableStructureChanged();
  }

  /**
   * Rebuild the row map and tell listeners the data changed.
   */
  protected void remap()
  {
    if (model != null)
    {
      synchronized (this)
      {
        updateForwardMap();
      }
    }
    fireTableDataChanged();
  }

  /**
   * Build indexes from the wrapped model.
   */
  protected abstract void updateForwardMap();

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
   * Rebuild the row map and pass the change on. Changes of the wrapped model's
   * rows are passed on as a change of all data.
   * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
   */
  public void tableChanged(TableModelEvent e)
  {
    synchronized (this)
    {
      updateForwardMap();
    }
    if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
      fireTableStructureChanged();
    else
      fireTableDataChanged();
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
}
