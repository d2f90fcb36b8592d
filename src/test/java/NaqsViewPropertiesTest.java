/*
 * Loads the help properties from the classpath resource before each test, then checks the six SOH
 * row types. The first test requires each row to have a non-blank title that no other row shares,
 * and no blank column names. The second test requires the rows with graded columns to offer each
 * listed column name. The rows are read only for their table title and column names, so they get a
 * dummy key and station.
 */
import java.awt.Canvas;
import java.util.Hashtable;

import ca.syberia.uitools.NmxHelp;

import junit.framework.TestCase;

/**
 * The SOH viewers take their titles and column names from the NaqsView.properties resource.
 */
public class NaqsViewPropertiesTest extends TestCase
{
    protected void setUp()
    {
        // The resource only; a NaqsView.properties in the working directory is not read.
        NmxHelp.initialize(new Canvas() {}, "NaqsView.properties", false);
    }

    private SohTableRow[] getPrototypes()
    {
        return new SohTableRow[] {
            new InstrumentSohTableRow(0, "STN"),
            new ExternalSohTableRow(0, "STN"),
            new InstrumentGpsTableRow(0, "STN"),
            new SatModemTableRow(0, "STN"),
            new MassPositionTableRow(0, "STN"),
            new Rm4SohTableRow(0, "STN") };
    }

    public void testEachViewerHasItsOwnTitleAndNamedColumns()
    {
        // Viewers are kept by title, so every title must be present and differ from the others.
        Hashtable titles = new Hashtable();
        SohTableRow[] prototypes = getPrototypes();
        for (int ix = 0; ix < prototypes.length; ix++)
        {
            String title = prototypes[ix].getTableName();
            // Trimming makes a title of only spaces fail as well as an empty one, and the failure
            // message names the row class.
            assertTrue(prototypes[ix].getClass().getName(), title.trim().length() > 0);
            // Hashtable.put returns the earlier value for the key, so two rows both titled
            // "Voltages" would make the second put return "Voltages" and fail.
            assertNull("title used twice: " + title, titles.put(title, title));
            for (int col = 0; col < prototypes[ix].getColumnCount(); col++)
                assertTrue(title + " column " + col,
                           prototypes[ix].getColumnName(col).trim().length() > 0);
        }
    }

    public void testThresholdColumnsHaveTheNamesTheRowsLookUp()
    {
        assertColumns(new InstrumentSohTableRow(0, "STN"), new String[] {"Voltage", "Temperature"});
        assertColumns(new ExternalSohTableRow(0, "STN"),
                      new String[] {"Channel 1", "Channel 2", "Channel 3"});
        assertColumns(new SatModemTableRow(0, "STN"), new String[] {"Voltage", "Modem Temp"});
        assertColumns(new InstrumentGpsTableRow(0, "STN"),
                      new String[] {"PDOP", "TDOP", "Max S/N Ratio", "Time Err (ns)", "# Satellites"});
        assertColumns(new MassPositionTableRow(0, "STN"),
                      new String[] {"Mass Pos 1", "Mass Pos 2", "Mass Pos 3"});
    }

    /**
     * Column names become the keys of a table, with the row as a throwaway value, so only
     * membership counts: order, extra columns and repeated names are ignored.
     */
    private void assertColumns(SohTableRow row, String[] names)
    {
        Hashtable columns = new Hashtable();
        for (int col = 0; col < row.getColumnCount(); col++)
            columns.put(row.getColumnName(col), row);
        for (int ix = 0; ix < names.length; ix++)
            assertTrue(row.getTableName() + " lacks column " + names[ix],
                       columns.containsKey(names[ix]));
    }
}
