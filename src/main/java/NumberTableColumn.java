/*
 * A table column whose cell value is one DoubleNode, kept both here and in the superclass.
 * updateValues finds this column's reading in each incoming SohBundle by the column header. It
 * passes that reading, with the bundle's time in seconds, to the node. The node also supplies the
 * column's renderer and receives data-source changes.
 */
import ca.syberia.bundle.SohBundle;

import javax.swing.table.TableCellRenderer;

public class NumberTableColumn extends SimpleTableColumn
{
    DoubleNode node;
    
    public NumberTableColumn(int col, int w, String name, DoubleNode dNode)
    {
        super(col, w, name, dNode);
        node = dNode;
    }

    public Class getColumnClass()
    {
        return DoubleNode.class;
    }
    
    public DoubleNode getDoubleNode()
    {
        return node;
    }
    
    public void resetNode()
    {
        node.reset();
    }
    
    public TableCellRenderer getColumnRenderer()
    {
        return node.getCellRenderer();
    }
    
    public void updateDataSource(SohDataSource source)
    {
        node.setDataSource(source);
    }
    
    public boolean hasPopup()
    {
        return true;
    }
    
    public void updateValues(SohBundle newBundle)
    {
        // find the value corresponding to header
        int index = getBundleIndexOfHeader(newBundle);
        // A negative index means the bundle has no reading for this header, so the node keeps its
        // previous values.
        if (index < 0) return;
        Object obj = newBundle.getReadingByIndex(index);
        // A reading that is not a Number is skipped. Integer and long readings are widened to
        // double.
        if (obj instanceof Number)
        {
            Number num = (Number)obj;
            double val = num.doubleValue();
            node.setCurrentValues(val, newBundle.getLongSeconds());
        }
    }
    
    public Object getValueAt()
    {
        return node;
    }
}
