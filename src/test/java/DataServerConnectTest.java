/*
 * Checks how NaqsView, ConnectionPanel and SohDataSource work with a DataServer on the local host.
 * Each setUp writes a one-station data file, starts a DataServer on it with port 0 and the
 * guest/secret logon, and installs a Log that appends every reported line to lines. tearDown puts
 * a PrintLog back and stops the server. Four tests drive the shared view through apply and judge
 * the outcome by the last logged line; the others build their own ConnectionPanel or
 * SohDataSource.
 */
import ca.syberia.bundle.FastExternalSohBundle;
import ca.syberia.bundle.SohBundle;
import ca.syberia.bundle.SohBundleFactory;
import ca.syberia.msg.MsgClient;
import ca.syberia.util.Log;
import ca.syberia.util.PrintLog;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Testing the DataServer settings the way Apply does, against the
 * DataServer stand-in started on a free port: the message NaqsView logs.
 */
public class DataServerConnectTest extends TestCase
{
    /** One main window serves every test. */
    private static NaqsView view;

    /**
     * Replaced in every setUp; it is built with port 0, so the real port is read back through
     * getPort.
     */
    private DataServer server;
    /**
     * Filled by the Log installed in setUp; JUnit 3 makes a new instance for each test method, so
     * each test starts with it empty.
     */
    private Vector lines = new Vector();

    public DataServerConnectTest(String name)
    {
        super(name);
    }

    protected void setUp() throws Exception
    {
        // Built on first use only and kept in the static field, so all tests share one NaqsView
        // and its dataServerSource.
        if (view == null)
            view = new NaqsView(new JFrame());
        // One station line and one reading line at time 1200000000, the time the mass position
        // test expects back.
        File file = File.createTempFile("dataserver", ".txt");
        file.deleteOnExit();
        PrintWriter w = new PrintWriter(new FileWriter(file));
        w.println("station AAA 1 101");
        w.println("soh AAA 1200000000 32 0.5 0.25 0.125");
        w.close();
        // The logon given here must match the user and password that apply passes in the tests
        // that expect success.
        server = new DataServer(file.getPath(), 0, "guest", "secret");
        server.start();
        // Routes every report into lines instead of System.out; getVerbosity returns 0, lower than
        // PrintLog's INFO default.
        Log.installLog(new Log() {
            protected void report(String line)
            {
                lines.add(line);
            }

            public int getVerbosity()
            {
                return 0;
            }
        });
    }

    protected void tearDown()
    {
        // Restores a printing log so lines from later code do not pile into this instance's
        // vector.
        Log.installLog(new PrintLog());
        server.stop();
    }

    /** Tests the settings as Apply does; returns the last message logged. */
    private String apply(int port, String password)
    {
        // Sets host, port and logon on the shared source and tests them as Apply does; lastElement
        // throws if nothing was logged.
        view.dataServerSource.setSourceParameters("localhost", port, "guest", password);
        view.testDataServerSource();
        return (String) lines.lastElement();
    }

    public void testApplyConnects()
    {
        assertTrue(apply(server.getPort(), "secret").endsWith("Connected to Dataserver."));
    }

    /** A mass position reading asks the DataServer that Apply set, as the other viewers' do. */
    public void testMassPositionReadingUsesTheDataServer() throws Exception
    {
        apply(server.getPort(), "secret");
        MassPositionTableRow row = (MassPositionTableRow)
            view.massPositionViewer.getPrototype().createTableRow(0, "AAA.SOH");
        // A bundle at the file's reading time; processing it makes the row's node ask the
        // DataServer set by apply, whose first reading time is 1200000000.
        SohBundle bundle = SohBundleFactory.createBundle(FastExternalSohBundle.TYPE);
        bundle.setLongSeconds(1200000000);
        row.process(bundle);
        assertEquals(1200000000.0, row.getDoubleNode(row.MASS_POS1).getMinDataServerTime(), 0.0);
    }

    public void testWrongPasswordIsRefused()
    {
        String line = apply(server.getPort(), "wrong");
        assertTrue(line, line.indexOf("DataServer Unavailable; Error: invalid logon") >= 0);
    }

    public void testClosedPortIsRefused() throws Exception
    {
        // Opening and closing a ServerSocket on port 0 gives a port that nothing listens on, so
        // the connection is refused.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        String line = apply(port, "secret");
        assertTrue(line, line.endsWith("DataServer Unavailable; Error: Connection Refused; check "
                                       + "DataServer Parameters."));
    }

    /**
     * Apply with Connect ticked and no DataServer user name reports it and
     * applies nothing.
     */
    public void testApplyWithoutUserNameAppliesNothing() throws Exception
    {
        // A panel of its own, not the shared view: its first check box is ticked and its first
        // button clicked with no DataServer user name entered.
        final ConnectionPanel panel = new ConnectionPanel(new MsgClient("DataServerConnectTest"),
                                                          new SohDataSource(null));
        // Records every Connection property change; none may arrive when Apply stops at the
        // incomplete parameters.
        final Vector fired = new Vector();
        panel.addPropertyChangeListener("Connection", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e)
            {
                fired.add(e);
            }
        });
        ((JCheckBox) LiveViewTest.find(panel, JCheckBox.class, 0)).setSelected(true);
        // Queued rather than run here, because the click opens a modal dialog whose loop would
        // block this thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                ((JButton) LiveViewTest.find(panel, JButton.class, 0)).doClick();
            }
        });
        // runs in the error dialog's modal loop; Apply goes on once the dialog is closed
        final Vector closed = new Vector();
        // Runs inside the dialog's modal loop after the click; it closes each showing JDialog
        // titled Parameters Incomplete and counts it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i].isShowing() && windows[i] instanceof JDialog
                        && "Parameters Incomplete".equals(((JDialog) windows[i]).getTitle()))
                    {
                        closed.add(windows[i]);
                        windows[i].dispose();
                    }
            }
        });
        // An empty task queued after the rest of Apply, so waiting for it lets Apply finish before
        // fired is checked.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
            }
        });
        // Exactly one error dialog was shown, and Apply fired no Connection change.
        assertEquals(1, closed.size());
        assertEquals(0, fired.size());
    }

    /** The channel list may be the first request. */
    public void testChannelListIsFirstRequest() throws Exception
    {
        // A fresh source whose first call is getChannelList, with no ping before it; the file
        // lists one station, so the list has one entry.
        SohDataSource source = new SohDataSource(null);
        source.setSourceParameters("localhost", server.getPort(), "guest", "secret");
        assertEquals(1, source.getChannelList().size());
        source.dispose();
    }

    /** A node's first reading time comes from the node's DataServer, not the last one used. */
    public void testServerTimeFromNodesServer() throws Exception
    {
        // This file's reading carries 34 after the time, as the node does, while server's file
        // carries 32 at the same time.
        File file = File.createTempFile("dataserver", ".txt");
        file.deleteOnExit();
        PrintWriter w = new PrintWriter(new FileWriter(file));
        w.println("station AAA 1 101");
        w.println("soh AAA 1200000000 34 12.25 20");
        w.close();
        DataServer other = new DataServer(file.getPath(), 0, "guest", "secret");
        other.start();
        // The node is tied to nodeSource, which points at other, while source points at server.
        SohDataSource nodeSource = new SohDataSource(null);
        nodeSource.setSourceParameters("localhost", other.getPort(), "guest", "secret");
        DoubleNode node = new DoubleNode("AAA", "SOH", "Model1", "Battery", 34,
                                         new int[] {34}, "%.2f", nodeSource, 2);
        SohDataSource source = new SohDataSource(null);
        source.setSourceParameters("localhost", server.getPort(), "guest", "secret");
        try {
            // After pinging server, source must still answer for node from other, since only other
            // holds a reading under 34.
            source.pingSource();
            assertEquals(1200000000.0, source.getMinDataServerTime(node), 0.0);
        } finally {
            source.dispose();
            other.stop();
        }
    }
}
