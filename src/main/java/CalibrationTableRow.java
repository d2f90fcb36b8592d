import ca.syberia.msg.CalibrationInfo;
import ca.syberia.packet.ChannelKey;
import ca.syberia.uitools.NmxHelp;
import ca.syberia.uitools.table.SimpleTableCellRenderer;
import ca.syberia.uitools.table.TableRow;

import javax.swing.table.TableCellRenderer;

/**
 * representation of one row in the Calibration List.
 * it provides GUI model for the JTable.
 */
public class CalibrationTableRow extends CalibrationChannel 
                                 implements ChannelRow, TableRow {
    
    /**
     * Column indexes shared by every switch in this class and by the viewer's column loop. They
     * must stay contiguous from 0, and COLUMN_COUNT must be one past the last index (11 here).
     */
    protected static final int CHANNEL_NAME = 0; //NOI18N
    protected static final int SELECTOR = 1;  //NOI18N
    protected static final int INSTRUMENT  = 2; //NOI18N
    protected static final int SENSOR  = 3; //NOI18N
    protected static final int CHANNEL_NUM = 4; //NOI18N
    protected static final int ENABLE  = 5; //NOI18N
    protected static final int RELAY  = 6;  //NOI18N
    protected static final int UNITS = 7;   //NOI18N
    protected static final int RESISTANCE = 8;  //NOI18N
    protected static final int COIL_CONST = 9;  //NOI18N
    protected static final int MAX_VEL = 10;  //NOI18N
    protected static final int COLUMN_COUNT = 11;


    private SelectionAgent selector = null;
    private String channelName;
    private Boolean objSelected;
    private String instrument;
    private String sensorName; 
    private Integer channelNumber; 
    private Integer calEnable; 
    private Integer calRelay;
    private String calUnits;
    private Double coilResistance;
    private Double coilConstant;
    private Double maxVelocity;
    /**
     * Frequency starts at 1.0 and scale at 0.0, so MaxVelocity shows 0.0 until setScale is called.
     */
    private double frequency = 1.0;
    private double scale = 0.0;
        
    /**
     * construct table row from calibration table info
     */
    public CalibrationTableRow(CalibrationInfo info, SelectionAgent agent) {
        // The superclass must hold the info before refresh() reads its getters.
        super(info);
        selector = agent;
        refresh();
    }

    /**
     * construct empty table row. 
     */
    public CalibrationTableRow(int key, String name) {
        // Default values for an empty row. With no selection agent, edits to the SELECTOR column
        // are ignored.
        super(new CalibrationInfo(key, name, 0, 1.0, 0, 0, "Volts",
                                  1.0, 1.0, "sensor", 1));
        selector = null;
        refresh();
    }

    
    /**
     * synchronize information in the table.
     */
    public void refresh() {
        channelName = getChannelName();
        sensorName = getSensorName();
        instrument = getInstrumentName();
        channelNumber = new Integer(getChannelNumber());
        calEnable = new Integer(getCalEnable());
        calRelay = new Integer(getCalRelay());
        // Only 0 maps to "Amps"; every other value shows as "Volts".
        calUnits = ((getCalUnits() == 0) ? "Amps" : "Volts"); //NOI18N
        coilResistance = new Double(getCoilResistance());
        coilConstant = new Double(getCoilConstant());
        updateMaxVelocity();    // also updates maxVelocity value
        objSelected = new Boolean(isSelected());
    }
    
    /**
     * set the frequency at which this channel will be calibrated.
     * this should get called when the frequency changes, so that
     * the row can update the MaxVelocity column.
     */
    public void setFrequency(double newFreq) {
        frequency= newFreq;
        updateMaxVelocity();
    }
    
    /**
     * set the scale factor.  The calculation of MaxVelocity
     * requires the scale value so update it.
     */
    public void setScale(double newScale) {
        scale = newScale;
        updateMaxVelocity();
    }
    
    /**
     * MaxVelocity is scale / frequency; for example, scale 2.0 at 4.0 Hz gives 0.5. A zero
     * frequency gives 0.0 instead of an infinite value.
     */
    private void updateMaxVelocity() {
        if (frequency == 0.0) {
            maxVelocity = new Double(0.0);
        } else {
            maxVelocity = new Double(scale / frequency);
        }
    }
    
    /**
     * set this items selection state.  This controls the ability 
     * to select a set of rows to perform the actual calibration.
     * <code> true </code> means the row will be calibrated.
     * @param ifSelected selected if <code>true</code> 
     */
    public void setSelected(boolean ifSelected) {
        // Reads back isSelected() instead of using ifSelected, so the cached cell always matches
        // what the superclass stored.
        super.setSelected(ifSelected);
        objSelected = new Boolean(isSelected());
    }
    
    /** channel name.
     */
    public String getName() { return channelName; }

    /**
     * get Instrument Name
     */
    public String getInstrument() { return instrument; }


// TableRow methods:
    
    /**
     * Return the number of columns.
     */
    public int getColumnCount() {
        return COLUMN_COUNT;
    }
    
    /**
      * Set the value in the specified table column.
      * @param value   the new value
      * @param column  the table column
      */
     public void setValueAt(Object value,int column) {
         // Only the SELECTOR column accepts writes, and only when the row is selectable, the value
         // is a Boolean and an agent exists. Anything else is silently dropped. The change goes to
         // the agent, not straight to this row.
         switch(column) {
         case SELECTOR:
             if (isSelectable() && 
                 value instanceof Boolean && selector != null) {
                 selector.setSelected(this,(Boolean)value);
             }
             break;
         }
     }
    
    /**
     * check if the table cell is editable.
     */
    public boolean isCellEditable(int column) {
        // Must agree with setValueAt: SELECTOR is the only column that accepts writes.
        switch(column) {
        case SELECTOR:
            return true;
        default:
            return false;
        }
    }
    
    
    /**
     * Return the name of the column at columnIndex.
     */
    public String getColumnName(int col) {
        // Header text comes from help-resource keys; an unknown index gets an empty header.
        switch (col) {
            case CHANNEL_NAME:
                return NmxHelp.getFieldName("scal.channelname"); // NOI18N
            case SELECTOR:
                return NmxHelp.getFieldName("scal.selected"); // NOI18N
            case INSTRUMENT:
                return NmxHelp.getFieldName("instrument");
            case SENSOR:
                return NmxHelp.getFieldName("scal.sensor"); // NOI18N
            case CHANNEL_NUM:
                return NmxHelp.getFieldName("scal.channel"); // NOI18N
            case ENABLE:
                return NmxHelp.getFieldName("scal.enable"); // NOI18N
            case RELAY:
                return NmxHelp.getFieldName("scal.relay"); // NOI18N
            case UNITS:
                return NmxHelp.getFieldName("scal.units"); // NOI18N
            case RESISTANCE:
                return NmxHelp.getFieldName("scal.resistance"); // NOI18N
            case COIL_CONST:
                return NmxHelp.getFieldName("scal.coilconstant"); // NOI18N
            case MAX_VEL:
                return NmxHelp.getFieldName("scal.maxamplitude"); // NOI18N
            default:
                return "";
        }
    }

    /**
     * True when ChannelKey reports model 11 for this key. The viewer leaves such rows out of its
     * table.
     */
    public boolean isTaurus() {
        if(ChannelKey.getModelOf(getKey())==11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return the class type of the column at columnIndex.
     */
    public Class getColumnClass(int col) {
        // Each class must match the wrapper type that getValueAt returns for the column. Boolean
        // for SELECTOR lets JTable use its checkbox editor.
        switch (col) {
        case INSTRUMENT:
        case SENSOR:
        case UNITS:
        case CHANNEL_NAME:
            return String.class;
        case SELECTOR:
            return Boolean.class;
        case CHANNEL_NUM:
        case ENABLE:
        case RELAY:
            return Integer.class;
        case RESISTANCE:
        case COIL_CONST:
        case MAX_VEL:
            return Double.class;
        default:
            return String.class;
        }
    }

    /**
     * Returns a new renderer on each call. Null leaves JTable's default renderer in place; for
     * SELECTOR that is the Boolean checkbox.
     */
    public TableCellRenderer getColumnRenderer(int columnIndex) {
        switch (columnIndex) {
            case CHANNEL_NAME:
                return new SimpleTableCellRenderer();
            case SELECTOR:
                return null;
            case INSTRUMENT:
                return new SimpleTableCellRenderer();
            case SENSOR:
                return new SimpleTableCellRenderer();
            case CHANNEL_NUM:
                return new SimpleTableCellRenderer();
            case ENABLE:
                return new SimpleTableCellRenderer();
            case RELAY:
                return new SimpleTableCellRenderer();
            case UNITS:
                return new SimpleTableCellRenderer();
            case RESISTANCE:
                return new FloatTableCellRenderer(2);
            case COIL_CONST:
                return new FloatTableCellRenderer(3);
            case MAX_VEL:
                return new FloatTableCellRenderer(2);
            default:
                return null;
        }
    }
    
    /**
     * Return the value at the specified column. 
     * @param   column  the table column
     * @return  the value
     */
    public Object getValueAt(int column) {
        switch (column) {
            case CHANNEL_NAME:
                return channelName;
            case SELECTOR:
                return objSelected;
            case INSTRUMENT:
                return instrument;
            case SENSOR:
                return sensorName;
            case CHANNEL_NUM:
                return channelNumber;
            case ENABLE:
                return calEnable;
            case RELAY:
                return calRelay;
            case UNITS:
                return calUnits;
            case RESISTANCE:
                return coilResistance;
            case COIL_CONST:
                return coilConstant;
            case MAX_VEL:
                return maxVelocity;
            default:
                return null;
        }
    }

    /**
     * The viewer uses this as the minimum width and twice it as the maximum.
     */
    public int getPreferredWidth(int column) {
        switch (column) {
        case CHANNEL_NAME:
            return 80;
        case SELECTOR:
            return 40;
        case INSTRUMENT:
            return 60;
        case SENSOR:
            return 80;
        case CHANNEL_NUM:
            return 40;
        case ENABLE:
            return 40;
        case RELAY:
            return 40;
        case UNITS:
            return 40;
        case RESISTANCE:
            return 60;
        case COIL_CONST:
            return 80;
        case MAX_VEL:
            return 80;
        default:
            return 80;
        }
    }
}
