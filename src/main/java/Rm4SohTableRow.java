/*
 * A row type for the channel keys that ChannelKey reports as type 2 and model 3. createTableRow
 * builds a new row of this type with this row's data source and its voltage and temperature
 * thresholds. The table title comes from an NmxHelp field, with tableName as the fallback.
 */
import ca.syberia.packet.ChannelKey;
import ca.syberia.uitools.NmxHelp;

public class Rm4SohTableRow extends InstrumentSohTableRow
{
    public static String tableName = "RM4 Voltage and Temperature";
    
    public Rm4SohTableRow(int key, String name)
    {
        super(key, name);
    }
    
    public SohTableRow createTableRow(int key, String name)
    {
        Rm4SohTableRow row = new Rm4SohTableRow(key, name);
        row.setDataSource(getDataSource());
        row.setVoltageThresholds(getVoltageThresholds());
        row.setTemperatureThresholds(getTemperatureThresholds());
        return row;
    }
    
    public String getTableName()
    {
        String title = NmxHelp.getFieldName("rm4vt.title");
        // A missing or blank field, such as "  ", falls back to the static tableName.
        if (title == null || title.trim().length()<=0) return tableName;
        return title;
    }
    
    public boolean acceptKey(int key)
    {
        // SOH type channel from an RM4 model
        if (ChannelKey.getTypeOf(key) == 2 &&
            ChannelKey.getModelOf(key) == 3)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
