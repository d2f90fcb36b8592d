/*
 * Backs one table cell per station that groups that station's DoubleNodes and lets the user reset
 * them or view their history. Nodes are registered through addNode, and the list is read by the
 * popup actions, by checkDataServer and by HistoryViewer. A right click builds a popup whose
 * History entries carry a viewer index. createHistoryViewer first pings the first node's data
 * source. It then either adds the nodes to an existing viewer in HistoryViewer.viewers, or asks
 * for a time range and opens a new viewer.
 */
import ca.syberia.uitools.table.NmxTable;
import ca.syberia.util.ErrorDisplay;
import ca.syberia.util.Log;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class StationNode extends NaqsNode {

    public static final int INST_VOLTAGE_TEMPERATURE       = 0;

    public static final int ENVIRONMENTAL_SOH          = 1;

    public static final int SAT_MODEM_SOH                  = 2;

    public static final int RM4_VOLTAGE_TEMP               = 3;

    public static final int INST_GPS_STN                   = 4;
    public static final int MASS_POS_CENTER                = 5;

    // time at which a particular node is created.  This time is
    // used as the start time of the HistoryViewer duration dialog.
    private double start = 0.0;

    /** The list of nodes managed by this StationNode. */
    protected ArrayList nodes = new ArrayList();

    public StationNode(String stn, String chan, String instr) {
        super(stn, chan, instr, "Station"); // channel="Station"
        // Whole seconds since the epoch, rounded down, so the duration dialog's default range
        // starts at the second this node was built.
        start = Math.floor(System.currentTimeMillis()/1000L);
    }

    private void joinHistoryViewer(int viewerIndex)
    {
        // An index past the end of the shared viewer list is ignored without any message.
        if (viewerIndex >= HistoryViewer.viewers.size())
            return;
        HistoryViewer viewer = (HistoryViewer)HistoryViewer.viewers.get(viewerIndex);
        viewer.addNodes(nodes);
    }

    private boolean checkDataServer()
    {
        // With no nodes there is no data source to ask, so history cannot be opened and no message
        // is shown.
        if (nodes.size() == 0) {
            return false;
        }

        // Only the first node's data source is pinged, and its answer decides for the whole
        // station.
        DoubleNode node = (DoubleNode)nodes.get(0);
        SohDataSource source = node.getDataSource();
        try {
            source.pingSource();
            return true;
        } catch (IOException ioe) {
            String message;
            // getMessage may be null, so it is checked before the substring search. A refused
            // connection gets a short fixed message, and any other I/O error shows its own text.
            if (ioe.getMessage() != null && ioe.getMessage().indexOf("Connection refused") >= 0) {
                message = "DataServer Unavailable; Error: Connection Refused";
            } else {
                message = "DataServer Unavailable; Error: " + ioe.getMessage();
            }

            Log.report(this, 1, 3, message);
            ErrorDisplay.display(message, "DataServer Connection Failure");

            return false;
        } catch (IllegalArgumentException iae) {
            // Raised when the source's port is out of range. It is logged and shown like an I/O
            // failure, then control falls through to the final return false.
            Log.report(this, 1, 3,
                       "Failed to connect to DataServer; Error: Port Number: " +
                       source.getPort() + " out of range");
            ErrorDisplay.display("Failed to connect to DataServer; Error: Port Number: " +
                         source.getPort() + " out of range",
                "DataServer Connection Problem");
        }

        return false;
    }

    /*
     * These are the options from the menu. So if viewerIndex == 0 then
     * create a new history viewer, if not join the viewerIndex - 1
     */
    protected void createHistoryViewer(int viewerIndex)
    {
        // The ping runs before both branches, so even joining an existing viewer needs a reachable
        // server.
        if (!checkDataServer())
            return;

        if ( viewerIndex > 0 ) {
            // Menu index 1 maps to viewer 0, because the popup numbers existing viewers from 1 and
            // keeps 0 for a new viewer.
            joinHistoryViewer(viewerIndex-1);
            return;
        }

        HistoryDurationDialog dlog = null;
        try {
            // The default range runs from node creation to now, rounded up. For example, start
            // 1000 and now 1060.2 s give a duration of 61 s.
            dlog = new HistoryDurationDialog( start,
                Math.ceil(System.currentTimeMillis()/1000.)-start);
       } catch (IOException e) {
            ErrorDisplay.display(
                "Unable to display Dialog; Error: " +
                e.getMessage(), "Dialog Failure");
            return;
        }

        // A cancelled dialog leaves getSuccess false, and nothing is created.
        if (dlog.getSuccess()) {
            double startTime = dlog.getStartTime();
            double endTime = startTime + dlog.getDuration();
            // The status message is pushed before construction and popped on both the failure and
            // success paths, so the status bar stack stays balanced.
            NaqsView.statusBar.push(0, "Creating History Viewer...");
            HistoryViewer hv = new HistoryViewer(
                nodes, startTime, endTime, HistoryViewer.viewers.size()+1);
            if (!hv.success()) {
                NaqsView.statusBar.pop();
                return;
            }

            hv.setVisible(true);
            hv.toFront();
            NaqsView.statusBar.pop();
        }
    }

    public void addNode(DoubleNode node) {
        // contains uses equals, so adding the same node twice keeps one entry.
        if (nodes.contains(node))
            return;
        nodes.add(node);
    }

    /**
     *
     * @param   i   the index of the DoubleNode to return.
     * @return  the given DoubleNode or <code>null</code> if the specified
     *          index is out of bounds.
     */
    public DoubleNode getNode(int i) {
        if (i >= 0 && i < nodes.size())
            return (DoubleNode)nodes.get(i);
        return null;
    }

    /**
     *
     * @return  an ArrayList containing all DoubleNodes which this
     *          StationNode manages.
     */
    public ArrayList getNodes() {
        // Returns the field itself, so callers see later additions, but after clearNodes they
        // still hold the old list.
        return nodes;
    }

    /**
     * Resets all DoubleNodes which are used by this StationNode.
     */
    public void resetNodes() {
       for (int i=0; i < nodes.size(); i++) {
            DoubleNode node = (DoubleNode)nodes.get(i);
            node.reset();
        }
    }

    public void clearNodes() {
        // Replaces the list instead of emptying it, so lists handed out earlier keep their old
        // contents.
        nodes = new ArrayList();
    }

    public String toString() {
        return getName();
    }

    /**
     * Shows the popup menu of this station at the given position.
     */
    public void rightClick(JComponent showHere, int x, int y) {
        JPopupMenu popUp = new JPopupMenu();

        // Reset is always offered. History entries are added only when the popup is shown over an
        // NmxTable.
        popUp.add(new ResetAction(showHere));

        if (showHere instanceof NmxTable) {
            popUp.addSeparator();
            ArrayList viewers = HistoryViewer.viewers;
               // With viewers open, the entries go into a submenu with New History at index 0 and
               // each viewer at i+1. With none open, a single History item opens a new viewer.
               if (viewers.size() != 0){
                    JMenu historyPopup = new JMenu("History");
                    historyPopup.add(new HistoryAction("New History", 0));
                    for (int i=0; i< viewers.size(); i++) {
                        HistoryViewer viewer = (HistoryViewer)viewers.get(i);
                        historyPopup.add(new HistoryAction(viewer.getTitle(),i+1));
                    }
                    popUp.add(historyPopup);
                } else {
                    popUp.add(new HistoryAction("History", 0));
                }
        }

        popUp.show(showHere, x, y);
    }

    class ResetAction extends AbstractAction {
        /**
         * Kept only when the popup was shown over a JTable, so its cells can be repainted after
         * the reset.
         */
        JTable table = null;
        public ResetAction(JComponent showHere) {
            super("Reset");
            if (showHere instanceof JTable) {
                table = (JTable)showHere;
            }
        }

        public void actionPerformed(ActionEvent e) {
            Iterator iter = nodes.iterator();
            while (iter.hasNext()) {
                DoubleNode node = (DoubleNode)iter.next();
                node.reset();
            }
            if (table != null) table.repaint();
        }
    }

    class HistoryAction extends AbstractAction {
        int viewerIndex = 0;
        public HistoryAction(String name, int i) {
            super(name);
            viewerIndex = i;
        }

        public void actionPerformed(ActionEvent e) {
            // History opens only if some node reports a bundle type above zero. An empty list or
            // all-zero types show an information dialog naming the station instead.
            if ( areNodesDefined() ) {
                createHistoryViewer(viewerIndex);
            } else {
                JOptionPane.showMessageDialog( null,
                    "NaqsView has not received any state of "+
                        "health data from: " + getStationName() + "." +
                        "\nTo define a bundle type, right click on individual cell.",
                        "No Bundles Received", JOptionPane.INFORMATION_MESSAGE);
            }
        }

        private boolean areNodesDefined() {
            ArrayList list = getNodes();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                NaqsNode node = (NaqsNode)iter.next();
                if ( node.getBundleType() > 0 )
                    return true;
            }
            return false;
        }
    }

}
