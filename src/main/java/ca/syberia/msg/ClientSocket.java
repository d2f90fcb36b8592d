package ca.syberia.msg;

import ca.syberia.net.CallbackServer;
import ca.syberia.packet.InternetPacketWrapper;
import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A <code>ClientSocket</code> object wraps a Packable
 * socket used for transmitting and receiving data.
 * The interface consists of a number of
 * public methods to connect to a NaqsServer, 
 * to send data, to receive data, to disconnect,
 * etc.  All errors are reported by IOException's.
 *
 */
public class ClientSocket
{
    public static final int READ_SIG = 0;
    public static final int READ_TYPE = 1;
    public static final int READ_LENGTH = 2;
    public static final int READ_DATA = 3;
    public static final int READ_COMPLETE = 4;

    /** The socket timeout is used to provide msecs to wait
        for receives. */
    public final static int READ_TIMEOUT = 500;

    /** Initial size of the receive buffer; it grows as data arrives. */
    private final static int INITIAL_BUFFER_SIZE = 8192;
 
    private InetAddress addr;
    private int port;
    private boolean callback;

    private InternetPacketWrapper pktWrapper;
    private Socket theSocket = null;
    private DataOutputStream out;
    private DataInputStream in;
    private boolean connected = false;

    private int readState;
    private int rcvSig;
    private int rcvType;
    private int rcvLength;
    private int bytesRead;
    private byte[] rcvData;
    private byte[] intBuf = new byte[4];
    private int intBytesRead;
    private MessageDecoder decoder;


    public ClientSocket(InetAddress a, int port, boolean callback)
    {
        readState = READ_SIG;
        rcvSig = 0;
        rcvType = 0;
        rcvLength = 0;
        bytesRead = 0;
        rcvData = null;
        addr = a;
        this.port = port;
        this.callback = callback;
        pktWrapper = new InternetPacketWrapper();
        decoder = new DefaultMessageDecoder();
    }


    public synchronized void setAddress(InetAddress newAddr, int newPort, boolean newCallback)
    {
        if (addr != newAddr || port != newPort || callback != newCallback) close(); // only close if data changes
        addr = newAddr;
        port = newPort;
        callback = newCallback;
    }


    /** Get the connected state */
    public boolean isConnected()
    {
        return connected;
    }


    /** Get the port number */
    public int getPort(){return port;}

    /** 
     * Reconnect using the current address and port number
     * 
     * @exception IOException if trouble occurs
     */
    public void reconnect() throws IOException
    {
        if (!connected) {
            if (addr == null) {
                throw new IOException("null InetAddress in ClientSocket");
            }

            if (callback) {
                theSocket = CallbackServer.connect(addr,port,5000);
            } else {
                theSocket = new Socket(addr, port);
            }
            theSocket.setSoTimeout(READ_TIMEOUT);  // set small timeout
            out = new DataOutputStream(theSocket.getOutputStream());
            in = new DataInputStream(theSocket.getInputStream());
            readState = READ_SIG;
            intBytesRead = 0;
            connected = true;
        }
    }


    /**
     * Send a packet to the system.
     * The packet is first wrapped in an InternetPacket
     * and then sent.
     *
     * @param p A packet to be transmitted over the system.
     * @exception IOException if not connected or if trouble occurs
     */
    public void send(Packable p) throws IOException
    {
        if (connected) {
            byte[] data = pktWrapper.makeWrappedPacket(p);
            out.write(data);
            out.flush();
        } else {
            throw new IOException("not connected");
        }
    }




    /**
     * Receive a InternetPacket.  This method first attempts to decode
     * whatever packet information is found at the socket.
     * This implies that the system reads the incoming Syberia Packet
     * from the socket, decodes it, and returns the decoded packet to 
     * the caller.  All decoded packets are instances of Packable objects.
     *
     * @return A Packable object representation of the decoded packet.  If
     *         the packet type is unknown, then the returned Packable 
     *         contains only the raw version of the packet.
     * @exception IOException if not connected or if trouble occurs while decoding   
     * @see ca.syberia.packet.Packable
     */
    public Packable receive() throws IOException
    {
        if (connected) {
            if (readState == READ_SIG) {
                rcvSig = readInt();
                if (rcvSig != InternetPacketWrapper.SIGNATURE) {
                    throw new IOException("invalid packet signature");
                }
                readState = READ_TYPE;
            }
    
            if (readState == READ_TYPE) {
                rcvType = readInt();
                readState = READ_LENGTH;
            }

            if (readState == READ_LENGTH) {
                rcvLength = readInt();
                bytesRead = 0;
                if (rcvLength > 0) {
                    rcvData = new byte[Math.min(rcvLength, INITIAL_BUFFER_SIZE)];
                    readState = READ_DATA;
                } else {
                    readState = READ_COMPLETE;
                }
            }

            if (readState == READ_DATA) {
                while (bytesRead < rcvLength) {
                    if (bytesRead >= rcvData.length) {
                        rcvData = growBuffer(rcvData, rcvLength);
                    }
                    int count = in.read(rcvData, bytesRead, 
                                        (rcvData.length - bytesRead));
                    if (count < 0) {
                        throw new EOFException("connection closed");
                    }
                    bytesRead += count;
                }
                if (bytesRead >= rcvLength) {
                    readState = READ_COMPLETE;
                }
            }

            if (readState == READ_COMPLETE) {
                byte[] msgBuffer = rcvData;
                rcvData = null;
                readState = READ_SIG;
                return decoder.decodeMessage(rcvType, rcvLength, msgBuffer);
            }

            // should never get here
            throw new IOException("invalid state: " + readState);
        }else {
            throw new IOException("not connected");
        }
    }

    /**
     * Reads a Big-Endian integer; bytes that arrived before a read
     * timeout are kept for the next call.
     */
    private int readInt() throws IOException
    {
        while (intBytesRead < 4) {
            int count = in.read(intBuf, intBytesRead, (4 - intBytesRead));
            if (count < 0) {
                throw new EOFException();
            }
            intBytesRead += count;
        }
        intBytesRead = 0;
        return BigEndian.readInt(intBuf, 0);
    }

    private static byte[] growBuffer(byte[] buf, int maxLength)
    {
        int newLength = (int) Math.min((long) buf.length * 2, (long) maxLength);
        byte[] larger = new byte[newLength];
        System.arraycopy(buf, 0, larger, 0, buf.length);
        return larger;
    }

    public void close()
    {
        if (connected) {
            try {
                theSocket.close();
                in.close();
                out.close();
            } catch (IOException e) {}
            connected = false;
            theSocket = null;
            rcvData = null;
        }
            
    }

    public void finalize()
    {
        close();
    }
}
