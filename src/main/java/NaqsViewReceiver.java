/*
 * A MsgClient that answers each ChannelList packet by sending an SohAddRequest, built from an
 * empty int array, 0 and true, followed by a CalibrationInfoRequest; every other packet is
 * ignored.
 */
import ca.syberia.msg.CalibrationInfoRequest;
import ca.syberia.msg.ChannelList;
import ca.syberia.msg.MsgClient;
import ca.syberia.msg.SohAddRequest;
import ca.syberia.packet.Packable;

public class NaqsViewReceiver extends MsgClient
{
    public NaqsViewReceiver()
    {
        super("NaqsViewReceiver");
    }

    protected void processPacket(Packable pkt)
    {
        if (pkt instanceof ChannelList)
        {
            send(new SohAddRequest(new int[0], 0, true));
            send(new CalibrationInfoRequest());
        }
    }
}
