// Stand-in for the acquisition server (NaqsServer), which commands instruments and cannot be had here; not part of the program.
import ca.syberia.bundle.SohBundle;
import ca.syberia.bundle.SohBundleFactory;
import ca.syberia.msg.CalibrationCommand;
import ca.syberia.msg.CalibrationInfo;
import ca.syberia.msg.CalibrationInfoRequest;
import ca.syberia.msg.CalibrationInfoTable;
import ca.syberia.msg.CalibrationResult;
import ca.syberia.msg.ChannelList;
import ca.syberia.msg.ConnectMessage;
import ca.syberia.msg.DefaultMessageDecoder;
import ca.syberia.msg.KeyedChannel;
import ca.syberia.msg.MassCenterCommand;
import ca.syberia.msg.MassCenterResult;
import ca.syberia.msg.RequestPending;
import ca.syberia.msg.SohAddRequest;
import ca.syberia.msg.TerminateMessage;
import ca.syberia.net.CallbackServer;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.InternetPacketWrapper;
import ca.syberia.packet.Packable;
import ca.syberia.packet.SohPacket;
import ca.syberia.util.BigEndian;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  NaqsServer stands in for the acquisition server (NaqsServer, default port
 * 28000) that the program's live side (MsgClient, ClientSocket) talks to. The
 * real server commands instruments; this one only serves the stations,
 * readings and calibration channels of a SohReadingFile, using the program's
 * own msg, packet and bundle classes on the wire.
 *<pre>
 *  java NaqsServer &lt;file&gt; [port] [password]
 *</pre>
 *  The port defaults to 28000 and the calibration password to "calibrate".
 *<p>
 *  Each client gets one thread. After a ConnectMessage it is sent the
 * ChannelList of the file. A SohAddRequest (no keys = every station)
 * starts SOH packets: every 2 s each subscribed station gets one packet
 * holding its next group of readings (the bundles of one time in the file,
 * cycling), stamped with the current time. A CalibrationInfoRequest is
 * answered with the file's calibration channels, a CalibrationCommand or
 * MassCenterCommand with a result naming the channels and parameters, or a
 * refusal when the password is not the server's. A first frame of type 101
 * asks for a callback: the server connects back to the requester's address
 * at the port in that frame and serves that socket. A TerminateMessage ends
 * the connection; RequestPending and other messages are ignored.
 */
public class NaqsServer implements Runnable
{
   public static final int DEFAULT_PORT = 28000;
   public static final String DEFAULT_PASSWORD = "calibrate";
   /** Milliseconds between the SOH packets of a station. */
   public static final int SEND_INTERVAL = 2000;

   private SohReadingFile file;
   private String password;
   private ServerSocket server;
   private Hashtable groups = new Hashtable();   // Integer SOH key -> Vector of SohBundle[] (one time each)
   private Vector clients = new Vector();        // open client sockets

/**
 *  Opens the listening socket (port 0 picks a free port) and groups the
 * readings of each station by time.
 */
   public NaqsServer(SohReadingFile file, int port, String password) throws IOException
   {  this.file = file;
      this.password = password;
      for (Enumeration e = file.getChannelList().elements(); e.hasMoreElements(); )
      {  int key = ((KeyedChannel) e.nextElement()).getKey();
         Vector list = new Vector();
         Vector readings = file.getReadings(key);
         int ix = 0;
         while (ix < readings.size())
         {  long time = ((SohBundle) readings.elementAt(ix)).getLongSeconds();
            Vector group = new Vector();
            while (ix < readings.size() && ((SohBundle) readings.elementAt(ix)).getLongSeconds() == time)
               group.addElement(readings.elementAt(ix++));
            SohBundle[] bundles = new SohBundle[group.size()];
            group.copyInto(bundles);
            list.addElement(bundles);
         }
         groups.put(new Integer(key), list);
      }
      server = new ServerSocket(port);
   }

   public int getPort()
   {  return server.getLocalPort();
   }

/**
 *  Starts the thread accepting clients.
 */
   public void start()
   {  Thread t = new Thread(this, "NaqsServer");
      t.setDaemon(true);
      t.start();
   }

/**
 *  Closes the listening socket and every client connection.
 */
   public void stop()
   {  try
      {  server.close();
      }
      catch (IOException e) {}
      Vector open = (Vector) clients.clone();
      for (int i = 0; i < open.size(); i++)
      {  try
         {  ((Socket) open.elementAt(i)).close();
         }
         catch (IOException e) {}
      }
   }

   public void run()
   {  while (!server.isClosed())
      {  try
         {  Socket sock = server.accept();
            Thread t = new Thread(new Connection(sock), "NaqsServer client " + sock.getRemoteSocketAddress());
            t.setDaemon(true);
            t.start();
         }
         catch (IOException e)
         {  if (!server.isClosed()) log("accept failed: " + e.getMessage());
         }
      }
   }

   static void log(String text)
   {  System.out.println("NaqsServer: " + text);
   }

/**
 *  channelText names the calibration channels of the keys, e.g. "STN1.BHZ, STN1.BHN".
 */
   String channelText(int[] keys)
   {  StringBuffer sb = new StringBuffer();
      CalibrationInfoTable table = file.getCalibrationInfoTable();
      for (int i = 0; i < keys.length; i++)
      {  String name = "key " + keys[i];
         for (Enumeration e = table.elements(); e.hasMoreElements(); )
         {  CalibrationInfo info = (CalibrationInfo) e.nextElement();
            if (info.getKey() == keys[i]) name = info.getChannelName();
         }
         if (i > 0) sb.append(", ");
         sb.append(name);
      }
      return sb.toString();
   }

/**
 *  Connection serves one client socket in its own thread.
 */
   class Connection implements Runnable
   {  private Socket sock;
      private DataInputStream in;
      private DataOutputStream out;
      private InternetPacketWrapper wrapper = new InternetPacketWrapper();
      private DefaultMessageDecoder decoder = new DefaultMessageDecoder();
      private Vector subscribed = new Vector();     // Integer SOH keys
      private Hashtable next = new Hashtable();     // Integer SOH key -> Integer next group index
      private long nextSend = 0;
      private boolean first = true;

      Connection(Socket sock)
      {  this.sock = sock;
      }

      public void run()
      {  try
         {  open(sock);
            log("client " + sock.getRemoteSocketAddress() + " connected");
            while (serve()) ;
         }
         catch (IOException e)
         {  log("client " + sock.getRemoteSocketAddress() + ": " + e.getMessage());
         }
         close();
      }

      private void open(Socket s) throws IOException
      {  sock = s;
         clients.addElement(sock);
         sock.setSoTimeout(100);
         in = new DataInputStream(sock.getInputStream());
         out = new DataOutputStream(sock.getOutputStream());
      }

      private void close()
      {  clients.removeElement(sock);
         try
         {  sock.close();
         }
         catch (IOException e) {}
      }

/**
 *  serve reads one frame if one has started to arrive, then sends the SOH
 * packets that are due. Returns false when the connection is to end.
 */
      private boolean serve() throws IOException
      {  int b;
         try
         {  b = in.read();
         }
         catch (SocketTimeoutException e)
         {  b = -2;
         }
         if (b == -1) return false;
         if (b >= 0)
         {  byte[] head = new byte[InternetPacketWrapper.HEADER_SIZE];
            head[0] = (byte) b;
            sock.setSoTimeout(10000);
            in.readFully(head, 1, InternetPacketWrapper.HEADER_SIZE - 1);
            int type = BigEndian.readInt(head, 4);
            int length = BigEndian.readInt(head, 8);
            if (BigEndian.readInt(head, 0) != InternetPacketWrapper.SIGNATURE)
               throw new IOException("invalid packet signature");
            byte[] data = null;
            if (length > 0)
            {  data = new byte[length];
               in.readFully(data);
            }
            sock.setSoTimeout(100);
            if (first && type == CallbackServer.CALLBACK_REQUEST)
            {  int port = BigEndian.readInt(data, 0);
               log("callback to " + sock.getInetAddress().getHostAddress() + ":" + port);
               Socket back = new Socket(sock.getInetAddress(), port);
               close();
               open(back);
            }
            else if (!handle(decoder.decodeMessage(type, length, data)))
               return false;
            first = false;
         }
         sendDue();
         return true;
      }

      private boolean handle(Packable msg) throws IOException
      {  if (!(msg instanceof RequestPending)) log("received " + msg.getClass().getName());
         if (msg instanceof ConnectMessage)
            send(file.getChannelList());
         else if (msg instanceof SohAddRequest)
         {  int[] keys = ((SohAddRequest) msg).getKeys();
            if (keys.length == 0)
            {  for (Enumeration e = groups.keys(); e.hasMoreElements(); )
                  subscribe((Integer) e.nextElement());
            }
            for (int i = 0; i < keys.length; i++)
               if (groups.containsKey(new Integer(keys[i]))) subscribe(new Integer(keys[i]));
            nextSend = 0;
         }
         else if (msg instanceof CalibrationInfoRequest)
            send(file.getCalibrationInfoTable());
         else if (msg instanceof CalibrationCommand)
         {  CalibrationCommand cmd = (CalibrationCommand) msg;
            if (!password.equals(cmd.getPassword()))
               send(new CalibrationResult("Calibration refused: wrong password."));
            else
               send(new CalibrationResult("Calibration started on " + channelText(cmd.getKeys())
                  + ": frequency " + cmd.getFrequency() + " Hz, amplitude " + cmd.getAmplitude()
                  + ", duration " + cmd.getDuration() + " s."));
         }
         else if (msg instanceof MassCenterCommand)
         {  MassCenterCommand cmd = (MassCenterCommand) msg;
            if (!password.equals(cmd.getPassword()))
               send(new MassCenterResult("Mass centering refused: wrong password."));
            else
               send(new MassCenterResult("Centering " + channelText(cmd.getKeys())
                  + ", duration " + cmd.getDuration() + "."));
         }
         else if (msg instanceof TerminateMessage)
            return false;
         return true;
      }

      private void subscribe(Integer key)
      {  if (!subscribed.contains(key))
         {  subscribed.addElement(key);
            next.put(key, new Integer(0));
         }
      }

/**
 *  sendDue sends each subscribed station its next group of readings,
 * stamped with the current time, once every SEND_INTERVAL.
 */
      private void sendDue() throws IOException
      {  long now = System.currentTimeMillis();
         if (subscribed.size() == 0 || now < nextSend) return;
         nextSend = now + SEND_INTERVAL;
         long seconds = now / 1000;
         for (int i = 0; i < subscribed.size(); i++)
         {  Integer key = (Integer) subscribed.elementAt(i);
            Vector list = (Vector) groups.get(key);
            if (list.size() == 0) continue;
            int ix = ((Integer) next.get(key)).intValue();
            next.put(key, new Integer((ix + 1) % list.size()));
            SohBundle[] group = (SohBundle[]) list.elementAt(ix);
            SohBundle[] bundles = new SohBundle[group.length];
            for (int j = 0; j < group.length; j++)
            {  bundles[j] = SohBundleFactory.createBundle(group[j].getBytes(), 0);
               bundles[j].setLongSeconds(seconds);
            }
            send(new SohPacket(ChannelKey.getIDOf(key.intValue()), seconds, bundles));
         }
      }

      private void send(Packable p) throws IOException
      {  out.write(wrapper.makeWrappedPacket(p));
         out.flush();
      }
   }

/**
 *  java NaqsServer &lt;file&gt; [port] [password]
 */
   public static void main(String[] args) throws IOException
   {  if (args.length < 1)
      {  System.err.println("usage: java NaqsServer <file> [port] [password]");
         System.exit(1);
      }
      int port = (args.length > 1) ? Integer.parseInt(args[1]) : DEFAULT_PORT;
      String pw = (args.length > 2) ? args[2] : DEFAULT_PASSWORD;
      NaqsServer ns = new NaqsServer(new SohReadingFile(args[0]), port, pw);
      log("serving " + args[0] + " on port " + ns.getPort());
      ns.run();
   }
}
