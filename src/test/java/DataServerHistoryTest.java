/*
 * Exercises HistoryViewer, HistoryPanel.saveData and DoubleNode.getTimeSeries against a DataServer
 * on a local port. setUp writes five readings per series for two stations, starts the server and
 * points one SohDataSource at it, and every battery node uses that source. openViewer asks for the
 * window START..END and polls until the viewer has built its menu bar; the tests then check the
 * plot data, a drop, a missing station and the saved files. tearDown closes any viewer, then
 * disposes the source and stops the server.
 */
import ca.syberia.bundle.SohBundleFactory;
import ca.syberia.uitools.JavaObjectTransferable;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * History viewer and Save All Data against the DataServer stand-in
 * started on a free port.
 */
public class DataServerHistoryTest extends TestCase
{
    /** Time of the first reading of the test file, epoch seconds. */
    private static final long T = 1200000000L;
    /**
     * The window includes both ends: BBB's readings at exactly T+150 and T+350 are expected in it.
     */
    private static final double START = T + 150;
    private static final double END = T + 350;

    private DataServer server;
    private SohDataSource source;
    private HistoryViewer viewer;

    public DataServerHistoryTest(String name)
    {
        super(name);
    }

    /**
     * Two stations: AAA with bundles 34 and 33 every 100 s from T, BBB with
     * bundle 34 every 100 s from T+50. The window T+150..T+350 holds AAA's
     * readings at T+200 and T+300 and BBB's at T+150, T+250 and T+350.
     */
    protected void setUp() throws Exception
    {
        File file = File.createTempFile("dataserver", ".txt");
        file.deleteOnExit();
        PrintWriter w = new PrintWriter(new FileWriter(file));
        w.println("station AAA 1 101");
        w.println("station BBB 1 102");
        // For i = 2 the lines are AAA at T+200 with 12.25 under 34, AAA at T+200 with 2.5 under
        // 33, and BBB at T+250 with 32.5; every time and value the tests assert comes from this
        // loop.
        for (int i = 0; i < 5; i++) {
            w.println("soh AAA " + (T + 100 * i) + " 34 " + (10 + i) + ".25 20");
            w.println("soh AAA " + (T + 100 * i) + " 33 " + i + ".5 0 0");
            w.println("soh BBB " + (T + 100 * i + 50) + " 34 " + (30 + i) + ".5 20");
        }
        w.close();
        // Port 0 lets the system pick a free port; the source below reads it back through getPort.
        server = new DataServer(file.getPath(), 0, "guest", "secret");
        server.start();
        SohBundleFactory.init();
        source = new SohDataSource(null);
        source.setSourceParameters("localhost", server.getPort(), "guest", "secret");
    }

    protected void tearDown()
    {
        // Null when the test opened no viewer, as in the missing station test.
        if (viewer != null)
            viewer.closeWindow();
        source.dispose();
        server.stop();
    }

    private DoubleNode batteryNode(String station)
    {
        // Each call makes a new node on the shared source, so a dropped node is a separate object
        // from the plotted AAA one.
        DoubleNode node = new DoubleNode(station, "SOH", "Model1", "Battery", 34,
                                         new int[] {34}, "%.2f", source, 2);
        node.setReadingName("BatteryVoltage");
        return node;
    }

    /** Opens a history viewer of both stations and waits for its plots. */
    private void openViewer() throws InterruptedException
    {
        ArrayList nodes = new ArrayList();
        nodes.add(batteryNode("AAA"));
        nodes.add(batteryNode("BBB"));
        viewer = new HistoryViewer(nodes, START, END, 1);
        // Polls at most 200 times at 100 ms, about 20 s, until the menu bar exists, and stops
        // early once success turns false.
        for (int i = 0; i < 200 && viewer.getJMenuBar() == null && viewer.success(); i++)
            Thread.sleep(100);
        assertTrue("history viewer built its plots", viewer.success() && viewer.getJMenuBar() != null);
    }

    public void testHistoryViewerHoldsReadingsOfItsWindow() throws Exception
    {
        openViewer();
        // One plot data for each node given to openViewer.
        assertEquals(2, viewer.allPlotData.size());
        for (Iterator iter = viewer.allPlotData.iterator(); iter.hasNext(); ) {
            PlotData data = (PlotData) iter.next();
            double[] times = data.getTimeSeries();
            double[] values = data.getDataSeries();
            if (data.getNode().getName().equals("AAA.SOH")) {
                // AAA's readings at T+100 and T+400 fall outside the window; T+200 is i = 2, so 10
                // + 2 + 0.25 = 12.25, and T+300 gives 13.25.
                assertEquals(2, times.length);
                assertEquals(T + 200, times[0], 0.0);
                assertEquals(T + 300, times[1], 0.0);
                assertEquals(12.25, values[0], 1e-9);
                assertEquals(13.25, values[1], 1e-9);
            } else {
                assertEquals("BBB.SOH", data.getNode().getName());
                // BBB has T+150, T+250 and T+350; T+150 is i = 1, so 30 + 1 + 0.5 = 31.5, and
                // T+350 gives 33.5.
                assertEquals(3, times.length);
                assertEquals(T + 150, times[0], 0.0);
                assertEquals(T + 350, times[2], 0.0);
                assertEquals(31.5, values[0], 1e-9);
                assertEquals(33.5, values[2], 1e-9);
            }
        }
    }

    /** A node dropped on the viewer is plotted, and the drop is accepted and completed. */
    public void testDropOnViewerAddsNodeAndCompletesDrop() throws Exception
    {
        openViewer();
        final DoubleNode node = batteryNode("AAA");
        // An array because the anonymous event can only write through a final local; slot 0
        // records acceptDrop, slot 1 the success flag of dropComplete.
        final boolean[] acceptedCompleted = new boolean[2];
        // The event's methods are overridden so the drop needs no real drag: it hands over node
        // and records the viewer's replies.
        viewer.drop(new DropTargetDropEvent(viewer.getDropTarget().getDropTargetContext(),
                new Point(10, 10), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
            public void acceptDrop(int action) { acceptedCompleted[0] = true; }
            public Transferable getTransferable() { return new JavaObjectTransferable(node); }
            public void dropComplete(boolean success) { acceptedCompleted[1] = success; }
        });
        // A third plot data appears, though AAA is already plotted by another node.
        assertEquals(3, viewer.allPlotData.size());
        assertTrue("drop accepted", acceptedCompleted[0]);
        assertTrue("drop completed", acceptedCompleted[1]);
    }

    /** A station the DataServer does not list gets no data, not another station's. */
    public void testStationMissingFromDataServerGetsNoData()
    {
        // ZZZ is not in the file, so the node's series must be null.
        assertNull(batteryNode("ZZZ").getTimeSeries(START, END));
    }

    public void testSaveAllDataWritesOneFilePerBundleType() throws Exception
    {
        openViewer();
        // createTempFile reserves a unique name; deleting the file and making a directory under
        // that name gives an empty folder.
        File dir = File.createTempFile("saved", "");
        dir.delete();
        dir.mkdir();
        // What File -> Save All Data does once the directory is chosen.
        for (Iterator iter = viewer.plots.iterator(); iter.hasNext(); )
            ((HistoryPanel) iter.next()).saveData(dir.getPath());

        String[] names = dir.list();
        // Sorted because File.list returns names in no set order.
        java.util.Arrays.sort(names);
        // One file per station and bundle number: AAA has readings under 34 and 33, BBB only under
        // 34, so three files.
        assertEquals("RAAA.ins RAAA.sxs RBBB.ins",
                     names[0] + " " + names[1] + " " + names[2]);
        assertEquals(3, names.length);
        // Saved files hold the same window as the plots: T+200 and T+300 in both of AAA's files,
        // T+150 to T+350 in BBB's.
        assertEquals("" + (T + 200) + " " + (T + 300), times(new File(dir, "RAAA.ins")));
        assertEquals("" + (T + 200) + " " + (T + 300), times(new File(dir, "RAAA.sxs")));
        assertEquals("" + (T + 150) + " " + (T + 250) + " " + (T + 350),
                     times(new File(dir, "RBBB.ins")));
        // Removes the files first, because File.delete does not remove a directory that still has
        // entries.
        for (int i = 0; i < names.length; i++)
            new File(dir, names[i]).delete();
        dir.delete();
    }

    /** The first field of every line after the header line. */
    private String times(File file) throws Exception
    {
        BufferedReader in = new BufferedReader(new FileReader(file));
        Vector v = new Vector();
        // This first read drops the header line; the loop then keeps each line's text up to its
        // first comma.
        String line = in.readLine();
        while ((line = in.readLine()) != null)
            v.add(line.substring(0, line.indexOf(',')));
        in.close();
        // Joins the times with single spaces to match the expected strings.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++)
            sb.append(i > 0 ? " " : "").append(v.get(i));
        return sb.toString();
    }
}
