// Stand-in for the DataServer (history archive), which cannot be had here; not part of the program.
import ca.syberia.bundle.SohBundle;
import ca.syberia.msg.ChannelList;
import ca.syberia.msg.ErrorMessage;
import ca.syberia.nda.ChannelListRequest;
import ca.syberia.nda.ChannelPrecis;
import ca.syberia.nda.DataRequest;
import ca.syberia.nda.LogonRequest;
import ca.syberia.nda.PrecisList;
import ca.syberia.nda.PrecisRequest;
import ca.syberia.nda.RequestDone;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.InternetPacketWrapper;
import ca.syberia.packet.Packable;
import ca.syberia.packet.SohPacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * STAND-IN for the DataServer (the archive server that NaqsView reads
 * history from through ca.syberia.nda.TcpDataSource), which cannot be
 * had here. It is not part of the program.
 * <p>
 * Usage: <code>java DataServer &lt;file&gt; [port] [user] [password]</code><br>
 * Defaults: port 28002, user "guest", password "guest".
 * </p>
 * <p>
 * It serves the stations and SOH readings of a plain text file read
 * through SohReadingFile (format: see that class), using the framing
 * of ca.syberia.msg and the messages of ca.syberia.nda:
 * a LogonRequest with other than the given user name and password is
 * answered with an ErrorMessage "invalid logon ..." and the connection
 * is closed; otherwise RequestDone. Then a ChannelListRequest gets the
 * file's ChannelList, a PrecisRequest a PrecisList (first and last
 * reading time of each channel with readings), and a DataRequest the
 * channel's readings inside the window as SohPackets (the bundles of
 * one second in one packet), in time order, followed by RequestDone.
 * </p>
 */
public class DataServer implements Runnable
{
    public static final int DEFAULT_PORT = 28002;
    public static final String DEFAULT_USER = "guest";
    public static final String DEFAULT_PASSWORD = "guest";

    private SohReadingFile readings;
    private ServerSocket serverSocket;
    private String user;
    private String password;

    /**
     * Reads the file and listens on the port (0 = any free port).
     */
    public DataServer(String fileName, int port, String user, String password)
        throws IOException
    {
        readings = new SohReadingFile(fileName);
        this.user = user;
        this.password = password;
        serverSocket = new ServerSocket(port);
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    /** Accepts clients on a daemon thread. */
    public void start()
    {
        Thread t = new Thread(this, "DataServer");
        t.setDaemon(true);
        t.start();
    }

    public void stop()
    {
        try {
            serverSocket.close();
        } catch (IOException e) {}
    }

    public void run()
    {
        while (!serverSocket.isClosed()) {
            try {
                final Socket s = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    public void run()
                    {
                        serve(s);
                    }
                }, "DataServer client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * Serves one client until it closes the connection.
     */
    private void serve(Socket s)
    {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            Object request = receive(in);
            if (!(request instanceof LogonRequest)
                || !user.equals(((LogonRequest) request).getUser())
                || !password.equals(((LogonRequest) request).getPassword())) {
                String name = (request instanceof LogonRequest)
                    ? ((LogonRequest) request).getUser() : "";
                System.out.println("DataServer: refused logon of user \"" + name + "\"");
                send(out, new ErrorMessage("invalid logon for user: " + name));
                return;
            }
            send(out, new RequestDone());
            while (true) {
                request = receive(in);
                if (request instanceof ChannelListRequest) {
                    send(out, readings.getChannelList());
                } else if (request instanceof PrecisRequest) {
                    send(out, getPrecisList(((PrecisRequest) request).getKeys()));
                } else if (request instanceof DataRequest) {
                    sendData(out, (DataRequest) request);
                    send(out, new RequestDone());
                } else {
                    send(out, new ErrorMessage("unknown request: " + request));
                }
            }
        } catch (EOFException e) {
            // client closed the connection
        } catch (IOException e) {
            System.out.println("DataServer: " + e);
        } finally {
            try {
                s.close();
            } catch (IOException e) {}
        }
    }

    private PrecisList getPrecisList(int[] keys)
    {
        PrecisList list = new PrecisList();
        for (int i = 0; i < keys.length; i++) {
            Vector v = readings.getReadings(keys[i]);
            if (v.size() == 0)
                continue;
            long first = ((SohBundle) v.firstElement()).getLongSeconds();
            long last = ((SohBundle) v.lastElement()).getLongSeconds();
            list.addElement(new ChannelPrecis(keys[i], (int) first, (int) last));
        }
        return list;
    }

    /**
     * Sends the readings of the window, the bundles of one second in one packet.
     */
    private void sendData(DataOutputStream out, DataRequest request)
        throws IOException
    {
        Vector v = readings.getReadings(request.getKey());
        int id = ChannelKey.getIDOf(request.getKey());
        Vector group = new Vector();
        long groupTime = 0;
        for (int i = 0; i < v.size(); i++) {
            SohBundle bundle = (SohBundle) v.elementAt(i);
            long t = bundle.getLongSeconds();
            if (t < request.getStartTime() || t > request.getEndTime())
                continue;
            if (group.size() > 0 && t != groupTime) {
                sendPacket(out, id, groupTime, group);
            }
            groupTime = t;
            group.addElement(bundle);
        }
        if (group.size() > 0)
            sendPacket(out, id, groupTime, group);
    }

    private void sendPacket(DataOutputStream out, int id, long time, Vector group)
        throws IOException
    {
        SohBundle[] bundles = new SohBundle[group.size()];
        group.copyInto(bundles);
        group.removeAllElements();
        send(out, new SohPacket(id, time, bundles));
    }

    private void send(DataOutputStream out, Packable p) throws IOException
    {
        out.write(new InternetPacketWrapper().makeWrappedPacket(p));
        out.flush();
    }

    /**
     * Reads one request frame.
     */
    private Object receive(DataInputStream in) throws IOException
    {
        if (in.readInt() != InternetPacketWrapper.SIGNATURE)
            throw new IOException("invalid packet signature");
        int type = in.readInt();
        int length = in.readInt();
        byte[] data = null;
        if (length > 0) {
            data = new byte[length];
            in.readFully(data);
        }
        if (type == LogonRequest.MSG_TYPE)
            return new LogonRequest(data, 0, length);
        if (type == ChannelListRequest.MSG_TYPE)
            return new ChannelListRequest(data, 0, length);
        if (type == PrecisRequest.MSG_TYPE)
            return new PrecisRequest(data, 0, length);
        if (type == DataRequest.MSG_TYPE)
            return new DataRequest(data, 0, length);
        return "message type " + type;
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length < 1) {
            System.out.println("usage: java DataServer <file> [port] [user] [password]");
            System.exit(1);
        }
        int port = (args.length > 1) ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        String u = (args.length > 2) ? args[2] : DEFAULT_USER;
        String p = (args.length > 3) ? args[3] : DEFAULT_PASSWORD;
        DataServer server = new DataServer(args[0], port, u, p);
        System.out.println("DataServer stand-in on port " + server.getPort()
                           + " serving " + args[0]);
        server.run();
    }
}
