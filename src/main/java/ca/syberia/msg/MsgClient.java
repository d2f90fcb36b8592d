package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.Log;
import ca.syberia.util.LoopRunner;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A MsgClient thread is responsible for maintaining a connection to 
 * a NaqsServer.  An MsgClient is a LoopRunner.
 *<p>
 * The MsgClient interface consists of a number of 
 * public methods to connect to a NaqsServer, 
 * to send data, to receive data, to disconnect,
 * etc.
 *<p>
 * Every message received from the server is passed to all
 * subscribed MsgConsumer objects.
 *<p>
 * In order to attach an MsgClient to an MsgConsumer, a main() 
 * program might include the following code fragment:
 *<pre>
 *  ...
 *  MsgClient client = new MsgClient();
 *  client.addSubscriber(consumer);
 *  ...
 *
 *  MsgClient provides a number of public methods.  Some examples 
 *  of their usage are as follows:
 *
 *  client.connectTo(host, port, callback);
 *     this command initiates a connection to the specified host 
 *     and port.
 *
 *  client.send(packet);
 *     this command sends a Packable to the NaqsServer.
 *
 *  client.disconnect();
 *     this command drops the connection and stops reconnecting.
 *</pre>
 */
public class MsgClient extends LoopRunner implements MsgProducer
{
     /** Iterations between pings (not iterations between normal checks) */
    private static final int PING_INTERVAL = 10;

    /** Number of iterations needed before reporting on connect status */
    private static final int REPORT_INTERVAL = 10 ;
    
    /** Minimum msecs between reconnects */
    private static final int MIN_RECONNECT_TIME = 2000;

    /** Maximum msecs between reconnects */
    private static final int MAX_RECONNECT_TIME = 20000;

    /** Length of each tick in the loop */
    private static final int LOOP_DELAY = 500;   // msec between loops


    /** Internet address of the NaqsServer to be connected to */
    private InetAddress addr=null;

    /** 
     * The actual ClientSocket object which handles the low-level
     * socket reading, writing, and handling.
     */
    protected ClientSocket sock;


    /* iteration counters */
    private int ticksTilPing=PING_INTERVAL;
    private int ticksTilReport=0;

    /** Time until reconnection is attempted */
    private int timeUntilReconnect = 0;

    /** Next sleep time (set to MIN_RECONNECT_TIME at start) */
    private int nextSleepTime = MIN_RECONNECT_TIME;

    /** handle to a status monitor */
    StatusMonitor monitor = null;

    private Vector subscribers;


    /** 
     * Creates an MsgClient.
     * @param name The MsgClient's name.
     */
    public MsgClient(String name)
    {
        super(name);  // set LoopRunner's name
        subscribers = new Vector(); 
        addr = null;  // no connection by default
        // create ClientSocket with null InetAddress,
        // default port number and 'false' (no callback)
        sock = new ClientSocket(addr, 28000, false);
    }


    /**
     * Creates an MsgClient object, giving it the name "MsgClient".
     * 
     */
    public MsgClient()
    {
        this("MsgClient");
    }

    /** 
     *  Set a monitor to receive status messages
     */
    public void setMonitor(StatusMonitor aMonitor) {
        monitor = aMonitor;
    }

    /** 
     * report status to a monitor if one has been set.
     */
    private void reportStatus(String status) {
        if (monitor != null) monitor.reportStatus(status);
    }

    
    
    /**
     * Connect to a server.
     * Set the host and port for an NAQS Server.  If the string is
     * null, the connection is dropped
     * 
     */
    public void connectTo(String host, int port, boolean callback)
        throws UnknownHostException
    {
        if (host == null) {  // null address 
            addr = null;
        } else {             // valid address 
            addr = InetAddress.getByName(host);
        }
        sock.setAddress(addr, port, callback); // set the address information
        timeUntilReconnect = MIN_RECONNECT_TIME; // cause connect attempt
        nextSleepTime = MIN_RECONNECT_TIME;  // set back to min
    }

    

    /**
     * Disconnect from a server.
     * Set the address to null, so that it doesn't attempt to reconnect
     */
    public void disconnect()
    {
        addr = null;
        sock.setAddress(addr, 28000, false);
    }




    /**
     * Add a subscriber
     * @param consumer A MsgConsumer object to be passed through to output.
     */
    public void addSubscriber(MsgConsumer consumer) {
        if (consumer != null && !subscribers.contains(consumer))
            subscribers.addElement(consumer);
    }

    /**
     * Remove a subscriber
     * @param consumer A MsgConsumer object to be passed from the subscribers.
     */
    public void removeSubscriber(MsgConsumer consumer)
    {
        subscribers.removeElement(consumer);
    }



    /**
     * Send a Packable to the system.
     *
     * @param pkt A Packable p to be transmitted over the system.
     */
    public boolean send(Packable pkt)
    {
    	boolean result = true;
    	
        try {
            sock.send(pkt);
        }catch (IOException ioe) {
		    reportStatus("Send failed:" + ioe.getMessage());
            Log.report(this, 3, 3, 
                       "Send failed: " + ioe.getMessage());
            sock.close();
            result = false;
        }
        
        return result;
    }


    /** 
     * Overrides the acceptRequest method from MsgProducer.
     * If any outside object wants this object to acquire information,
     * as opposed to just getting its information from input, the
     * outside object sends a request to this object, and it is handled
     * by this method.
     * 
     * Send the request to the NAQS server.
     *
     * @param pkt A request for information which is passed off to the
     * NAQS server to be fulfilled.
     */
    public boolean acceptRequest(Packable pkt) {
        return send(pkt);
    }


    /**
     * Called when the thread starts.
     *
     */
    protected void open()
    {
        Log.report(this, 0, 2, "MsgClient starting up ...");
    }
    

    /**
     * Close method called at shutdown
     * Send a TerminateMessage and shut down.
     */
    protected void close()
    {
        Log.report(this, 1, 2, "closing thread.");
        // send a terminate message, then shutdown the socket
        send(new TerminateMessage(1));
        sock.close();
    }


    /**
     * Sleeps for 'millis' millisecs.
     * @param millis The number of milliseconds to sleep
     */
    protected void sleep(int millis)
    {
        try {
            Thread.sleep(millis);
        }catch(InterruptedException e){}
    }



    /**
     * Counts down the report ticks; returns true when a status
     * report is due.
     */
    private boolean timeToReport()
    {
        if (--ticksTilReport <= 0) {
            ticksTilReport = REPORT_INTERVAL;
            return true;
        }else{
            return false;
        }
    }




    /**
     * Tick method called once per loop iteration
     */
    protected void tick()
    {
        Log.report(this, 9, 0, "tick()");
        if (sock.isConnected()) {
            if (--ticksTilPing <= 0) {
                reportStatus("Connected to " + getAddressString());
                ticksTilPing = PING_INTERVAL;
                send(new RequestPending());
            }
        }
    }


    /**
     * processPacket method can be overridden in subclasses
     */
    protected void processPacket(Packable pkt)
    {
    }

    private void distributePacket(Packable pkt)
    {
        for (Enumeration e = subscribers.elements(); e.hasMoreElements();) {
            ((MsgConsumer)e.nextElement()).put(pkt);
        }
    }


    /**
     * Receive packet and process it.  
     */
    private void receive()
    {
        try {
            Packable pkt = sock.receive();
            if (pkt == null) {
                Log.report(this, 4, 3, 
                           "Received null packet");
            } else {
                processPacket(pkt);
                distributePacket(pkt);
            }
        }catch (InterruptedIOException e) {
            // do nothing - just a timeout on a read
        }catch (IOException ioe) {
		    reportStatus("Receive failed: " + ioe.getMessage());
            Log.report(this, 5, 3, 
                       "Receive failed: " + ioe.getMessage());
            sock.close();  // reset connection
        }
    }




    /** 
     * get the string representing the current NaqsServer address and port
     * @return the 'name:port' of the NaqsServer to try to maintain a connection with
     */
    public String getAddressString()
    {
        if (addr != null) {
            return addr.getHostName() + ":" + sock.getPort();
        }
        return "Host address not specified.";
    }


    /**
     * Maintain connection.
     * This method controls the timing of reconnection and connection
     * requests while the socket is not connected.
     */
    private void maintainConnection()
    {
        if (timeUntilReconnect > 0) {             // wait the delay period
            if (timeToReport()) {                  // report on waiting
                reportStatus("Reconnecting in " + timeUntilReconnect / 1000 + " seconds.");
            }
            timeUntilReconnect -= LOOP_DELAY;
            sleep(LOOP_DELAY);

        } else {                                   // time to reconnect
            try {
		        reportStatus("Contacting " + getAddressString());
                Log.report(this, 6, 0, 
                           "try to reconnect...");
                sock.reconnect();                  // try connection
                sock.send(new ConnectMessage());   // send 'Connect' message
                timeUntilReconnect = MIN_RECONNECT_TIME;  // restore defaults
                nextSleepTime = MIN_RECONNECT_TIME;
                reportStatus("Connected to " + getAddressString());
                Log.report(this, 2, 2, "Connected to Naqs (" + getAddressString() + ")");

            }catch (IOException ioe) {             // couldn't connect
                timeUntilReconnect = nextSleepTime;  // set dely time
                    ticksTilReport = REPORT_INTERVAL;       // report next time through
		            reportStatus("Connect failed: " + ioe);
                    Log.report(this, 7, 2, 
                               "connect failed: " + ioe);
                nextSleepTime *= 2;
                if (nextSleepTime > MAX_RECONNECT_TIME) {
                    nextSleepTime = MAX_RECONNECT_TIME;
                }
            }
        }
    }


    /**
     * Main body
     */
    final protected void body()
    {
        if (addr == null) {  // not connected, no host name supplied
            if (timeToReport()) {
                reportStatus("Not connected:  host address not specified");
            }
            sleep(LOOP_DELAY);
            return;
        }

        if (!sock.isConnected()) {
            maintainConnection();

        } else {  // connected
            receive();   // receive data and process it
        }
    }

}
