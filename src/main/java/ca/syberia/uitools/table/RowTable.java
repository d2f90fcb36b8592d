package ca.syberia.uitools.table;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Table of rows keyed by an integer, e.g. a channel key. Synchronized.
 */
public class RowTable
{
  private Hashtable rows = new Hashtable();

  /**
   * Store a row, replacing any row of the same key.
   * @param key
   * @param row
   */
  public void put(int key, Object row)
  {
    rows.put(Integer.valueOf(key), row);
  }

  /**
   * @param key
   * @return  The row of the key, null if none.
   */
  public Object get(int key)
  {
    return rows.get(Integer.valueOf(key));
  }

  /**
   * Remove all rows.
   */
  public void clear()
  {
    rows.clear();
  }

  /**
   * @return  Enumeration of the rows.
   */
  public Enumeration elements()
  {
    return rows.elements();
  }
}
