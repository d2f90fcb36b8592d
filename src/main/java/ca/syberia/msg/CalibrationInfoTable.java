/*
 * Packs and unpacks a counted list of CalibrationInfo entries, message type 151. Each entry has a
 * fixed size, so the body length follows from the count alone. writeTo lays the entries out one
 * after another. readFrom replaces the whole list with the entries it decodes.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  The calibration configuration of the server's data channels.
 *  The entries are packed into a byte[] as follows:
 *  bytes 0-3 is a Big-Endian integer indicating the number of entries
 *  each entry : CalibrationInfo.ENTRY_SIZE bytes, see CalibrationInfo
 *
 */
public class CalibrationInfoTable implements Packable {

    public static final int MSG_TYPE = 151;
    static final int INT_SIZE = 4;
    private Vector table = new Vector();


    public CalibrationInfoTable()
    {
    }

    public CalibrationInfoTable(byte[] buf, int offset, int length)
        throws InvalidInputException
    {
        readFrom(buf, offset, length);
    }


    public void addElement(CalibrationInfo info)
    {
        table.addElement(info);
    }

    public int size()
    {
        return table.size();
    }

    public Enumeration elements()
    {
        return table.elements();
    }

    public int getDataType()
    {
        return MSG_TYPE;
    }

    public int getDataLength()
    {
        // Each entry takes 76 bytes, so three entries give 4 + 3 × 76 = 232 bytes.
        return INT_SIZE + (size() * CalibrationInfo.ENTRY_SIZE);
    }

    public void writeTo(byte[] data, int offset)
    {
        BigEndian.writeInt(data, offset, size());
        offset += INT_SIZE;
        for (Enumeration e = elements(); e.hasMoreElements(); ) {
            CalibrationInfo info = (CalibrationInfo) e.nextElement();
            info.writeTo(data, offset);
            offset += CalibrationInfo.ENTRY_SIZE;
        }
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        int nsize;

        // The old entries are cleared first. After an exception the table is left empty, not
        // partly old.
        table.removeAllElements();
        if (data == null || length < INT_SIZE) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        nsize = BigEndian.readInt(data, offset);
        // The count is compared by division, so a large count cannot overflow a multiplication.
        // For example, a length of 156 leaves 152 bytes, room for 2 entries, so a count of 3 is
        // rejected.
        if (nsize < 0
            || ((length - INT_SIZE) / CalibrationInfo.ENTRY_SIZE) < nsize) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        offset += INT_SIZE;
        for ( ; nsize > 0; --nsize) {
            // Each entry is handed exactly one entry's bytes, which its own length check accepts.
            addElement(new CalibrationInfo(data, offset, CalibrationInfo.ENTRY_SIZE));
            offset += CalibrationInfo.ENTRY_SIZE;
        }
    }
}
