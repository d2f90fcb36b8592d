/*
 * A BasicViewer that subscribes to one MsgProducer at a time. It logs the ChannelList and
 * CalibrationInfoTable packets it receives and sends request packets back through the same
 * producer.
 */
import ca.syberia.msg.CalibrationInfoTable;
import ca.syberia.msg.ChannelList;
import ca.syberia.msg.MsgConsumer;
import ca.syberia.msg.MsgProducer;
import ca.syberia.packet.Packable;
import ca.syberia.util.Log;

import java.awt.Frame;

public class ViewerController
    extends BasicViewer
    implements MsgConsumer
{
    private MsgProducer producer = null;

    public ViewerController(Frame parent) {
        super(parent);
    }

    public void subscribeTo (MsgProducer msgProducer) {
        // Detaching from the previous producer first keeps this viewer registered with at most one
        // producer; passing null just detaches it.
        if (producer != null) producer.removeSubscriber (this);
        producer = msgProducer;
        if (producer != null) producer.addSubscriber (this);
    }

    public void put(Packable pkt) {
        if (pkt instanceof ChannelList) 
            Log.report(this, 0, 2, 
                getTitle() + " got ChannelList");
        else if (pkt instanceof CalibrationInfoTable) 
            Log.report(this, 0, 2, 
                getTitle() + " got CalibrationInfoTable");
    }

    protected boolean send(Packable pkt) {
        // Returns false when no producer is attached, otherwise whatever acceptRequest reports.
        if (producer != null) return producer.acceptRequest (pkt);
        return false;
    }
}
