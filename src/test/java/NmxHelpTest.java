import java.awt.Canvas;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ca.syberia.uitools.NmxHelp;

import junit.framework.TestCase;

/**
 * A NaqsView.properties in the working directory overrides the built-in one, as used by
 * File - Restore Default Properties and Reload Properties.
 */
public class NmxHelpTest extends TestCase
{
    private static final String PROP_FILE = "NaqsView.properties";

    private File localFile = new File(PROP_FILE);
    private File savedFile = new File(PROP_FILE + ".NmxHelpTest");
    private Canvas owner = new Canvas() {};

    protected void setUp()
    {
        // Keep a local file the user may have.
        if (localFile.exists())
            assertTrue(localFile.renameTo(savedFile));
    }

    protected void tearDown()
    {
        localFile.delete();
        if (savedFile.exists())
            savedFile.renameTo(localFile);
        NmxHelp.initialize(owner, PROP_FILE, true);
    }

    public void testLocalFileOverridesAndReloadReplaces() throws IOException
    {
        FileOutputStream out = new FileOutputStream(localFile);
        out.write("ivat.title=Local Voltages\n".getBytes("ISO-8859-1"));
        out.close();

        NmxHelp.initialize(owner, PROP_FILE, true);
        assertEquals("Local Voltages", new InstrumentSohTableRow(0, "STN").getTableName());
        // Keys the local file lacks still come from the resource.
        assertEquals("Station", NmxHelp.getFieldName("station"));

        // Reloading without the local file forgets its values.
        assertTrue(localFile.delete());
        NmxHelp.initialize(owner, PROP_FILE, true);
        assertEquals("Instrument Voltage and Temperature",
                     new InstrumentSohTableRow(0, "STN").getTableName());
    }
}
