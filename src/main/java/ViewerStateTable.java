/*
 * Serializable map from viewer titles to ComponentState snapshots, used to save and restore the
 * state of BasicViewers and the NaqsView. Each save stores a snapshot under a key and each restore
 * reads that same key, so a viewer must keep its title between the two calls.
 */
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class ViewerStateTable implements Serializable
{
    private Hashtable table;

    public ViewerStateTable() 
    {
	table = new Hashtable();
    }
    
    public ComponentState getComponentState (String name) {
        return (ComponentState) table.get(name);
    }

    public void addComponentState (String name, ComponentState state) {
        table.put (name, state);
    }

    public void addViewerState (BasicViewer viewer) {
        table.put (viewer.getTitle(), viewer.getComponentState());
    }

    public void addViewerState (NaqsView view) {
        // NaqsView goes under the fixed key "NaqsView", which a BasicViewer with that title would
        // overwrite.
        table.put ("NaqsView", view.getComponentState());
    }

    public void restoreViewerState (NaqsView view) {
        view.setComponentState (getComponentState("NaqsView"));
    }

    public void restoreViewerState (BasicViewer viewer) {
        // A viewer with no saved state receives null.
        viewer.setComponentState (getComponentState (viewer.getTitle()));
    }

    /**
     * Checks only this table's keys, so extra entries in tableCompare still give true. This
     * overloads Object.equals rather than overriding it.
     */
    public boolean equals (ViewerStateTable tableCompare) {
        Enumeration e = table.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            ComponentState compState = tableCompare.getComponentState(key);
            if (compState == null) return false;
            ComponentState state = (ComponentState) table.get(key);
            if (! state.equals (compState)) return false;
        }
        return true;
    }
}
