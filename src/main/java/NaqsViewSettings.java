/*
 * A serializable holder for the application's settings groups: log, connection, calibration, a
 * table of per-view settings, plot settings, and a reader path string. copy makes a deep,
 * independent duplicate by serializing the whole object into memory and reading it back. equals
 * compares each group in turn. updatePlotSettings copies values into the held PlotSettings in
 * place, so any object already holding that instance or its models sees the change.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NaqsViewSettings implements Serializable
{
    private LogSettings logSettings = new LogSettings();
    private ConnectionSettings connectionSettings = new ConnectionSettings();
    
    // calibration settings
    private CalibrationViewSettings calibrationSettings = new CalibrationViewSettings();

    // view settings
    private ViewSettingsTable viewSettings = new ViewSettingsTable();
    
    // plot settings
    private PlotSettings plotSettings = new PlotSettings();
    
    // reader
    private String pdfReader = "";
    
    public NaqsViewSettings copy()
    {
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            ObjectOutputStream obs = new ObjectOutputStream(bas);
            // Writes the whole object graph, so every field's class must be Serializable, or this
            // step throws and copy returns null.
            obs.writeObject(this);
            obs.flush();
            
            ByteArrayInputStream bis = new ByteArrayInputStream(bas.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            
            return (NaqsViewSettings)ois.readObject();
        }
        catch (Exception ioe)
        {
            // Any failure gives null instead of an exception, so callers must check the result
            // before using it.
            return null;
        }
    }
    
    public boolean equals(Object obj)
    {
        if (obj instanceof NaqsViewSettings)
        {
            NaqsViewSettings nvs = (NaqsViewSettings)obj;
            // The pdfReader path is compared through getPdfReader, so a null path and an empty one
            // count as equal.
            if (logSettings.equals(nvs.getLogSettings()) &&
                connectionSettings.equals(nvs.getConnectionSettings()) &&
                calibrationSettings.equals(nvs.getCalibrationSettings()) &&
                viewSettings.equals(nvs.viewSettings) &&
                plotSettings.equals(nvs.plotSettings) &&
                getPdfReader().equals(nvs.getPdfReader()))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
	
    public LogSettings getLogSettings()
    {
        return logSettings;
    }
    
    public PlotSettings getPlotSettings()
    {
        return plotSettings;
    }
    
    public String getPdfReader()
    {
        // A null stored by setPdfReader(null) is reported as an empty string, so callers never
        // receive null.
        if (pdfReader == null)
        {
            return "";
        }
        else
        {
            return pdfReader;
        }
    }
    
    public void setPdfReader(String reader)
    {
        pdfReader = reader;
    }
    
    /**
     * Copies values into the existing PlotSettings instead of replacing it, so models handed out
     * earlier stay attached. setDoFirstDifferences is not called here, so the first-differences
     * flag keeps its current value. A null argument changes nothing.
     */
    public void updatePlotSettings(PlotSettings newSettings)
    {
        if (newSettings == null) return;
        
        PlotSettings oldSettings = getPlotSettings();
        oldSettings.setDuration(newSettings.getDuration());
        oldSettings.setMostRecent(newSettings.getMostRecent());
        oldSettings.setScroll(newSettings.scroll());
        oldSettings.setShowThreshold(newSettings.getShowThreshold());
        oldSettings.setSingleHistory(newSettings.getSingleHistory());
        oldSettings.setStartTime(newSettings.getStartTime());
        oldSettings.setUnitsString(newSettings.getUnitString());
    }
    
    public ConnectionSettings getConnectionSettings()
    {
        return connectionSettings;
    }

    public CalibrationViewSettings getCalibrationSettings()
    {
        return calibrationSettings;
    }

    public SohViewSettings getViewSettings(String name)
    {
        return viewSettings.get(name);
    }

    public void addViewSettings(String name, SohViewSettings settings)
    {
        viewSettings.add(name, settings);
    }
    
    public int getViewNumber()
    {
        return viewSettings.size();
    }    
    
    public ViewSettingsTable getViewSettingsTable()
    {
        return viewSettings;
    }
}
