import ca.syberia.bundle.SohBundle;
import ca.syberia.msg.ChannelList;
import ca.syberia.msg.KeyedChannel;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;
import ca.syberia.packet.SohPacket;
import ca.syberia.util.InvalidInputException;

import java.util.Enumeration;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * The bundles of SohPackets put to a SohDispatcher reach the SOH table rows
 * as the values the rows show; a type-9 bundle ends the packet.
 */
public class SohDispatcherTest extends TestCase
{
    static final long T = 1000000000L;
    static final int ID_A = Instrument.getIDOf(1, 17);   // no controller
    static final int ID_B = Instrument.getIDOf(4, 5);    // LibraSAT, controller

    public SohDispatcherTest(String name)
    {
        super(name);
    }

    /**
     * Builds rows from the channel list and hands each bundle to the rows
     * of its key, as SohViewer does.
     */
    static class RowHandler implements SohBundleHandler
    {
        SohTableRow[] prototypes = {
            new InstrumentSohTableRow(0, "STN"), new ExternalSohTableRow(0, "STN"),
            new InstrumentGpsTableRow(0, "STN"), new SatModemTableRow(0, "STN"),
            new MassPositionTableRow(0, "STN") };
        Vector rows = new Vector();

        public void setChannelList(ChannelList list)
        {
            for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
                KeyedChannel kc = (KeyedChannel) e.nextElement();
                for (int i = 0; i < prototypes.length; i++)
                    if (prototypes[i].acceptKey(kc.getKey()))
                        rows.addElement(prototypes[i].createTableRow(kc.getKey(), kc.getName()));
            }
        }

        public void put(int key, SohBundle bundle)
        {
            for (int i = 0; i < rows.size(); i++) {
                SohTableRow row = (SohTableRow) rows.elementAt(i);
                try {
                    if (row.getKey() == key) row.process(bundle);
                } catch (InvalidInputException e) {}
            }
        }

        public void tick() {}

        public SohTableRow getPrototype() { return prototypes[0]; }

        Object valueAt(Class rowClass, int id, int col)
        {
            int key = ChannelKey.getKeyOf(2, 0, id);
            for (int i = 0; i < rows.size(); i++) {
                SohTableRow row = (SohTableRow) rows.elementAt(i);
                if (row.getClass() == rowClass && row.getKey() == key)
                    return row.getValueAt(col);
            }
            return null;
        }

        double numberAt(Class rowClass, int id, int col)
        {
            Object node = valueAt(rowClass, id, col);
            return (node == null) ? Double.NaN : ((DoubleNode) node).getCurrentValue();
        }
    }

    private SohBundle bundle(int type, long time, Object[] readings)
    {
        SohBundle b = new SohBundle(type);
        b.setLongSeconds(time);
        for (int i = 0; i < readings.length; i++)
            b.setReadingByIndex(i + 2, readings[i]);
        return b;
    }

    private Double d(double v) { return new Double(v); }

    public void testBundlesReachTheRowsUntilEndOfData() throws Exception
    {
        ChannelList list = new ChannelList();
        list.addElement(ChannelKey.getKeyOf(2, 0, ID_A), "STA.SOH");
        list.addElement(ChannelKey.getKeyOf(2, 0, ID_B), "STB.SOH");
        RowHandler handler = new RowHandler();
        SohDispatcher dispatcher = new SohDispatcher();
        dispatcher.addSubscriber(handler);
        dispatcher.put(list);

        dispatcher.start();
        dispatcher.put(new SohPacket(ID_A, T, new SohBundle[] {
            bundle(34, T, new Object[] { d(12.5), d(21.5) }),
            bundle(33, T, new Object[] { d(1.5), d(-2.25), d(3.0) }),
            bundle(7, T, new Object[] { "Locked", "3D Fix", d(250) }),
            bundle(15, T, new Object[] { d(7), d(40) }),
            bundle(32, T, new Object[] { d(0.5), d(-1.25), d(2.0) }),
            new SohBundle(9),
            bundle(34, T + 60, new Object[] { d(11.0), d(30.0) }) }));
        dispatcher.put(new SohPacket(ID_B, T, new SohBundle[] {
            bundle(48, T, new Object[] { d(13.0), d(-1200), d(30.5), d(25.0), d(35.25) }) }));
        for (int i = 0; i < 100
             && handler.numberAt(SatModemTableRow.class, ID_B, SatModemTableRow.VOLTAGE) != 13.0; i++)
            Thread.sleep(50);
        dispatcher.stop();

        Class isoh = InstrumentSohTableRow.class;
        assertEquals(12.5, handler.numberAt(isoh, ID_A, InstrumentSohTableRow.VOLTAGE), 1e-6);
        assertEquals(21.5, handler.numberAt(isoh, ID_A, InstrumentSohTableRow.TEMPERATURE), 1e-6);
        assertEquals(13.0, handler.numberAt(isoh, ID_B, InstrumentSohTableRow.VOLTAGE), 1e-6);
        assertEquals(25.0, handler.numberAt(isoh, ID_B, InstrumentSohTableRow.TEMPERATURE), 1e-6);
        Class ext = ExternalSohTableRow.class;
        assertEquals(1.5, handler.numberAt(ext, ID_A, ExternalSohTableRow.SOHCHAN1), 1e-6);
        assertEquals(-2.25, handler.numberAt(ext, ID_A, ExternalSohTableRow.SOHCHAN2), 1e-6);
        assertEquals(3.0, handler.numberAt(ext, ID_A, ExternalSohTableRow.SOHCHAN3), 1e-6);
        Class gps = InstrumentGpsTableRow.class;
        assertEquals("Locked", handler.valueAt(gps, ID_A, InstrumentGpsTableRow.PLLMODE).toString());
        assertEquals("3D Fix", handler.valueAt(gps, ID_A, InstrumentGpsTableRow.GPSSTAT).toString());
        assertEquals(250.0, handler.numberAt(gps, ID_A, InstrumentGpsTableRow.SYSTEM_TQ), 1e-6);
        assertEquals(7.0, handler.numberAt(gps, ID_A, InstrumentGpsTableRow.NUMSAT), 1e-6);
        assertEquals(40.0, handler.numberAt(gps, ID_A, InstrumentGpsTableRow.MAX_SNRATIO), 1e-6);
        Class modem = SatModemTableRow.class;
        assertEquals(-1200.0, handler.numberAt(modem, ID_B, SatModemTableRow.FREQERR), 1e-6);
        assertEquals(30.5, handler.numberAt(modem, ID_B, SatModemTableRow.SSPBTEMP), 1e-6);
        assertEquals(35.25, handler.numberAt(modem, ID_B, SatModemTableRow.MODMTEMP), 1e-6);
        assertNull(handler.valueAt(modem, ID_A, SatModemTableRow.VOLTAGE));
        MassPositionTableRow mp = new MassPositionTableRow(0, "STN");
        Class mass = MassPositionTableRow.class;
        assertEquals(0.5, handler.numberAt(mass, ID_A, mp.MASS_POS1), 1e-6);
        assertEquals(-1.25, handler.numberAt(mass, ID_A, mp.MASS_POS2), 1e-6);
        assertEquals(2.0, handler.numberAt(mass, ID_A, mp.MASS_POS3), 1e-6);
    }
}
