import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * Test support for reading fixture files and opening a NaqsView window.
 */
public class NaqsTestHelper
{
    /**
     * Reads file into a string
     *
     * @param fileName Name of file to read
     */
    public static String getFileString(String fileName) 
        throws IOException
    {
        // Reads 500-byte chunks, until read returns -1 at end of file, and decodes them together
        // with the platform default charset.
        ByteArrayOutputStream retVal = new ByteArrayOutputStream();
        FileInputStream inputStream = new FileInputStream(fileName);
        byte[] bytes = new byte[500];
        int howMuch = 0;
        while ( (howMuch=inputStream.read(bytes)) > 0)
        {
            retVal.write(bytes, 0, howMuch);
        }
        inputStream.close();  
        return retVal.toString();
    }    
    
    /**
     * Without a settings file, or when loading it fails, the view falls back to its default size
     * and location for both the main window and the log.
     */
    public static NaqsView startNaqsView(JFrame frame, String settingsFile)
    {
        NaqsView nv = new NaqsView(frame);
        NaqsView.setIcon(frame);
        if (settingsFile != null)
        {
            if (!nv.loadSettings(new File(settingsFile)))
            {
                nv.setSizeAndLocation();
                nv.setLogSizeAndLocation();
            }
        }
        else
        {
            nv.setSizeAndLocation();
            nv.setLogSizeAndLocation();           
        }
        // Layout is validated before the view is shown.
        nv.validate();
        nv.setVisible();
        return nv;
    }

}
