/*
 * Serializable map from view names to SohViewSettings, backed by a Hashtable, with equality
 * decided entry by entry over the stored values.
 */
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class ViewSettingsTable implements Serializable
{
    private Hashtable table;

    public ViewSettingsTable() 
    {
	table = new Hashtable();
    }
    
    public void add (String name, SohViewSettings settings) {
	table.remove(name);
	// Hashtable rejects a null name or null settings with a NullPointerException.
	table.put (name, settings);
    }

    public SohViewSettings get (String name) {
        return (SohViewSettings) table.get(name);
    }

    public void remove (String name) { table.remove(name); }
    public void removeAll()          { table.clear(); }
    public Enumeration keys()        { return table.keys (); }
    public Enumeration elements()    { return table.elements(); }
    public int         size()        { return table.size (); }

    public boolean equals (Object obj) {
        if (obj != null && obj instanceof ViewSettingsTable) {
            ViewSettingsTable compare = (ViewSettingsTable) obj;
            // Equal sizes plus every key here matching an equal value in compare mean both tables
            // hold the same keys.
            if (size() != compare.size()) return false;
            Enumeration e = keys();
            while (e.hasMoreElements()) {
                String      key  = (String) e.nextElement();
                SohViewSettings item = get (key);
                // A key missing from compare yields null there, so the comparison fails for that
                // key.
                if (! item.equals (compare.get(key))) return false;
            }
            return true;
        }
        return false;
    }
}
