/*
 * A registry of TableCellRenderers keyed by string, stored in an inner Hashtable. The methods here
 * work on that inner table. Inherited Hashtable methods such as put, get or size act on the outer
 * table, which is separate.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.table.TableCellRenderer;

public class RendererTable extends Hashtable
{
    private Hashtable table = new Hashtable();
    
    public void addRenderer(String key, TableCellRenderer tcr)
    {
        table.put(key, tcr);
    }
    
    public TableCellRenderer getRenderer(String key)
    {
        return (TableCellRenderer)table.get(key);
    }
    
    public void remove(String key)
    {
        table.remove(key);
    }
    
    public void removeAll()
    {
        table.clear();
    }
    
    public Enumeration keys()
    {
        return table.keys();
    }
}
