import ca.syberia.msg.ChannelList;
import ca.syberia.msg.KeyedChannel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Settings of a custom view: besides the row selection and column thresholds, the bundle type,
 * the selected reading indexes (Integer) and the port (negative for none) it is built from.
 */
public class CustomViewSettings extends SohViewSettings
{
  private int bundleType;
  private ArrayList selectedColumns;
  private int port;

  public CustomViewSettings(int type, ArrayList columns, int portNum)
  {
    bundleType = type;
    selectedColumns = columns;
    port = portNum;
  }

  public int getBundleType()
  {
    return bundleType;
  }

  public ArrayList getSelectedColumns()
  {
    return selectedColumns;
  }

  public int getPort()
  {
    return port;
  }

  /**
   * Stores the thresholds {t1, t2, t3, t4} of the named column; null is skipped.
   */
  public void setThresholds(String key, double[] t)
  {
    if (t == null) return;
    columnThresholds.add(key, new GradingThresholds(t[0], t[1], t[2], t[3]));
  }

  /**
   * Selects every channel of the list the prototype accepts. A null list changes nothing.
   */
  public void setAllSelected(ChannelList list, SohTableRow prototype)
  {
    if (list == null) return;
    Vector labels = new Vector();
    Enumeration e = list.elements();
    while (e.hasMoreElements())
    {
      KeyedChannel kc = (KeyedChannel) e.nextElement();
      if (prototype.acceptKey(kc.getKey()))
      {
        labels.addElement(kc.getName());
      }
    }
    selectorSettings.setRowLabels(labels);
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof CustomViewSettings) || !super.equals(obj))
      return false;
    CustomViewSettings other = (CustomViewSettings) obj;
    return bundleType == other.getBundleType() &&
      port == other.getPort() &&
      selectedColumns.equals(other.getSelectedColumns());
  }
}
