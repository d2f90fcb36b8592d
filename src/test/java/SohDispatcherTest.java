/*
 * Builds five standard SOH viewers, each around a different row kind, subscribes them all to one
 * dispatcher, gives the dispatcher a channel list for three instruments, then puts three packets
 * and polls until the last one shows. The asserts then check which viewer got which reading. A
 * bundle after the type-9 bundle is not applied. The RM4 instrument has no row in the instrument
 * viewer. The instrument without a controller has no modem row. tearDown disposes every viewer and
 * then the shared frame.
 */
import ca.syberia.bundle.SohBundle;
import ca.syberia.msg.ChannelList;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;
import ca.syberia.packet.SohPacket;
import ca.syberia.uitools.NmxHelp;

import java.awt.Canvas;

import javax.swing.JFrame;

import junit.framework.TestCase;

/**
 * The bundles of SohPackets put to a SohDispatcher reach the rows of the
 * SOH viewers subscribed to it, as NaqsView joins them; a type-9 bundle
 * ends the packet.
 */
public class SohDispatcherTest extends TestCase
{
    /**
     * Time in seconds, given to every bundle and packet; the one bundle after end of data uses T +
     * 60, so its readings differ from the first type-34 bundle.
     */
    static final long T = 1000000000L;
    /**
     * valueAt finds a row by the channel key of one of these ids, the same key form the channel
     * list uses.
     */
    static final int ID_A = Instrument.getIDOf(1, 17);   // no controller
    static final int ID_B = Instrument.getIDOf(4, 5);    // LibraSAT, controller
    static final int ID_C = Instrument.getIDOf(3, 9);    // RM4

    /**
     * Owner of every viewer; tearDown disposes it after the viewers.
     */
    private JFrame frame = new JFrame();
    /**
     * tearDown walks this array, so the test assigns it before anything else that can fail.
     */
    private SohViewer[] viewers;

    public SohDispatcherTest(String name)
    {
        super(name);
    }

    protected void tearDown()
    {
        for (int i = 0; i < viewers.length; i++)
            viewers[i].dispose();
        frame.dispose();
    }

    /**
     * Readings land at indexes 2 and up: for { 12.5, 21.5 } index 2 gets 12.5 and index 3 gets
     * 21.5.
     */
    private SohBundle bundle(int type, long time, Object[] readings)
    {
        SohBundle b = new SohBundle(type);
        b.setLongSeconds(time);
        for (int i = 0; i < readings.length; i++)
            b.setReadingByIndex(i + 2, readings[i]);
        return b;
    }

    private Double d(double v) { return new Double(v); }

    /** The value row id of the viewer shows in column col. */
    private Object valueAt(int viewer, int id, int col)
    {
        // A viewer holding no row for the key gives null, which valueAt passes on so that
        // assertNull can test "no row".
        SohTableRow row = (SohTableRow) viewers[viewer].getEntry(ChannelKey.getKeyOf(2, 0, id));
        return (row == null) ? null : row.getValueAt(col);
    }

    private double numberAt(int viewer, int id, int col)
    {
        Object node = valueAt(viewer, id, col);
        // NaN for a missing row keeps the polling loop going, since NaN != 13.0 is true.
        return (node == null) ? Double.NaN : ((DoubleNode) node).getCurrentValue();
    }

    public void testBundlesReachTheRowsUntilEndOfData() throws Exception
    {
        // Initialized before any viewer is built, as SohTableTestSupport does too.
        NmxHelp.initialize(new Canvas() {}, "NaqsView.properties", false);
        viewers = new SohViewer[] {
            new StandardSohViewer(new ExternalSohTableRow(0, "STN"), frame),
            new StandardSohViewer(new InstrumentSohTableRow(0, "STN"), frame),
            new StandardSohViewer(new InstrumentGpsTableRow(0, "STN"), frame),
            new StandardSohViewer(new Rm4SohTableRow(0, "STN"), frame),
            new StandardSohViewer(new SatModemTableRow(0, "STN"), frame) };
        // Indexes into viewers, in the order of the array above.
        final int EXT = 0, INS = 1, GPS = 2, RM4 = 3, MODEM = 4;
        SohDispatcher dispatcher = new SohDispatcher();
        for (int i = 0; i < viewers.length; i++)
            dispatcher.addSubscriber(viewers[i]);

        ChannelList list = new ChannelList();
        list.addElement(ChannelKey.getKeyOf(2, 0, ID_A), "STA.SOH");
        list.addElement(ChannelKey.getKeyOf(2, 0, ID_B), "STB.SOH");
        list.addElement(ChannelKey.getKeyOf(2, 0, ID_C), "STC.SOH");
        // The channel list is put before start() and before any packet.
        dispatcher.put(list);

        dispatcher.start();
        // For ID_A the bundles are voltage and temperature (34), external channels (33), GPS state
        // (7), satellites (15), then end of data (9), then a late type-34 bundle that the asserts
        // show was dropped.
        dispatcher.put(new SohPacket(ID_A, T, new SohBundle[] {
            bundle(34, T, new Object[] { d(12.5), d(21.5) }),
            bundle(33, T, new Object[] { d(1.5), d(-2.25), d(3.0) }),
            bundle(7, T, new Object[] { "Locked", "3D Fix", d(250) }),
            bundle(15, T, new Object[] { d(7), d(40) }),
            new SohBundle(9),
            bundle(34, T + 60, new Object[] { d(11.0), d(30.0) }) }));
        dispatcher.put(new SohPacket(ID_C, T, new SohBundle[] {
            bundle(34, T, new Object[] { d(13.5), d(18.0) }) }));
        dispatcher.put(new SohPacket(ID_B, T, new SohBundle[] {
            bundle(48, T, new Object[] { d(13.0), d(-1200), d(30.5), d(25.0), d(35.25) }) }));
        // At most 100 tries 50 ms apart, about 5 s, waiting for the ID_B packet, the last one put.
        // A timeout ends the loop quietly and the asserts below then fail.
        for (int i = 0; i < 100
             && numberAt(MODEM, ID_B, SatModemTableRow.VOLTAGE) != 13.0; i++)
            Thread.sleep(50);
        // Stopped before the asserts so that no update arrives while they read.
        dispatcher.stop();

        // the type-34 bundle after the type-9 bundle did not reach the row
        assertEquals(12.5, numberAt(INS, ID_A, InstrumentSohTableRow.VOLTAGE), 1e-6);
        assertEquals(21.5, numberAt(INS, ID_A, InstrumentSohTableRow.TEMPERATURE), 1e-6);
        // ID_B's type-48 bundle gives 13.0 to both the instrument viewer and the modem viewer.
        assertEquals(13.0, numberAt(INS, ID_B, InstrumentSohTableRow.VOLTAGE), 1e-6);
        assertEquals(13.5, numberAt(RM4, ID_C, InstrumentSohTableRow.VOLTAGE), 1e-6);
        assertNull(valueAt(INS, ID_C, InstrumentSohTableRow.VOLTAGE));
        assertEquals(1.5, numberAt(EXT, ID_A, ExternalSohTableRow.SOHCHAN1), 1e-6);
        assertEquals(-2.25, numberAt(EXT, ID_A, ExternalSohTableRow.SOHCHAN2), 1e-6);
        assertEquals("Locked", valueAt(GPS, ID_A, InstrumentGpsTableRow.PLLMODE).toString());
        assertEquals("3D Fix", valueAt(GPS, ID_A, InstrumentGpsTableRow.GPSSTAT).toString());
        assertEquals(250.0, numberAt(GPS, ID_A, InstrumentGpsTableRow.SYSTEM_TQ), 1e-6);
        assertEquals(7.0, numberAt(GPS, ID_A, InstrumentGpsTableRow.NUMSAT), 1e-6);
        assertEquals(3, ((DoubleNode) valueAt(GPS, ID_A, InstrumentGpsTableRow.MAX_SNRATIO))
            .getReadingData());
        assertEquals(-1200.0, numberAt(MODEM, ID_B, SatModemTableRow.FREQERR), 1e-6);
        assertEquals(35.25, numberAt(MODEM, ID_B, SatModemTableRow.MODMTEMP), 1e-6);
        // ID_A, the instrument without a controller, gets no row in the modem viewer.
        assertNull(valueAt(MODEM, ID_A, SatModemTableRow.VOLTAGE));
    }
}
