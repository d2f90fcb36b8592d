import ca.syberia.bundle.SohBundle;
import ca.syberia.msg.ChannelList;
import ca.syberia.uitools.IntEntryField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import junit.framework.TestCase;

/**
 * The live side of NaqsView against the NaqsServer stand-in (stubs/NaqsServer) serving
 * stubs/example-stations.txt on a free port: NaqsView is connected once through its own
 * connection panel, then the standard viewers, a custom view, Calibrate and Mass Center are
 * checked. Needs a display (run under xvfb-run).
 */
public class LiveViewTest extends TestCase
{
    static final String FILE = "stubs/example-stations.txt";
    static final String PASSWORD = "secret";
    static final long WAIT = 20000;

    private static SohReadingFile file;
    private static NaqsServer server;
    private static NaqsView view;

    public LiveViewTest(String name)
    {
        super(name);
    }

    /**
     * Starts the stand-in and NaqsView once, and connects through the connection panel: NaqsServer
     * host and port, DataServer fields, Connect ticked, Apply.
     */
    protected void setUp() throws Exception
    {
        if (view != null) return;
        file = new SohReadingFile(new File(FILE).getAbsolutePath());
        server = new NaqsServer(file, 0, PASSWORD);
        server.start();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                view = NaqsTestHelper.startNaqsView(new JFrame(), null);
                JPanel naqs = findTitled(view.getContentPane(), "Set NaqsServer Parameters");
                ((JTextField) find(naqs, JTextField.class, 0)).setText("localhost");
                ((IntEntryField) find(naqs, IntEntryField.class, 0)).setValue(server.getPort());
                JPanel data = findTitled(view.getContentPane(), "Set DataServer Parameters");
                ((JTextField) find(data, JTextField.class, 0)).setText("localhost");
                ((JTextField) find(data, JTextField.class, 1)).setText("user");
                ((JPasswordField) find(data, JPasswordField.class, 0)).setText("pw");
                findButton(view.getContentPane(), "Connect").setSelected(true);
                findButton(view.getContentPane(), "Apply").doClick();
            }
        });
    }

    /**
     * Every standard viewer gets one row per station of the file that its row type accepts, and
     * each row shows one of that station's readings from the file.
     */
    public void testConnectFillsStandardViewers() throws Exception
    {
        Vector viewers = new Vector();
        for (Enumeration e = view.viewers.elements(); e.hasMoreElements(); )
        {
            SohViewer v = (SohViewer) e.nextElement();
            if (!(v.getPrototype() instanceof CustomSohTableRow)) viewers.addElement(v);
        }
        assertEquals(6, viewers.size());
        for (int i = 0; i < viewers.size(); i++)
        {
            SohViewer v = (SohViewer) viewers.elementAt(i);
            int col = 3;
            if (v.getPrototype() instanceof InstrumentGpsTableRow) col = InstrumentGpsTableRow.NUMSAT;
            if (v.getPrototype() instanceof MassPositionTableRow) col = 4;
            Vector expected = acceptedKeys(v.getPrototype());
            assertTrue(v.getTitle(), expected.size() > 0);
            waitActive(v, expected.size());
            Vector keys = new Vector();
            for (Enumeration e = v.getEntries(); e.hasMoreElements(); )
            {
                AbstractSohTableRow row = (AbstractSohTableRow) e.nextElement();
                keys.addElement(new Integer(row.getKey()));
                assertFileValue(v.getTitle(), row.getKey(), (DoubleNode) row.getValueAt(col));
            }
            assertEquals(v.getTitle(), expected.size(), keys.size());
            assertTrue(v.getTitle(), keys.containsAll(expected));
        }
    }

    /**
     * A custom view of the Instrument SOH bundle with the VCXOTemp reading shows that reading for
     * the stations that send the bundle.
     */
    public void testCustomViewShowsChosenReadings() throws Exception
    {
        final SohBundle[] bundle = new SohBundle[1];
        long end = System.currentTimeMillis() + WAIT;
        while (bundle[0] == null && System.currentTimeMillis() < end)
        {
            ArrayList list = view.retrieveActiveBundles();
            for (int i = 0; i < list.size(); i++)
                if (((SohBundle) list.get(i)).getType() == 34) bundle[0] = (SohBundle) list.get(i);
            Thread.sleep(100);
        }
        assertNotNull(bundle[0]);
        final ArrayList columns = new ArrayList();
        columns.add(new Integer(bundle[0].getIndexOfReadingHeader("VCXOTemp")));
        final SohViewer[] custom = new SohViewer[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                try
                {
                    custom[0] = view.createCustomViewer(bundle[0], columns, null, 0);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
        int senders = stationsSending(34);
        waitActive(custom[0], senders);
        int active = 0;
        for (Enumeration e = custom[0].getEntries(); e.hasMoreElements(); )
        {
            CustomSohTableRow row = (CustomSohTableRow) e.nextElement();
            assertEquals(4, row.getColumnCount());
            assertEquals("VCXOTemp", row.getColumnName(3));
            if (row.isActive())
            {
                active++;
                assertFileValue("custom", row.getKey(), row.getDoubleNode(3));
            }
        }
        assertEquals(senders, active);
    }

    /**
     * Calibrate with the server's password shows its answer naming the selected channels: LIB1.HHZ
     * and the LIB1 channels sharing its calibration sources; with a wrong password it is refused.
     */
    public void testCalibrateShowsServerAnswer() throws Exception
    {
        String answer = calibrate("LIB1.HHZ", PASSWORD);
        assertTrue(answer, answer.indexOf("Calibration started") >= 0);
        assertTrue(answer, answer.indexOf("LIB1.HHN") >= 0);
        assertTrue(answer, answer.indexOf(new CalSignalSettings().getFrequency() + " Hz") >= 0);
        answer = calibrate("TRD1.BHZ", "wrong");
        assertTrue(answer, answer.indexOf("refused") >= 0);
    }

    /**
     * Mass Center on the LIB1 row with the server's password shows its answer naming LIB1's
     * three centerable channels; with a wrong password it is refused.
     */
    public void testMassCenterShowsServerAnswer() throws Exception
    {
        String answer = massCenter("LIB1", PASSWORD);
        assertTrue(answer, answer.indexOf("LIB1.HHZ") >= 0);
        assertTrue(answer, answer.indexOf("LIB1.HHN") >= 0);
        assertTrue(answer, answer.indexOf("LIB1.HHE") >= 0);
        assertTrue(answer, answer.indexOf("TRD1") < 0);
        answer = massCenter("TRD1", "wrong");
        assertTrue(answer, answer.indexOf("refused") >= 0);
    }

    /**
     * Selects the named calibration channel (and the channels it compels) only, presses Calibrate
     * (below its button) and returns the text of the result dialog, which must name every selected
     * channel when the password is right.
     */
    private String calibrate(String channel, String password) throws Exception
    {
        final CalibrationViewer cv = view.calibrationViewer;
        long end = System.currentTimeMillis() + WAIT;
        while (cv.rows.size() == 0 && System.currentTimeMillis() < end) Thread.sleep(100);
        CalibrationTableRow found = null;
        for (int i = 0; i < cv.rows.size(); i++)
            if (((CalibrationTableRow) cv.rows.elementAt(i)).getName().equals(channel))
                found = (CalibrationTableRow) cv.rows.elementAt(i);
        assertNotNull(channel, found);
        final CalibrationTableRow target = found;
        runAside(new Runnable() {
            public void run()
            {
                for (int i = 0; i < cv.rows.size(); i++)
                {
                    CalibrationTableRow row = (CalibrationTableRow) cv.rows.elementAt(i);
                    if (row.isSelected()) row.setValueAt(Boolean.FALSE, CalibrationTableRow.SELECTOR);
                }
                target.setValueAt(Boolean.TRUE, CalibrationTableRow.SELECTOR);
                cv.calibrateNow();
            }
        });
        String answer = answer(password, "Calibration Result");
        assertTrue(target.isSelected());
        if (password.equals(PASSWORD))
        {
            for (int i = 0; i < cv.rows.size(); i++)
            {
                CalibrationTableRow row = (CalibrationTableRow) cv.rows.elementAt(i);
                assertEquals(row.getName(), row.isSelected(), answer.indexOf(row.getName()) >= 0);
            }
        }
        return answer;
    }

    /**
     * Selects only the Mass Position row of the station, presses Mass Center (below its button)
     * and returns the text of the result dialog.
     */
    private String massCenter(String station, String password) throws Exception
    {
        final MassPositionViewer mpv = view.massPositionViewer;
        int key = file.getChannelList().getKeyOf(station + ".SOH");
        MassPositionTableRow target = null;
        long end = System.currentTimeMillis() + WAIT;
        while ((target == null || !target.isSelected()) && System.currentTimeMillis() < end)
        {
            target = (MassPositionTableRow) mpv.getEntry(key);
            for (Enumeration e = mpv.getEntries(); e.hasMoreElements(); )
            {
                MassPositionTableRow row = (MassPositionTableRow) e.nextElement();
                row.setValueAt(Boolean.valueOf(row == target), row.SELECTOR);
            }
            Thread.sleep(100);
        }
        assertNotNull(station, target);
        assertTrue(target.isSelected());
        runAside(new Runnable() {
            public void run()
            {
                mpv.invokeMassCenter();
            }
        });
        return answer(password, "Mass Centering Result");
    }

    /**
     * Enters the password in the password dialog, confirms any warning, then returns the text of
     * the dialog titled resultTitle and closes it. Each dialog is answered once it is up.
     */
    private String answer(String password, String resultTitle) throws Exception
    {
        long end = System.currentTimeMillis() + WAIT;
        boolean entered = false;
        while (System.currentTimeMillis() < end)
        {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
            {
                if (!isUp(windows[i])) continue;
                if (windows[i] instanceof WarningDialog)
                    click(((WarningDialog) windows[i]).okButton);
                else if (windows[i] instanceof SelectDialog)
                    click(((SelectDialog) windows[i]).okAllButton);
                else if (windows[i] instanceof PasswordDialog && !entered)
                {
                    PasswordDialog pd = (PasswordDialog) windows[i];
                    ((JPasswordField) find(pd, JPasswordField.class, 0)).setText(password);
                    click(pd.okButton);
                    entered = true;
                }
                else if (windows[i] instanceof JDialog
                         && resultTitle.equals(((JDialog) windows[i]).getTitle()))
                {
                    return readAndClose((JDialog) windows[i]);
                }
            }
            Thread.sleep(100);
        }
        fail("no " + resultTitle + " dialog");
        return null;
    }

    private static String readAndClose(final JDialog dialog) throws Exception
    {
        final StringBuffer text = new StringBuffer();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class, 0);
                if (pane != null)
                {
                    text.append(pane.getMessage());
                }
                else
                {
                    for (int i = 0; find(dialog, JLabel.class, i) != null; i++)
                        text.append(((JLabel) find(dialog, JLabel.class, i)).getText()).append(' ');
                }
                ((JButton) find(dialog, JButton.class, 0)).doClick();
            }
        });
        return text.toString();
    }

    /**
     * A window is up when it shows and, for a modal dialog, the thread that showed it waits in its
     * modal loop. A modal dialog closed before that loop has begun leaves that thread waiting for
     * good: the program shows its dialogs off the Swing thread, the receiver's among them.
     */
    private static boolean isUp(Window w)
    {
        if (!w.isShowing()) return false;
        if (!(w instanceof Dialog) || !((Dialog) w).isModal()) return true;
        for (Iterator i = Thread.getAllStackTraces().values().iterator(); i.hasNext(); )
        {
            StackTraceElement[] stack = (StackTraceElement[]) i.next();
            for (int j = 0; j < stack.length; j++)
                if (stack[j].getClassName().equals("java.awt.WaitDispatchSupport")
                    && stack[j].getMethodName().equals("enter"))
                    return true;
        }
        return false;
    }

    /**
     * Keys of the stations of the file that the prototype row accepts.
     */
    private static Vector acceptedKeys(SohTableRow prototype)
    {
        Vector keys = new Vector();
        ChannelList list = file.getChannelList();
        for (Enumeration e = file.getStations().elements(); e.hasMoreElements(); )
        {
            int key = list.getKeyOf(e.nextElement() + ".SOH");
            if (prototype.acceptKey(key)) keys.addElement(new Integer(key));
        }
        return keys;
    }

    /**
     * Number of stations of the file with readings of the bundle type.
     */
    private static int stationsSending(int type)
    {
        int count = 0;
        ChannelList list = file.getChannelList();
        for (Enumeration e = file.getStations().elements(); e.hasMoreElements(); )
        {
            Vector readings = file.getReadings(list.getKeyOf(e.nextElement() + ".SOH"));
            for (int i = 0; i < readings.size(); i++)
            {
                if (((SohBundle) readings.elementAt(i)).getType() == type)
                {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Waits until the viewer holds at least count rows with data.
     */
    private static void waitActive(SohViewer v, int count) throws Exception
    {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end)
        {
            int active = 0;
            for (Enumeration e = v.getEntries(); e.hasMoreElements(); )
                if (((SohTableRow) e.nextElement()).isActive()) active++;
            if (active >= count) return;
            Thread.sleep(200);
        }
        fail(v.getTitle() + ": fewer than " + count + " active rows");
    }

    /**
     * The node must show the value of its reading in one of the file's bundles of that station.
     */
    private static void assertFileValue(String title, int key, DoubleNode node)
    {
        String where = title + " " + file.getChannelList().getNameOf(key) + " " + node.getReadingName();
        assertTrue(where, node.getCurrentTime() > 0);
        Vector readings = file.getReadings(key);
        for (int i = 0; i < readings.size(); i++)
        {
            SohBundle b = (SohBundle) readings.elementAt(i);
            int ix = b.getIndexOfReadingHeader(node.getReadingName());
            if (ix > 1 && Math.abs(((Number) b.getReadingByIndex(ix)).doubleValue()
                                   - node.getCurrentValue()) < 0.001)
                return;
        }
        fail(where + " shows " + node.getCurrentValue());
    }

    private static void runAside(Runnable r)
    {
        Thread t = new Thread(r, "LiveViewTest command");
        t.setDaemon(true);
        t.start();
    }

    private static void click(final JButton b)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                b.doClick();
            }
        });
    }

    private static JPanel findTitled(Container c, String title)
    {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++)
        {
            if (cs[i] instanceof JPanel && ((JPanel) cs[i]).getBorder() instanceof TitledBorder
                && title.equals(((TitledBorder) ((JPanel) cs[i]).getBorder()).getTitle()))
                return (JPanel) cs[i];
            if (cs[i] instanceof Container)
            {
                JPanel p = findTitled((Container) cs[i], title);
                if (p != null) return p;
            }
        }
        return null;
    }

    private static AbstractButton findButton(Container c, String text)
    {
        Vector found = new Vector();
        collect(c, AbstractButton.class, found);
        for (int i = 0; i < found.size(); i++)
            if (text.equals(((AbstractButton) found.elementAt(i)).getText()))
                return (AbstractButton) found.elementAt(i);
        return null;
    }

    /**
     * The n-th component (depth first) of the class inside c, or null.
     */
    static Component find(Container c, Class type, int n)
    {
        Vector found = new Vector();
        collect(c, type, found);
        return (n < found.size()) ? (Component) found.elementAt(n) : null;
    }

    private static void collect(Container c, Class type, Vector found)
    {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++)
        {
            if (type.isInstance(cs[i])) found.addElement(cs[i]);
            if (cs[i] instanceof Container) collect((Container) cs[i], type, found);
        }
    }
}
