/*
 * Makes a fresh directory and a saver for station RSTN with a window of 1000 to 2000 seconds. It
 * saves two packets, closes the saver and reads back the voltage and temperature file. Of the
 * bundles at 999, 1000, 2000 and 2001, only 1000 and 2000 are written, so both ends of the window
 * count as inside. The lone type-32 bundle at 990 leaves no file at all.
 */
package ca.syberia.bundle;

import ca.syberia.packet.SohPacket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * SohDataSaver writes one file per bundle type holding only the bundles
 * inside its time window.
 */
public class SohDataSaverTest extends TestCase
{
    public SohDataSaverTest(String name)
    {
        super(name);
    }

    /**
     * Sets only reading index 2, which is why each written line ends in ",0.0".
     */
    private SohBundle bundle(int type, long seconds, double value)
    {
        SohBundle b = new SohBundle(type);
        b.setLongSeconds(seconds);
        b.setReadingByIndex(2, new Double(value));
        return b;
    }

    private Vector readLines(File file) throws Exception
    {
        Vector lines = new Vector();
        BufferedReader in = new BufferedReader(new FileReader(file));
        String line;
        while ((line = in.readLine()) != null)
            lines.addElement(line);
        in.close();
        return lines;
    }

    public void testSavesOnlyBundlesInsideTheWindow() throws Exception
    {
        // A unique temporary file name is freed and made into a directory.
        File dir = File.createTempFile("sohsave", "");
        dir.delete();
        dir.mkdir();
        SohDataSaver saver = new SohDataSaver(dir.getPath(), "RSTN", 1000L, 2000L);
        // The packet time 900 lies before the window, yet its bundle at 1000 is kept, so the
        // window is tested on bundle times.
        saver.savePacket(new SohPacket(7, 900L, new SohBundle[] {
            bundle(34, 999L, 11.0), bundle(34, 1000L, 12.5),
            bundle(32, 990L, 1.0) }));
        saver.savePacket(new SohPacket(7, 1900L, new SohBundle[] {
            bundle(34, 2000L, 13.25), bundle(34, 2001L, 14.0) }));
        saver.close();

        Vector lines = readLines(new File(dir, "RSTN.ins"));
        assertEquals("Time,Date,BatteryVoltage,VCXOTemp", lines.elementAt(0));
        assertEquals(3, lines.size());
        assertTrue(((String) lines.elementAt(1)).startsWith("1000,"));
        assertTrue(((String) lines.elementAt(1)).endsWith(",12.5,0.0"));
        assertTrue(((String) lines.elementAt(2)).startsWith("2000,"));
        assertTrue(((String) lines.elementAt(2)).endsWith(",13.25,0.0"));
        // the only type-32 bundle lies before the window
        assertFalse(new File(dir, "RSTN.fxs").exists());

        // The directory is emptied first, since deleting a directory that still holds files fails.
        new File(dir, "RSTN.ins").delete();
        dir.delete();
    }
}
