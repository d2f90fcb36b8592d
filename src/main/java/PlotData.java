import java.awt.Color;

/**
 * One plotted series: a node's time and data arrays between startTime and endTime, sorted by
 * "device.channel".
 */
public class PlotData implements Comparable
{
    // containers for data during plot stages
    private double[] x = null;
    private double[] y = null;

    private DoubleNode node;
    
    // start time of data to plot
    private double startTime;
    
    // end time of data to plot
    private double endTime;    

    // number of decimal places to be plotted
    private int precision;
    
    private Color color;
    
    public PlotData(DoubleNode node_, double startTime_, double endTime_)
    {
        node = node_;
        setStartTime(startTime_);
        setEndTime(endTime_);
        setPrecision();
    }
    
    public Color getColor()
    {
        return color;
    }
    
    /**
     * Fetched from the node on the first call and then cached until updateData runs.
     */
    public double[] getTimeSeries()
    {
        if (x == null)
        {
            x = node.getTimeSeries(startTime, endTime);
        }
        return x;
    }
    
    /**
     * Returns an array containing data points
     * Note: return could be null if the node has no data series
     */
    public double[] getDataSeries()
    {
        if (y == null)
        {
            // While the node returns null, every call asks the node again.
            y = node.getDataSeries(startTime, endTime);
        }
        if (y == null) return null;
        return y;
    }

    /**
     * Gets channel name
     */
    public String getVariableName()
    {
        return node.getReadingName();
    }
    
    public int getPrecision()
    {
        return precision;
    }
    
    public void setColor(Color color_)
    {
        color = color_;
    }
    
    public void setPrecision()
    {
        // Precision is read from the node here and again only when setPrecision is called.
        precision = node.getPrecision();
    }
    
    private void setStartTime(double time)
    {
        startTime = time; 
    }
    
    private void setEndTime(double time)
    {
        endTime = time;
    }
    
    public void updateData(double startTime, double endTime)
    {
        setStartTime(startTime);
        setEndTime(endTime);
        updateData();
    }

    /**
     * Refetches both arrays unconditionally, replacing the cached ones.
     */
    public void updateData()
    {
        x = node.getTimeSeries(startTime, endTime);
        y = node.getDataSeries(startTime, endTime);
    }
    
    public DoubleNode getNode()
    {
        return node;
    }
    
    public String toString()
    {
        // prepend device name to channel
        return node.getName() + "."
            + getVariableName();
    }
    
    public int compareTo(Object o)
    {
        if (o instanceof PlotData)
        {
            PlotData p = (PlotData)o;
            // ascending alphabetical sort order
            return -p.toString().compareTo(toString());
        }
        else
        {
            return -2;
        }
    }
}
