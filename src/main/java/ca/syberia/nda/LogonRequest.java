package ca.syberia.nda;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

/**
 * First message a client sends to a DataServer: the user name and
 * password. The server answers with a RequestDone when it accepts
 * them, otherwise with an ErrorMessage containing "invalid logon".
 * The body holds two fixed fields of 32 bytes each:
 *  bytes 0-31  - user name
 *  bytes 32-63 - password
 *
 */
public class LogonRequest implements Packable {

    public static final int MSG_TYPE = 300;
    static final int NAME_SIZE = 32;  // number of bytes in each field
    private String user;
    private String password;


    public LogonRequest(String user, String password)
    {
        this.user = user;
        this.password = password;
    }

    public LogonRequest(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        readFrom(data, offset, length);
    }


    public int getDataType()
    {
        return MSG_TYPE;
    }

    public int getDataLength()
    {
        return (2 * NAME_SIZE);
    }

    public void writeTo(byte[] data, int offset)
    {
        BigEndian.writeString(data,  offset,              user,     NAME_SIZE);
        BigEndian.writeString(data, (offset + NAME_SIZE), password, NAME_SIZE);
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        if (data != null && length >= (2 * NAME_SIZE)) {
            user = BigEndian.readString(data,  offset,              NAME_SIZE);
            password = BigEndian.readString(data, (offset + NAME_SIZE), NAME_SIZE);
        } else {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
    }

    public String getUser() { return user;}

    public String getPassword() { return password;}
}
