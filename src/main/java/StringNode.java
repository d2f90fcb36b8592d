import java.awt.dnd.DragGestureEvent;

/** This node is specifically designed to display the
 * date field.  */
public class StringNode extends NaqsNode {

    double currentTime;
    /** 
     * The string to display.
     */
    String string;

    public StringNode(String stn, String chan, String instr, int bdlType) {
        super(stn, chan, instr, "Date", bdlType); // channel="Date"
    }

    /**
     * Set the current value of this node.  If the time is
     * less than or equal to 0, then the old values are kept
     * and this method returns without taking further action.
     */
    public void setCurrentValues(String value, double time) {
        // A time of zero or less leaves both fields unchanged. Until a valid time arrives,
        // toString returns null and getCurrentTime returns 0.0.
        if (time <= 0.0) 
            return;

        this.string = value;
        this.currentTime = time;
    }

    /**
     * Return the currentTime.
     */
    public double getCurrentTime() {
        return currentTime;
    }

    /**
     * Convert the node to a string.  
     */
    public String toString() {
        return string;
    }

    /**
     * Dragging this node does nothing.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
    }
}
