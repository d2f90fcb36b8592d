/*
 * Sets column thresholds, a station selection, log verbosity and calibration signal values on one
 * NaqsView and saves them to a temporary file. A second NaqsView, on its own frame, is then
 * started from that file and each value is compared. tearDown disposes whichever views were
 * created and deletes the file.
 */
import ca.syberia.msg.ChannelList;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import junit.framework.TestCase;

/**
 * A settings file saved by one NaqsView and opened by the next restores what was set.
 */
public class SettingsFileTest extends TestCase
{
    private JFrame frame1 = new JFrame();
    private JFrame frame2 = new JFrame();
    private NaqsView nv1;
    private NaqsView nv2;
    private File file;

    protected void setUp() throws Exception
    {
        // createTempFile leaves an empty file with a unique name, and deleteOnExit still removes
        // it if the run stops before tearDown.
        file = File.createTempFile("naqsview", ".settings");
        file.deleteOnExit();
    }

    protected void tearDown()
    {
        // Either view may still be null if starting it threw, so each one is disposed only when
        // present.
        if (nv1 != null) nv1.dispose();
        if (nv2 != null) nv2.dispose();
        frame1.dispose();
        frame2.dispose();
        file.delete();
    }

    /**
     * The class is compared with ==, so a subclass prototype does not match, and null comes back
     * when no viewer fits.
     */
    private SohViewer getViewer(NaqsView nv, Class rowClass)
    {
        Enumeration e = nv.viewers.elements();
        while (e.hasMoreElements())
        {
            SohViewer viewer = (SohViewer) e.nextElement();
            if (viewer.getPrototype().getClass() == rowClass) return viewer;
        }
        return null;
    }

    /**
     * Every item with that text in every menu with that name is clicked, and no match does
     * nothing. JMenu.getItem gives null for separators, hence the null check.
     */
    private void clickMenuItem(NaqsView nv, String menuName, String itemName)
    {
        JMenuBar bar = nv.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
        {
            JMenu menu = bar.getMenu(i);
            if (!menu.getText().equals(menuName)) continue;
            for (int j = 0; j < menu.getItemCount(); j++)
            {
                JMenuItem item = menu.getItem(j);
                if (item != null && item.getText().equals(itemName)) item.doClick();
            }
        }
    }

    public void testSavedSettingsAreRestored()
    {
        nv1 = NaqsTestHelper.startNaqsView(frame1, null);

        // column thresholds of the first graded column
        SohViewer viewer = getViewer(nv1, InstrumentSohTableRow.class);
        GradingThresholdTable gtt = viewer.getThresholdTable();
        // This is whichever key the enumeration yields first; the same key is used for the lookup
        // in the restored view.
        String key = (String) gtt.keys().nextElement();
        gtt.get(key).setThresholds(1.0, 2.0, 3.0, 4.0);
        viewer.applyColumnSettings(gtt);

        // station selection: one of two stations
        ChannelList list = new ChannelList();
        // The two keys differ only in the instrument ID, 101 against 102.
        list.addElement(ChannelKey.getKeyOf(2, 0, Instrument.getIDOf(1, 101)), "STN1.SOH");
        list.addElement(ChannelKey.getKeyOf(2, 0, Instrument.getIDOf(1, 102)), "STN2.SOH");
        viewer.setChannelList(list);
        Vector selected = new Vector();
        selected.addElement("STN2.SOH");
        viewer.selector.setSelectedRows(selected);

        // log verbosity through the Log menu
        clickMenuItem(nv1, "Log", "Debug");

        // calibration signal settings
        NaqsViewSettings cal = new NaqsViewSettings();
        cal.getCalibrationSettings().getSignalSettings().setFrequency(5.0);
        cal.getCalibrationSettings().getSignalSettings().setAmplitude(20.0);
        cal.getCalibrationSettings().getSignalSettings().setDuration(30.0);
        nv1.calibrationViewer.applySettings(cal);

        nv1.saveSettings(file);

        nv2 = NaqsTestHelper.startNaqsView(frame2, file.getPath());
        assertEquals("NaqsView - " + file.getAbsolutePath(), nv2.getTitle());
        SohViewer viewer2 = getViewer(nv2, InstrumentSohTableRow.class);
        // assertEquals relies on GradingThresholds.equals to compare the restored thresholds with
        // a fresh set of the same four values.
        assertEquals(new GradingThresholds(1.0, 2.0, 3.0, 4.0), viewer2.getThresholdTable().get(key));
        assertEquals(selected, viewer2.selector.getSelectedRows());

        NaqsViewSettings restored = nv2.getNaqsViewSettings();
        // The Debug choice from the Log menu must come back as verbosity 0.
        assertEquals(0, restored.getLogSettings().getVerbosity());
        CalSignalSettings signal = restored.getCalibrationSettings().getSignalSettings();
        // A delta of 0.0 requires exact equality, so 5.0, 20.0 and 30.0 must survive saving and
        // loading unrounded.
        assertEquals(5.0, signal.getFrequency(), 0.0);
        assertEquals(20.0, signal.getAmplitude(), 0.0);
        assertEquals(30.0, signal.getDuration(), 0.0);
    }
}
