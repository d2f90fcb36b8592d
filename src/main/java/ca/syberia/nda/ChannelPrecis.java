package ca.syberia.nda;

/**
 * Summary of the data a DataServer holds for one channel:
 * the channel key and the times, in epoch seconds, of its
 * first and last data.
 *
 */
public class ChannelPrecis {

    private int key;
    private int startTime;
    private int endTime;


    public ChannelPrecis(int key, int startTime, int endTime)
    {
        this.key = key;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getKey() { return key;}

    public int getStartTime() { return startTime;}

    public int getEndTime() { return endTime;}
}
