package ca.syberia.nda;

import ca.syberia.msg.ChannelList;
import ca.syberia.msg.DefaultMessageDecoder;
import ca.syberia.msg.ErrorMessage;
import ca.syberia.msg.MessageDecoder;
import ca.syberia.packet.InternetPacketWrapper;
import ca.syberia.packet.Packable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 * A <code>TcpDataSource</code> reads channel lists, channel summaries
 * and stored packets from a DataServer over one TCP connection.
 * The connection is opened, and the user logged on, by the first
 * request; any failure closes it, so the next request opens it again.
 * Messages use the framing of ClientSocket: Big-Endian signature,
 * type and length, then the body.
 * Every IOException thrown carries a message; a refused logon gives
 * a message containing "invalid logon".
 *
 */
public class TcpDataSource
{
    /** Msecs to wait for each answer of the DataServer. */
    private final static int READ_TIMEOUT = 30000;

    private String host;
    private int port;
    private String user;
    private String password;

    private InternetPacketWrapper pktWrapper;
    private MessageDecoder decoder;
    private Socket theSocket = null;
    private DataOutputStream out;
    private DataInputStream in;


    public TcpDataSource(String host, int port, String user, String password)
    {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        pktWrapper = new InternetPacketWrapper();
        decoder = new DefaultMessageDecoder();
    }


    /**
     * Gets the DataServer's list of channels.
     *
     * @exception IOException if the connection, the logon or the request fails
     */
    public synchronized ChannelList getChannelList() throws IOException
    {
        try {
            connect();
            send(new ChannelListRequest());
            Packable p = receive();
            if (p instanceof ChannelList) {
                return (ChannelList) p;
            }
            throw unexpected(p);
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /**
     * Gets the times of the first and last data of one channel.
     * The list is empty when the DataServer holds no data for it.
     *
     * @exception IOException if the connection, the logon or the request fails
     */
    public synchronized PrecisList getPrecisList(int key) throws IOException
    {
        int[] keys = {key};

        try {
            connect();
            send(new PrecisRequest(keys));
            Packable p = receive();
            if (p instanceof PrecisList) {
                return (PrecisList) p;
            }
            throw unexpected(p);
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /**
     * Hands the consumer, in time order, every packet of the channel
     * that overlaps startTime to endTime (epoch seconds).
     *
     * @exception IOException if the connection, the logon, the request
     *            or the consumer fails
     */
    public synchronized void getData(int key, int startTime, int endTime,
                                     PacketConsumer consumer) throws IOException
    {
        try {
            connect();
            send(new DataRequest(key, startTime, endTime));
            Packable p;
            while (!((p = receive()) instanceof RequestDone)) {
                consumer.processPacket(p);
            }
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /**
     * Opens the connection and logs on, unless already connected.
     */
    private void connect() throws IOException
    {
        if (theSocket != null)
            return;
        theSocket = new Socket(host, port);
        theSocket.setSoTimeout(READ_TIMEOUT);
        out = new DataOutputStream(theSocket.getOutputStream());
        in = new DataInputStream(theSocket.getInputStream());
        send(new LogonRequest(user, password));
        Packable p = receive();
        if (!(p instanceof RequestDone))
            throw unexpected(p);
    }

    private void send(Packable p) throws IOException
    {
        out.write(pktWrapper.makeWrappedPacket(p));
        out.flush();
    }

    /**
     * Reads one message. An ErrorMessage from the DataServer is thrown
     * as an IOException with its text.
     */
    private Packable receive() throws IOException
    {
        int type;
        int length;
        byte[] data = null;

        try {
            if (in.readInt() != InternetPacketWrapper.SIGNATURE) {
                throw new IOException("invalid packet signature");
            }
            type = in.readInt();
            length = in.readInt();
            if (length > 0) {
                data = new byte[length];
                in.readFully(data);
            }
        } catch (EOFException e) {
            throw new IOException("connection closed by DataServer");
        }

        if (type == RequestDone.MSG_TYPE) {
            return new RequestDone(data, 0, length);
        } else if (type == PrecisList.MSG_TYPE) {
            return new PrecisList(data, 0, length);
        }
        Packable p = decoder.decodeMessage(type, length, data);
        if (p instanceof ErrorMessage) {
            throw new IOException(((ErrorMessage) p).getMessage());
        }
        return p;
    }

    private IOException unexpected(Packable p)
    {
        return new IOException("unexpected answer from DataServer: message type "
                              + p.getDataType());
    }

    /**
     * Closes the connection and makes sure the exception has a message.
     */
    private IOException failure(IOException e)
    {
        close();
        if (e.getMessage() == null)
            return new IOException(e.toString());
        return e;
    }

    public synchronized void close()
    {
        if (theSocket != null) {
            try {
                theSocket.close();
            } catch (IOException e) {}
            theSocket = null;
            in = null;
            out = null;
        }
    }

    public void finalize()
    {
        close();
    }
}
