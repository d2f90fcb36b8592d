import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;
import ca.syberia.uitools.table.SimpleTableCellRenderer;
import ca.syberia.uitools.table.TableRow;

import javax.swing.table.TableCellRenderer;

/**
 * SubscriptionTableRow implements TableRow in order to display the
 * relevant information about the channels which are available for
 * subscription to the user.  Only the selection column can be edited.
 **/
public class SubscriptionTableRow implements TableRow, ChannelRow {

    /**
     * Column indices used by every switch below. COLUMN_COUNT must stay one past the last real
     * column.
     */
    protected static final int
        STATION_NAME    = 0,
        CHANNEL_TYPE    = 1,
        INSTRUMENT      = 2,
        SELECTOR        = 3,
        COLUMN_COUNT    = 4  // this must always be last and accurate.
    ;

    /**
     * The unique ID of this channel.
     */
    private int key;

    /**
     * The full name of the channel (station.channel)
     */
    private String channelName;

    /**
     * The station name of the channel information.
     */
    private String stationName;

    /**
     * The channel type of the channel information.
     */
    private String channelType;

    /**
     * The instrument type
     */
    private String instrument;

    /**
     * True if the channel should be subscribed to.
     */
    private Boolean objSelected;


    /**
     * Creates a new SubscriptionTableRow based on the channel name provided.
     */
    public SubscriptionTableRow(int ckey, String cname, boolean isSelected) {
        key = ckey;
        channelName = cname;

        // The instrument name comes from the ID held in the channel key, not from the channel
        // name.
        int ID = ChannelKey.getIDOf(key);
        instrument = Instrument.getNameOf(ID);

        // Splits at the last dot. "A.B.C" gives station "A.B" and channel "C". A name with no dot
        // or ending in a dot keeps the whole name as the station and uses an empty channel.
        int lastDot = cname.lastIndexOf('.');
        if (lastDot >= 0 && lastDot + 1 < cname.length()) {
            stationName = cname.substring(0, lastDot);
            channelType = cname.substring(lastDot + 1);
        } else {
            stationName = cname;
            channelType = "";
        }
        objSelected = new Boolean(isSelected);
    }


    /**
     * @return  true if this channel is selected for subscription.
     */
    public boolean isSelected() {
        // objSelected is never null: the constructor sets it and setValueAt only stores Boolean
        // instances.
        return objSelected;
    }

    public int getKey()
    {
        return key;
    }

    /**
     * Provide the name of the channel.
     */
    public String getName() {
        return channelName;
    }

    /**
     * Provide the name of the instrument.
     */
    public String getInstrument()
    {
        return instrument;
    }

    /**
     * Returns the number of columns required by the row.
     *
     * @return  the number of columns required by the row.
     */
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    /**
     * The value must be of the appropriate type required by the
     * columnIndex.
     *
     * @param   value   any object which can be assigned to the ith column.
     * @param   columnIndex  the index of the column to set.
     */
    public void setValueAt(Object value, int columnIndex) {
        // Only the selector column can change. Values of any other type, or for any other column,
        // are ignored.
        if (columnIndex == SELECTOR && value instanceof Boolean)
            objSelected = (Boolean)value;
    }

    /**
     * Returns true if the specified column of the row is editable.  This is
     * just used to ensure that the JTable class knows which columns are
     * editable.
     *
     * @param columnIndex the column to check for editability
     * @return  true if the specified column of the row is editable.
     */
    public boolean isCellEditable(int columnIndex) {
        if (columnIndex == SELECTOR)
            return true;
        return false;
    }

    /**
     * @return  the name of the column to be displayed.
     */
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case STATION_NAME:      return "Station";
            case CHANNEL_TYPE:      return "Channel";
            case INSTRUMENT:        return "Instrument";
            case SELECTOR:          return "Selected";
        }
        return "";
    }

    /**
     * Return the class of the object to help the JTable determine which
     * sorter object to use.
     */
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case STATION_NAME:
                return String.class;
            case CHANNEL_TYPE:
                return String.class;
            case INSTRUMENT:
                return String.class;
            // Boolean makes JTable show and edit this column as a check box. Every other column,
            // including unknown indices, reports String.
            case SELECTOR:
                return Boolean.class;
        }
        return String.class;
    }

    /**
     * @return  an object to render the ith column, or null for the
     *  selection column.
     */
    public TableCellRenderer getColumnRenderer(int columnIndex) {
        switch (columnIndex) {
            case STATION_NAME:      return new SimpleTableCellRenderer();
            case CHANNEL_TYPE:      return new SimpleTableCellRenderer();
            case INSTRUMENT:        return new SimpleTableCellRenderer();
            // Null here lets the table keep its default Boolean check box renderer.
            case SELECTOR:          return null;
        }
        return null;
    }

    /**
     * Return the value of the row based on the columnIndex provided.
     * @param columnIndex The index of the column beginning with 0 representing
     *  the left most column.
     */
    public Object getValueAt(int columnIndex) {
        switch (columnIndex) {
            case STATION_NAME:      return stationName;
            case CHANNEL_TYPE:      return channelType;
            case INSTRUMENT:        return instrument;
            case SELECTOR:          return objSelected;
        }
        // Unknown columns yield null. getColumnName returns "" for them.
        return null;
    }

    /**
     * Returns the preferred display width of the specified column.
     *
     * @param columnIndex   the column of interest, numbering starts at 0.
     * @return the preferred display width of the specified column.
     */
    public int getPreferredWidth(int columnIndex) {
        switch (columnIndex) {
            // All columns share one width of 60.
            case STATION_NAME:      return 60;
            case CHANNEL_TYPE:      return 60;
            case INSTRUMENT:        return 60;
            case SELECTOR:          return 60;
        }
        return 60;
    }
}
