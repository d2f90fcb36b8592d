/**
 * interface that rows implement to be shown in
 * subscription dialogs.
 */
public interface ChannelRow {
    /**
     * return the channel key so the dialog can use it.
     */
    public int getKey();
    
    /**
     * return the channel name for display.
     */
    public String getName();
    
    /**
     * return the instrument name for display.
     */
    public String getInstrument();
}
