/*
 * A table column that shows the latest valid port taken from the SohBundles passed to
 * updateValues, or an empty string until one arrives. A bundle without a port, or with a negative
 * port, leaves the last shown value in place.
 */
import ca.syberia.bundle.SohBundle;

public class PortTableColumn extends SimpleTableColumn
{
    int port;
    boolean portSet = false;    
    
    public PortTableColumn(int col, int w, String name, Object value)
    {
        super(col, w, name, value);
    }

    public Class getColumnClass()
    {
        return Integer.class;
    }
    
    public Object getValueAt()
    {
        if (portSet)
        {
            return new Integer(port);
        }
        return "";
    }
    
    public void updateValues(SohBundle bundle)
    {
        // only take the port when the bundle carries a valid one
        if (bundle.hasPort() && bundle.getPort() >= 0)
        {        
            port = bundle.getPort();
            portSet = true;
        }
    }
}
