import java.util.Enumeration;
import java.util.Hashtable;

public class ViewerTable
{
    /** map of viewers, keyed by title
     */
    private Hashtable table;

    /** create an empty viewer table
     */
    public ViewerTable() {
	table = new Hashtable();
    }

    public void add (SohViewer viewer) {
        String name = viewer.getTitle();
	// A second viewer with the same title replaces the first.
	table.put (name, viewer);
    }

    /** get a view with the given name
     */
    public SohViewer get (String name) {
        return (SohViewer) table.get(name);
    }

    /** delete a view with the given name
     */
    public void remove (String name) {
        table.remove(name);
    }

    public void remove (SohViewer viewer) {
	// Removes whatever is stored under this viewer's current title, which may be a different
	// instance.
	remove (viewer.getTitle());
    }

    /** fetch an enumerator for the table
     */
    public Enumeration elements() { 
	return table.elements(); 
    }

    public int size() {
	return table.size();
    }
}
