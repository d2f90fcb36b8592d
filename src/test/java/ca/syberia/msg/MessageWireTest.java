/*
 * Each test binds a server socket on a free loopback port and connects a ClientSocket to it. The
 * accepted peer writes frames built by InternetPacketWrapper, and the client receives them. The
 * first test sends one of each message kind and compares class, data type and re-encoded bytes.
 * The second pauses mid-header until the client times out. The third checks that ChannelList
 * parsing refuses a length one entry short. Receives go through a helper that retries on timeouts.
 */
package ca.syberia.msg;

import ca.syberia.bundle.SohBundle;
import ca.syberia.packet.InternetPacketWrapper;
import ca.syberia.packet.Packable;
import ca.syberia.packet.RawPacket;
import ca.syberia.packet.SohPacket;
import ca.syberia.util.InvalidInputException;

import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Every message type, framed by InternetPacketWrapper and sent over a
 * socket, comes out of ClientSocket.receive (DefaultMessageDecoder) as the
 * same class, which encodes to the same bytes.
 */
public class MessageWireTest extends TestCase
{
    public MessageWireTest(String name)
    {
        super(name);
    }

    private Packable[] makeMessages()
    {
        // Two channel keys shared by the requests, the channel list and the calibration entry.
        int[] keys = { 0x02001005, 0x01030007 };
        SohBundle bundle = new SohBundle(34);
        bundle.setLongSeconds(1000000000L);
        bundle.setReadingByIndex(2, new Double(12.5));
        ChannelList channels = new ChannelList();
        channels.addElement(keys[0], "STN.SOH");
        CalibrationInfoTable calTable = new CalibrationInfoTable();
        calTable.addElement(new CalibrationInfo(keys[1], "STN.BHZ", 2, 2.5,
            1, 3, "Amps", 250.0, 0.75, "sensor-x", 1));
        // Received messages are matched by position, because all are written to one stream in this
        // order.
        return new Packable[] {
            new SohPacket(0x1005, 1000000000L, new SohBundle[] { bundle }),
            new ConnectMessage(),
            new RequestPending(),
            new ErrorMessage("no such channel"),
            new TerminateMessage(1),
            new DataAddRequest(keys, 5, 2, true),
            new SohAddRequest(new int[0], 0, true),
            new SerialAddRequest(keys, 3, false),
            new TriggerAddRequest(keys),
            new EventAddRequest(keys),
            new DataRemoveRequest(keys),
            new SohRemoveRequest(keys),
            new SerialRemoveRequest(keys),
            new TriggerRemoveRequest(keys),
            new EventRemoveRequest(keys),
            new CalibrationInfoRequest(),
            new CalibrationCommand(keys, "secret", 1.5, 20.0, 60.0),
            new MassCenterCommand(keys, "secret", 1.0f),
            new CalibrationResult("calibration started"),
            new MassCenterResult("mass centering refused"),
            channels,
            calTable,
            new RawPacket(77, 3, new byte[] { 1, 2, 3 }),
        };
    }

    public void testEveryMessageSurvivesTheWire() throws Exception
    {
        Packable[] sent = makeMessages();
        InternetPacketWrapper wrapper = new InternetPacketWrapper();
        InetAddress host = InetAddress.getByName("127.0.0.1");
        // Port 0 picks any free port; a backlog of 1 holds the client's connection until accept.
        ServerSocket server = new ServerSocket(0, 1, host);
        ClientSocket client = new ClientSocket(host, server.getLocalPort(), false);
        try {
            // The connection waits in the backlog, so it is made before accept returns.
            client.reconnect();
            Socket peer = server.accept();
            OutputStream out = peer.getOutputStream();
            for (int i = 0; i < sent.length; i++)
                out.write(wrapper.makeWrappedPacket(sent[i]));
            out.flush();

            for (int i = 0; i < sent.length; i++) {
                Packable got = receive(client);
                String what = sent[i].getClass().getName();
                assertEquals(what, sent[i].getClass(), got.getClass());
                assertEquals(what, sent[i].getDataType(), got.getDataType());
                // every field is encoded, so the decoded message encodes to the same bytes
                assertTrue(what, Arrays.equals(wrapper.makeWrappedPacket(sent[i]),
                                               wrapper.makeWrappedPacket(got)));
            }
            peer.close();
        } finally {
            client.close();
            server.close();
        }
    }

    /**
     * Bytes of a header integer that arrive before the read timeout are
     * kept, so the message still comes out whole.
     */
    public void testHeaderSplitByReadTimeout() throws Exception
    {
        byte[] bytes = new InternetPacketWrapper().makeWrappedPacket(
            new ErrorMessage("no such channel"));
        InetAddress host = InetAddress.getByName("127.0.0.1");
        ServerSocket server = new ServerSocket(0, 1, host);
        ClientSocket client = new ClientSocket(host, server.getLocalPort(), false);
        try {
            client.reconnect();
            Socket peer = server.accept();
            OutputStream out = peer.getOutputStream();
            // the signature and half the type, then nothing until the read times out
            out.write(bytes, 0, 6);
            out.flush();
            try {
                // With only 6 bytes sent, this receive must end in a read timeout; if it returns,
                // the test fails.
                client.receive();
                fail("no read timeout");
            } catch (InterruptedIOException e) {
            }
            // The rest of the frame follows the timeout, and the retrying receive then decodes it.
            out.write(bytes, 6, bytes.length - 6);
            out.flush();
            Packable got = receive(client);
            assertEquals(ErrorMessage.class, got.getClass());
            // Equal bytes show that the half of the type read before the timeout was kept.
            assertTrue(Arrays.equals(bytes, new InternetPacketWrapper().makeWrappedPacket(got)));
            peer.close();
        } finally {
            client.close();
            server.close();
        }
    }

    /** A channel list whose count exceeds what its length holds is refused. */
    public void testChannelListLongerThanItsLength()
    {
        ChannelList channels = new ChannelList();
        channels.addElement(1, "AAA.SOH");
        channels.addElement(2, "BBB.SOH");
        // The buffer holds exactly the encoding of both entries.
        byte[] data = new byte[channels.getDataLength()];
        channels.writeTo(data, 0);
        try {
            // The length given is one entry short, so a count of two does not fit in it.
            new ChannelList(data, 0, data.length - ChannelList.ENTRY_SIZE);
            fail("two entries read from the length of one");
        } catch (InvalidInputException e) {
        }
    }

    /** Retries across the 500 ms read timeout, as MsgClient does. */
    private Packable receive(ClientSocket client) throws Exception
    {
        // The helper gives up when the twelfth timeout in a row happens, since tries > 10 first
        // holds at 11.
        for (int tries = 0; ; tries++) {
            try {
                return client.receive();
            } catch (InterruptedIOException e) {
                if (tries > 10) throw e;
            }
        }
    }
}
