package ca.syberia.msg;

import ca.syberia.packet.ChannelKey;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

/**
 *  The calibration configuration of one data channel, an entry of a
 *  CalibrationInfoTable. Packed into ENTRY_SIZE bytes (Big-Endian):
 *  4 bytes key           - data channel key
 *  12 bytes name         - channel name
 *  4 bytes calSource     - calibrator source
 *  8 bytes maxSignal     - largest calibration signal of the source (double)
 *  4 bytes calEnable     - source used when enable is selected (0 = none)
 *  4 bytes calRelay      - source used when relay A is selected (0 = none)
 *  4 bytes calUnits      - 0 = Amps, 1 = Volts
 *  8 bytes coilResistance (double)
 *  8 bytes coilConstant  (double)
 *  12 bytes sensor name
 *  4 bytes massCenterEnable - greater than 0 if the sensor can be mass centered
 *  4 bytes sharedCoil    - 1 if the relay a/b coil is shared with another channel
 *
 */
public class CalibrationInfo {

    static final int INT_SIZE = 4;
    static final int DOUBLE_SIZE = 8;
    static final int NAME_SIZE = 12;
    static final int ENTRY_SIZE = (7 * INT_SIZE) + (3 * DOUBLE_SIZE) + (2 * NAME_SIZE);

    private int key;
    private String channelName;
    private int calSource;
    private double maxSignal;
    private int calEnable;
    private int calRelay;
    private int calUnits;
    private double coilResistance;
    private double coilConstant;
    private String sensorName;
    private int massCenterEnable;
    private boolean sharedCoil;


    /**
     * The units label "Amps" (any case) gives calUnits 0, any other label 1 (Volts).
     */
    public CalibrationInfo(int key, String channelName, int calSource,
                           double maxSignal, int calEnable, int calRelay,
                           String units, double coilResistance,
                           double coilConstant, String sensorName,
                           int massCenterEnable)
    {
        this.key = key;
        this.channelName = channelName;
        this.calSource = calSource;
        this.maxSignal = maxSignal;
        this.calEnable = calEnable;
        this.calRelay = calRelay;
        this.calUnits = ("Amps".equalsIgnoreCase(units)) ? 0 : 1;
        this.coilResistance = coilResistance;
        this.coilConstant = coilConstant;
        this.sensorName = sensorName;
        this.massCenterEnable = massCenterEnable;
        this.sharedCoil = false;
    }

    public CalibrationInfo(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        readFrom(data, offset, length);
    }


    public int getKey() { return key;}

    public int getInstrumentID() { return ChannelKey.getIDOf(key);}

    public String getChannelName() { return channelName;}

    public int getCalSource() { return calSource;}

    /**
     * The largest calibration signal of the source, in amps or volts (see getCalUnits).
     */
    public double getMaxSignal() { return maxSignal;}

    public int getCalEnable() { return calEnable;}

    public int getCalRelay() { return calRelay;}

    public int getCalUnits() { return calUnits;}

    public double getCoilResistance() { return coilResistance;}

    public double getCoilConstant() { return coilConstant;}

    public String getSensorName() { return sensorName;}

    public int getMassCenterEnable() { return massCenterEnable;}

    public boolean isSharedCoil() { return sharedCoil;}

    public void writeTo(byte[] data, int offset)
    {
        BigEndian.writeInt(data, offset, key);
        offset += INT_SIZE;
        BigEndian.writeString(data, offset, channelName, NAME_SIZE);
        offset += NAME_SIZE;
        BigEndian.writeInt(data, offset, calSource);
        offset += INT_SIZE;
        BigEndian.writeDouble(data, offset, maxSignal);
        offset += DOUBLE_SIZE;
        BigEndian.writeInt(data, offset, calEnable);
        offset += INT_SIZE;
        BigEndian.writeInt(data, offset, calRelay);
        offset += INT_SIZE;
        BigEndian.writeInt(data, offset, calUnits);
        offset += INT_SIZE;
        BigEndian.writeDouble(data, offset, coilResistance);
        offset += DOUBLE_SIZE;
        BigEndian.writeDouble(data, offset, coilConstant);
        offset += DOUBLE_SIZE;
        BigEndian.writeString(data, offset, sensorName, NAME_SIZE);
        offset += NAME_SIZE;
        BigEndian.writeInt(data, offset, massCenterEnable);
        offset += INT_SIZE;
        BigEndian.writeInt(data, offset, (sharedCoil) ? 1 : 0);
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        if (data == null || length < ENTRY_SIZE) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        key = BigEndian.readInt(data, offset);
        offset += INT_SIZE;
        channelName = BigEndian.readString(data, offset, NAME_SIZE);
        offset += NAME_SIZE;
        calSource = BigEndian.readInt(data, offset);
        offset += INT_SIZE;
        maxSignal = BigEndian.readDouble(data, offset);
        offset += DOUBLE_SIZE;
        calEnable = BigEndian.readInt(data, offset);
        offset += INT_SIZE;
        calRelay = BigEndian.readInt(data, offset);
        offset += INT_SIZE;
        calUnits = BigEndian.readInt(data, offset);
        offset += INT_SIZE;
        coilResistance = BigEndian.readDouble(data, offset);
        offset += DOUBLE_SIZE;
        coilConstant = BigEndian.readDouble(data, offset);
        offset += DOUBLE_SIZE;
        sensorName = BigEndian.readString(data, offset, NAME_SIZE);
        offset += NAME_SIZE;
        massCenterEnable = BigEndian.readInt(data, offset);
        offset += INT_SIZE;
        sharedCoil = (1 == BigEndian.readInt(data, offset));
    }
}
