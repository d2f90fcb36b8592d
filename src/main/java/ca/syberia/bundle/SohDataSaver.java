package ca.syberia.bundle;

import ca.syberia.packet.SohPacket;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Saves the SOH bundles of a time window as text files, one file per bundle
 * type, named "prefix.csvName" (see SohBundle.getCsvName) in the given folder.
 * A file is created when the first bundle of its type inside the window
 * arrives. Its first line holds the reading names, each further line the
 * readings of one bundle, separated by commas. A bundle of type 9 ends the
 * active data of its packet.
 *
 */
public class SohDataSaver {

    private File dir;
    private String prefix;
    private long startSec;
    private long endSec;
    /** PrintWriter of each bundle type written so far, keyed by Integer type. */
    private Hashtable writers = new Hashtable();


    /**
     * @param dirName The existing folder to write to.
     * @param prefix The start of every file name.
     * @param startSec The first second of the window.
     * @param endSec The last second of the window.
     */
    public SohDataSaver(String dirName, String prefix, long startSec, long endSec)
    {
        dir = new File(dirName);
        this.prefix = prefix;
        this.startSec = startSec;
        this.endSec = endSec;
    }

    /**
     * Writes the bundles of packet whose time lies inside the window.
     */
    public void savePacket(SohPacket packet) throws IOException
    {
        int numBundles = packet.getNumBundles();
        for (int ix = 1; ix <= numBundles; ix++) {
            SohBundle bundle = SohBundleFactory.createBundle(packet.getBundle(ix), 0);
            if (bundle.getType() == SohBundle.END_OF_DATA)
                break;
            long time = bundle.getLongSeconds();
            if (time >= startSec && time <= endSec)
                saveBundle(bundle);
        }
    }

    private void saveBundle(SohBundle bundle) throws IOException
    {
        Integer type = new Integer(bundle.getType());
        PrintWriter out = (PrintWriter) writers.get(type);
        if (out == null) {
            File file = new File(dir, prefix + "." + bundle.getCsvName());
            out = new PrintWriter(new FileWriter(file));
            writers.put(type, out);
            StringBuffer header = new StringBuffer();
            for (int i = 0; i < bundle.getColumnCount(); i++) {
                if (i > 0)
                    header.append(",");
                header.append(bundle.getReadingHeaderByIndex(i));
            }
            out.println(header.toString());
        }
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < bundle.getColumnCount(); i++) {
            if (i > 0)
                line.append(",");
            line.append(bundle.getReadingByIndex(i));
        }
        out.println(line.toString());
        if (out.checkError())
            throw new IOException("cannot write " + prefix + "." + bundle.getCsvName());
    }

    /**
     * Closes every file written.
     */
    public void close() throws IOException
    {
        for (Enumeration e = writers.elements(); e.hasMoreElements(); )
            ((PrintWriter) e.nextElement()).close();
        writers.clear();
    }
}
