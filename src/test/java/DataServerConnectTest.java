import ca.syberia.util.Log;
import ca.syberia.util.PrintLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.util.Vector;

import javax.swing.JFrame;

import junit.framework.TestCase;

/**
 * Testing the DataServer settings the way Apply does (job 3), against the
 * DataServer stand-in started on a free port: the message NaqsView logs.
 */
public class DataServerConnectTest extends TestCase
{
    /** One main window serves every test. */
    private static NaqsView view;

    private DataServer server;
    private Vector lines = new Vector();

    public DataServerConnectTest(String name)
    {
        super(name);
    }

    protected void setUp() throws Exception
    {
        if (view == null)
            view = new NaqsView(new JFrame());
        File file = File.createTempFile("dataserver", ".txt");
        file.deleteOnExit();
        PrintWriter w = new PrintWriter(new FileWriter(file));
        w.println("station AAA 1 101");
        w.close();
        server = new DataServer(file.getPath(), 0, "guest", "secret");
        server.start();
        Log.installLog(new Log() {
            protected void report(String line)
            {
                lines.add(line);
            }

            public int getVerbosity()
            {
                return 0;
            }
        });
    }

    protected void tearDown()
    {
        Log.installLog(new PrintLog());
        server.stop();
    }

    /** Tests the settings as Apply does; returns the last message logged. */
    private String apply(int port, String password)
    {
        view.dataServerSource.setSourceParameters("localhost", port, "guest", password);
        view.testDataServerSource();
        return (String) lines.lastElement();
    }

    public void testApplyConnects()
    {
        assertTrue(apply(server.getPort(), "secret").endsWith("Connected to Dataserver."));
    }

    public void testWrongPasswordIsRefused()
    {
        String line = apply(server.getPort(), "wrong");
        assertTrue(line, line.indexOf("DataServer Unavailable; Error: invalid logon") >= 0);
    }

    public void testClosedPortIsRefused() throws Exception
    {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        String line = apply(port, "secret");
        assertTrue(line, line.endsWith("DataServer Unavailable; Error: Connection Refused; check "
                                       + "DataServer Parameters."));
    }
}
