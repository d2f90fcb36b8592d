import ca.syberia.util.NmxDateFormat;

import java.awt.dnd.DragGestureEvent;

/**
 * Holds the time of the last update of a row, in seconds since the epoch.
 * A row is active once this node has a time.
 */
public class DateNode extends NaqsNode {

    private long currentTime = 0;
    private NmxDateFormat dateFmt = new NmxDateFormat();

    public DateNode(String stn, String chan, String instr, int bdlType) {
        super(stn, chan, instr, "Date", bdlType);
    }

    /**
     * Set the time of the last update.  A time of 0 or less is ignored,
     * so the node keeps its old time.
     */
    public void setCurrentTime(long seconds) {
        if (seconds <= 0)
            return;
        currentTime = seconds;
    }

    /**
     * Return the time of the last update in seconds, 0 until one is set.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * The time as "yyyy-MM-dd HH:mm:ss" (UTC), which sorts in time order; "" when unset.
     */
    public String toString() {
        if (currentTime <= 0)
            return "";
        return dateFmt.format((double) currentTime);
    }

    /**
     * Dragging this node does nothing.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
    }
}
