package ca.syberia.bundle;

import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;
import ca.syberia.util.NmxDateFormat;

import java.util.Hashtable;

/**
 * A SohBundle is one 17-byte state-of-health record of a SohPacket.
 * Every bundle starts the same way:
 *  byte  0      bundle type (unsigned)
 *  bytes 1-4    time, epoch seconds (Big-Endian, unsigned int)
 *  bytes 5-16   readings of the type, as listed below
 * A bundle of type 9 marks the end of the active data of a packet.
 *
 * The readings of a bundle are numbered: index 0 is "Time" (epoch seconds,
 * data type "time", a Long), index 1 is "Date" (the time as
 * "yyyy-MM-dd HH:mm:ss" UTC, data type "formattedTime", a String), and the
 * readings of the type follow from index 2. Numbers are signed Big-Endian
 * integers of the given size; a "double" reading is the integer divided by
 * the scale and reads as a Double, an "integer" reading reads as an Integer,
 * a "string" reading is a one-byte code into one of the name tables.
 *
 * type name (csv)                        index header            bytes  type    scale
 *  7   VCXO Calibration (vco)             2  PLL Status           5      string  PLL names
 *                                         3  GPS Status           6      string  GPS names
 *                                         4  TimeError (ns)       7-10   integer ns
 * 15   Rockwell GPS Satellite (sat)       2  NSatTracked          5 (u)  integer
 *                                         3  Max S/N Ratio        6 (u)  integer dB
 * 32   Fast External SOH (fxs)            2  Mass Pos 1           5-6    double  1000 (V)
 *                                         3  Mass Pos 2           7-8    double  1000 (V)
 *                                         4  Mass Pos 3           9-10   double  1000 (V)
 * 33   Slow External SOH (sxs)            2  Ext SOH 1            5-6    double  1000 (V)
 *                                         3  Ext SOH 2            7-8    double  1000 (V)
 *                                         4  Ext SOH 3            9-10   double  1000 (V)
 * 34   Instrument SOH (ins)               2  BatteryVoltage       5-6    double  100 (V)
 *                                         3  VCXOTemp             7-8    double  100 (deg C)
 * 48   Libra Instrument SOH (lis)         2  BatteryVoltage       5-6    double  100 (V)
 *                                         3  10MHzFreqError       7-8    integer
 *                                         4  SSPBTemp             9-10   double  100 (deg C)
 *                                         5  ControllerTemp       11-12  double  100 (deg C)
 *                                         6  ModemTemp            13-14  double  100 (deg C)
 * 49   Libra Environment SOH (les)        2  Ext SOH 1            5-6    double  1000 (V)
 *                                         3  Ext SOH 2            7-8    double  1000 (V)
 *                                         4  Ext SOH 3            9-10   double  1000 (V)
 * 54   Libra GPS Time Quality (gtq)       2  GPS Status           5      string  GPS names
 *                                         3  UsableSatellites     6 (u)  integer
 *                                         4  PDOP                 7-8    double  100
 *                                         5  TDOP                 9-10   double  100
 * 55   Libra System Time Quality (stq)    2  PLL Mode             5      string  PLL names
 *                                         3  SystemTimeQuality    6-9    integer
 * (u) = unsigned byte. Unused bytes are zero.
 * PLL names: 0 Unknown, 1 Off, 2 Coarse Lock, 3 Fine Lock, 4 Locked, 5 Free Running.
 * GPS names: 0 Unknown, 1 Off, 2 Searching, 3 2D Fix, 4 3D Fix.
 * A bundle of any other type has only the Time and Date readings.
 *
 * The headers keep the rules of the SOH table rows: the channel headers of
 * types 32, 33 and 49 come last and hold the digits 1, 2, 3 (no earlier
 * header holds a digit), and each GPS and modem header holds only the name
 * its row looks for. No bundle type carries a port.
 *
 */
public class SohBundle {

    static final int BUNDLE_SIZE = 17;
    public static final int END_OF_DATA = 9;
    static final int OFFSET_TO_TYPE = 0;
    static final int OFFSET_TO_TIME = 1;
    static final int FIRST_READING = 2;

    static final String[] PLL_NAMES = {
        "Unknown", "Off", "Coarse Lock", "Fine Lock", "Locked", "Free Running" };
    static final String[] GPS_NAMES = {
        "Unknown", "Off", "Searching", "2D Fix", "3D Fix" };

    static final double[] VOLT_GT = { 11.0, 12.0, 13.0, 14.0 };
    static final double[] CC_VOLT_GT = { 11.0, 12.0, 15.0, 16.0 };
    static final double[] TEMP_GT = { 5.0, 10.0, 40.0, 45.0 };
    static final double[] MASS_GT = { -5.0, -2.0, 2.0, 5.0 };
    static final double[] SOH1_GT = { -3.0, -2.0, 2.0, 3.0 };
    static final double[] SOH23_GT = { -15.0, -10.0, 10.0, 15.0 };
    static final double[] TIME_ERR_GT = { -1000.0, -300.0, 300.0, 1000.0 };
    static final double[] NSAT_GT = { 1.0, 4.0, 80.0, 100.0 };
    static final double[] SNR_GT = { 25.0, 35.0, 100.0, 100.0 };
    static final double[] DOP_GT = { 0.0, 0.0, 5.0, 8.0 };
    static final double[] FREQ_GT = { -5000.0, -3000.0, 3000.0, 5000.0 };
    static final double[] TQ_GT = { 0.0, 0.0, 300.0, 1000.0 };

    /**
     * One reading of a bundle type: where it sits and how it reads.
     */
    static class Reading {
        String header;
        String dataType;
        int offset;
        int size;
        double scale;
        int precision;
        double[] thresholds;    // null for readings that are not graded
        String[] names;         // code names of a "string" reading

        Reading(String header, String dataType, int offset, int size,
                double scale, int precision, double[] thresholds, String[] names)
        {
            this.header = header;
            this.dataType = dataType;
            this.offset = offset;
            this.size = size;
            this.scale = scale;
            this.precision = precision;
            this.thresholds = thresholds;
            this.names = names;
        }
    }

    /**
     * The name, file extension and readings of a bundle type.
     */
    static class Layout {
        String name;
        String csvName;
        Reading[] readings;

        Layout(String name, String csvName, Reading[] readings)
        {
            this.name = name;
            this.csvName = csvName;
            this.readings = readings;
        }
    }

    private static final Hashtable layouts = new Hashtable();

    static {
        addLayout(7, "VCXO Calibration", "vco", new Reading[] {
            text("PLL Status", 5, PLL_NAMES),
            text("GPS Status", 6, GPS_NAMES),
            new Reading("TimeError (ns)", "integer", 7, 4, 1.0, 0, TIME_ERR_GT, null) });
        addLayout(15, "Rockwell GPS Satellite", "sat", new Reading[] {
            new Reading("NSatTracked", "integer", 5, 1, 1.0, 0, NSAT_GT, null),
            new Reading("Max S/N Ratio", "integer", 6, 1, 1.0, 0, SNR_GT, null) });
        addLayout(32, "Fast External SOH", "fxs", new Reading[] {
            volts("Mass Pos 1", 5, MASS_GT),
            volts("Mass Pos 2", 7, MASS_GT),
            volts("Mass Pos 3", 9, MASS_GT) });
        addLayout(33, "Slow External SOH", "sxs", new Reading[] {
            volts("Ext SOH 1", 5, SOH1_GT),
            volts("Ext SOH 2", 7, SOH23_GT),
            volts("Ext SOH 3", 9, SOH23_GT) });
        addLayout(34, "Instrument SOH", "ins", new Reading[] {
            new Reading("BatteryVoltage", "double", 5, 2, 100.0, 2, VOLT_GT, null),
            new Reading("VCXOTemp", "double", 7, 2, 100.0, 1, TEMP_GT, null) });
        addLayout(48, "Libra Instrument SOH", "lis", new Reading[] {
            new Reading("BatteryVoltage", "double", 5, 2, 100.0, 2, CC_VOLT_GT, null),
            new Reading("10MHzFreqError", "integer", 7, 2, 1.0, 0, FREQ_GT, null),
            new Reading("SSPBTemp", "double", 9, 2, 100.0, 1, TEMP_GT, null),
            new Reading("ControllerTemp", "double", 11, 2, 100.0, 1, TEMP_GT, null),
            new Reading("ModemTemp", "double", 13, 2, 100.0, 1, TEMP_GT, null) });
        addLayout(49, "Libra Environment SOH", "les", new Reading[] {
            volts("Ext SOH 1", 5, SOH1_GT),
            volts("Ext SOH 2", 7, SOH23_GT),
            volts("Ext SOH 3", 9, SOH23_GT) });
        addLayout(54, "Libra GPS Time Quality", "gtq", new Reading[] {
            text("GPS Status", 5, GPS_NAMES),
            new Reading("UsableSatellites", "integer", 6, 1, 1.0, 0, NSAT_GT, null),
            new Reading("PDOP", "double", 7, 2, 100.0, 2, DOP_GT, null),
            new Reading("TDOP", "double", 9, 2, 100.0, 2, DOP_GT, null) });
        addLayout(55, "Libra System Time Quality", "stq", new Reading[] {
            text("PLL Mode", 5, PLL_NAMES),
            new Reading("SystemTimeQuality", "integer", 6, 4, 1.0, 0, TQ_GT, null) });
    }

    private static void addLayout(int type, String name, String csvName, Reading[] readings)
    {
        layouts.put(new Integer(type), new Layout(name, csvName, readings));
    }

    private static Layout getLayout(int type)
    {
        return (Layout) layouts.get(new Integer(type));
    }

    private static Reading volts(String header, int offset, double[] thresholds)
    {
        return new Reading(header, "double", offset, 2, 1000.0, 3, thresholds, null);
    }

    private static Reading text(String header, int offset, String[] names)
    {
        return new Reading(header, "string", offset, 1, 1.0, 0, null, names);
    }


    private byte[] bytes = new byte[BUNDLE_SIZE];
    private int port = -1;


    /**
     * Creates an empty bundle of the given type, time 0.
     */
    public SohBundle(int type)
    {
        bytes[OFFSET_TO_TYPE] = (byte) type;
    }

    /**
     * Creates a bundle from the 17 bytes at offset in buf.
     */
    public SohBundle(byte[] buf, int offset)
    {
        System.arraycopy(buf, offset, bytes, 0, BUNDLE_SIZE);
    }

    /**
     * Copies bundle, which must be of the given type.
     *
     * @exception InvalidInputException if the bundle is of another type.
     */
    protected SohBundle(SohBundle bundle, int type)
        throws InvalidInputException
    {
        if (bundle.getType() != type) {
            throw new InvalidInputException("bundle of type "
                + bundle.getType() + " is not of type " + type);
        }
        System.arraycopy(bundle.bytes, 0, bytes, 0, BUNDLE_SIZE);
        port = bundle.port;
    }


    /**
     * Returns the type of the bundle at offset in buf.
     */
    public static int getSohBundleType(byte[] buf, int offset)
    {
        return buf[offset + OFFSET_TO_TYPE] & 0xFF;
    }

    public int getType()
    {
        return getSohBundleType(bytes, 0);
    }

    public long getLongSeconds()
    {
        return BigEndian.readInt(bytes, OFFSET_TO_TIME) & 0xFFFFFFFFL;
    }

    public void setLongSeconds(long seconds)
    {
        BigEndian.writeInt(bytes, OFFSET_TO_TIME, (int) seconds);
    }

    /**
     * Returns a copy of the 17 bytes of the bundle.
     */
    public byte[] getBytes()
    {
        byte[] copy = new byte[BUNDLE_SIZE];
        System.arraycopy(bytes, 0, copy, 0, BUNDLE_SIZE);
        return copy;
    }

    public String getName()
    {
        Layout layout = getLayout(getType());
        if (layout == null)
            return "SOH Bundle " + getType();
        return layout.name;
    }

    /**
     * Returns the extension of the file SohDataSaver writes bundles of this type to.
     */
    public String getCsvName()
    {
        Layout layout = getLayout(getType());
        if (layout == null)
            return "b" + getType();
        return layout.csvName;
    }

    /**
     * Returns the number of readings, Time and Date included.
     */
    public int getColumnCount()
    {
        Layout layout = getLayout(getType());
        if (layout == null)
            return FIRST_READING;
        return FIRST_READING + layout.readings.length;
    }

    private Reading getReading(int index)
    {
        Layout layout = getLayout(getType());
        if (layout == null || index < FIRST_READING
            || index >= FIRST_READING + layout.readings.length)
            return null;
        return layout.readings[index - FIRST_READING];
    }

    /**
     * Returns the header of a reading, or "" for an index without a reading.
     */
    public String getReadingHeaderByIndex(int index)
    {
        if (index == 0)
            return "Time";
        if (index == 1)
            return "Date";
        Reading reading = getReading(index);
        if (reading == null)
            return "";
        return reading.header;
    }

    /**
     * Returns the index of the reading with the header, ignoring case, or -1.
     */
    public int getIndexOfReadingHeader(String header)
    {
        for (int i = 0; i < getColumnCount(); i++) {
            if (getReadingHeaderByIndex(i).equalsIgnoreCase(header))
                return i;
        }
        return -1;
    }

    /**
     * Returns "time", "formattedTime", "integer", "double", "string",
     * or "" for an index without a reading.
     */
    public String getDataTypeByIndex(int index)
    {
        if (index == 0)
            return "time";
        if (index == 1)
            return "formattedTime";
        Reading reading = getReading(index);
        if (reading == null)
            return "";
        return reading.dataType;
    }

    /**
     * Returns the number of decimals a reading is shown with.
     */
    public int getPrecisionByIndex(int index)
    {
        Reading reading = getReading(index);
        if (reading == null)
            return 0;
        return reading.precision;
    }

    /**
     * Returns true if the reading is graded by thresholds.
     */
    public boolean isColorColumn(int index)
    {
        return (getThresholds(index) != null);
    }

    /**
     * Returns the default thresholds {t1, t2, t3, t4} of a graded reading, or null.
     */
    public double[] getThresholds(int index)
    {
        Reading reading = getReading(index);
        if (reading == null || reading.thresholds == null)
            return null;
        return reading.thresholds.clone();
    }

    private int readRaw(Reading reading)
    {
        switch (reading.size) {
            case 1:
                return bytes[reading.offset] & 0xFF;
            case 2:
                return BigEndian.readShort(bytes, reading.offset);
            default:
                return BigEndian.readInt(bytes, reading.offset);
        }
    }

    /**
     * Returns the reading at index: a Long for Time, a String for Date and
     * the "string" readings, an Integer or a Double for the numbers, and null
     * for an index without a reading.
     */
    public Object getReadingByIndex(int index)
    {
        if (index == 0)
            return new Long(getLongSeconds());
        if (index == 1)
            return new NmxDateFormat().format((double) getLongSeconds());
        Reading reading = getReading(index);
        if (reading == null)
            return null;
        int raw = readRaw(reading);
        if (reading.dataType.equals("string")) {
            if (raw < reading.names.length)
                return reading.names[raw];
            return String.valueOf(raw);
        }
        if (reading.dataType.equals("integer"))
            return new Integer(raw);
        return new Double(raw / reading.scale);
    }

    /**
     * Sets the reading at index (2 or more) by encoding value into the bytes.
     * A numeric reading takes a Number, a "string" reading one of its names
     * (ignoring case).
     *
     * @exception IllegalArgumentException if the index has no reading,
     * or the name is unknown.
     */
    public void setReadingByIndex(int index, Object value)
    {
        Reading reading = getReading(index);
        if (reading == null) {
            throw new IllegalArgumentException("no settable reading "
                + index + " in " + getName());
        }
        long raw;
        if (reading.dataType.equals("string")) {
            raw = -1;
            for (int i = 0; i < reading.names.length; i++) {
                if (reading.names[i].equalsIgnoreCase((String) value))
                    raw = i;
            }
            if (raw < 0) {
                throw new IllegalArgumentException("unknown "
                    + reading.header + ": " + value);
            }
        } else {
            raw = Math.round(((Number) value).doubleValue() * reading.scale);
        }
        writeRaw(reading, raw);
    }

    private void writeRaw(Reading reading, long raw)
    {
        switch (reading.size) {
            case 1:
                bytes[reading.offset] = (byte) raw;
                break;
            case 2:
                BigEndian.writeShort(bytes, reading.offset, (short) raw);
                break;
            default:
                BigEndian.writeInt(bytes, reading.offset, (int) raw);
        }
    }

    /**
     * Returns the number at index as a double, for the typed getters.
     */
    protected double getNumberByIndex(int index)
    {
        return ((Number) getReadingByIndex(index)).doubleValue();
    }

    /**
     * No bundle type carries a port (see the class comment).
     */
    public boolean hasPort()
    {
        return false;
    }

    /**
     * Returns the port set by setPort, -1 if none was set.
     */
    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }
}
