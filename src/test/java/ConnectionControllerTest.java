import ca.syberia.msg.ChannelList;
import ca.syberia.msg.MsgClient;
import ca.syberia.msg.MsgConsumer;
import ca.syberia.packet.Packable;
import ca.syberia.vmodel.BooleanModelCheckBox;
import ca.syberia.vmodel.IntegerModelTextField;
import ca.syberia.vmodel.StringModelTextField;

import java.io.File;

import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * ConnectionController, the other connection bar, against the NaqsServer stand-in on a free port.
 */
public class ConnectionControllerTest extends TestCase
{
    private SohReadingFile file;
    private NaqsServer server;
    private MsgClient client;
    private ChannelList received;

    public ConnectionControllerTest(String name)
    {
        super(name);
    }

    protected void setUp() throws Exception
    {
        file = new SohReadingFile(new File(LiveViewTest.FILE).getAbsolutePath());
        server = new NaqsServer(file, 0, "pw");
        server.start();
        client = new MsgClient("ConnectionControllerTest");
        client.addSubscriber(new MsgConsumer() {
            public void put(Packable pkt)
            {
                if (pkt instanceof ChannelList) received = (ChannelList) pkt;
            }
        });
        client.start();
    }

    protected void tearDown() throws Exception
    {
        client.stop();
        server.stop();
    }

    /**
     * Ticking connect connects the client to the host and port typed in the bar; the stand-in
     * then sends its channel list.
     */
    public void testConnectBoxConnectsToFields() throws Exception
    {
        connect(false);
        waitChannelList();
        assertTrue(client.getAddressString(), client.getAddressString().endsWith(":" + server.getPort()));
    }

    /**
     * With "callback socket" ticked too, the server connects back to the client, and the channel
     * list comes over that connection.
     */
    public void testCallbackSocketConnects() throws Exception
    {
        BooleanModelCheckBox box = connect(true);
        assertNotNull(box);
        assertTrue(box.isSelected());
        waitChannelList();
    }

    /**
     * Types host and port in a new bar, ticks "callback socket" when asked and "connect", and
     * returns the "callback socket" box (null when not found).
     */
    private BooleanModelCheckBox connect(final boolean callback) throws Exception
    {
        final BooleanModelCheckBox[] callbackBox = new BooleanModelCheckBox[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                ConnectionController bar = new ConnectionController(client);
                StringModelTextField host = (StringModelTextField) LiveViewTest.find(bar, StringModelTextField.class, 0);
                host.setText("127.0.0.1");
                host.postActionEvent();
                IntegerModelTextField port = (IntegerModelTextField) LiveViewTest.find(bar, IntegerModelTextField.class, 0);
                port.setText(String.valueOf(server.getPort()));
                port.postActionEvent();
                for (int i = 0; LiveViewTest.find(bar, BooleanModelCheckBox.class, i) != null; i++)
                {
                    BooleanModelCheckBox box = (BooleanModelCheckBox) LiveViewTest.find(bar, BooleanModelCheckBox.class, i);
                    // the callback box comes first in the bar
                    if (box.getText().trim().equals("callback socket"))
                    {
                        callbackBox[0] = box;
                        if (callback) box.doClick();
                    }
                    if (box.getText().trim().equals("connect")) box.doClick();
                }
            }
        });
        return callbackBox[0];
    }

    private void waitChannelList() throws Exception
    {
        long end = System.currentTimeMillis() + LiveViewTest.WAIT;
        while (received == null && System.currentTimeMillis() < end) Thread.sleep(100);
        assertNotNull(received);
        assertEquals(file.getChannelList().size(), received.size());
    }
}
