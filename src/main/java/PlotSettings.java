/*
 * Plot options, each held in a BooleanModel, DoubleModel, StringModel or IntegerModel wrapper.
 * Code reads and writes plain values through the value getters and setters. The model getters
 * return the wrapper objects themselves, so any holder of one shares that value with this object.
 * The copy constructor builds new, independent models, while applySettings pushes values into the
 * existing ones. equals compares either start time or duration, chosen by the most-recent flag.
 */
import ca.syberia.vmodel.BooleanModel;
import ca.syberia.vmodel.DoubleModel;
import ca.syberia.vmodel.IntegerModel;
import ca.syberia.vmodel.StringModel;

import java.io.Serializable;

public class PlotSettings implements Serializable
{
    private BooleanModel scroll;
    private DoubleModel startTime;
    private DoubleModel duration;
    private StringModel units;
    private BooleanModel mostRecent;
    private BooleanModel singleHistory;
    private IntegerModel showThreshold;
    private BooleanModel firstDifferences;

    /**
     * Defaults are: scrolling on, start time and duration 0, units "seconds", most-recent off,
     * single history on, threshold 0, first differences off.
     */
    public PlotSettings()
    {
        scroll = new BooleanModel(true);
        startTime = new DoubleModel(0.0);
        duration = new DoubleModel(0.0);
        units = new StringModel("seconds");
        mostRecent = new BooleanModel(false);
        singleHistory = new BooleanModel(true);
        showThreshold = new IntegerModel(0);
        firstDifferences = new BooleanModel(false);
    }

    public PlotSettings(boolean toScroll, 
                        double start, 
                        double dur, 
                        String unitStr, 
                        boolean recent, 
                        boolean single,
                        int threshold,
                        boolean doFirstDiff)
    {
        scroll = new BooleanModel(toScroll);
        startTime = new DoubleModel(start);
        duration = new DoubleModel(dur);
        units = new StringModel(unitStr);
        mostRecent = new BooleanModel(recent);
        singleHistory = new BooleanModel(single);
        showThreshold = new IntegerModel(threshold);
        firstDifferences = new BooleanModel(doFirstDiff);
    }

    public PlotSettings(PlotSettings settings)
    {
        // Copies values rather than sharing models, so later changes to either object leave the
        // other unchanged.
        this(settings.scroll(), settings.getStartTime(), settings.getDuration(),
             settings.getUnitString(), settings.getMostRecent(), settings.getSingleHistory(),
             settings.getShowThreshold(), settings.getDoFirstDifferences());
    }    
        
    /**
     * Sets all eight values inside this object's existing models, so models handed out earlier
     * through the model getters show the new values.
     */
    public void applySettings(PlotSettings settings)
    {
        setScroll(settings.scroll());
        setStartTime(settings.getStartTime());
        setDuration(settings.getDuration());
        setUnitsString(settings.getUnitString());
        setMostRecent(settings.getMostRecent());
        setSingleHistory(settings.getSingleHistory());
        setShowThreshold(settings.getShowThreshold());
        setDoFirstDifferences(settings.getDoFirstDifferences());
    }
    
    public boolean equals(Object that)
    {
        if (that instanceof PlotSettings)
        {
            PlotSettings settings = (PlotSettings)that;
            // These comparisons use each model class's equals, so equality depends on how those
            // wrappers compare their values.
            if (scroll.equals(settings.scroll) &&
                mostRecent.equals(settings.mostRecent) &&
                singleHistory.equals(settings.singleHistory) &&  
                units.equals(settings.units) &&
                showThreshold.equals(settings.showThreshold) &&
                firstDifferences.equals(settings.firstDifferences))
            {
                // Only one time field is compared, picked by this object's most-recent flag.
                // Example: with most-recent true, durations of 3600 in both and start times of 0
                // and 500 compare equal. With most-recent false, the start times decide and the
                // durations are ignored.
                if (getMostRecent())
                {
                    if (!duration.equals(settings.duration)) return false;                    
                }
                else
                {
                    if (!startTime.equals(settings.startTime)) return false;
                }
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
	  
    // getters
    public IntegerModel getShowThresholdModel()
	{
		return showThreshold;
	}
	
    /**
     * Returns the held model, not a copy, so setting a value through it changes this PlotSettings
     * and anything else sharing the model.
     */
    public BooleanModel getScrollModel()
    {
        return scroll;
    }
    
    public DoubleModel getStartTimeModel()
    {
        return startTime;
    }
    
    public DoubleModel getDurationModel()
    {
        return duration;
    }
    
    public StringModel getUnitsModel()
    {
        return units;
    }
        
    public BooleanModel getMostRecentModel()
    {
        return mostRecent;
    }
    
    public BooleanModel getSingleHistoryModel()
    {
        return singleHistory;
    }
    
    public BooleanModel getFirstDifferencesModel()
    {
        return firstDifferences;
    }
    
	public int getShowThreshold()
	{
		return showThreshold.getValue();
	}
	
    public boolean scroll()
    {
        return scroll.getValue();
    }
    
    public double getStartTime()
    {
        return startTime.getValue();
    }
    
    public double getDuration()
    {
        return duration.getValue();
    }
    
    public String getUnitString()
    {
        return units.getValue();
    }
            
    public boolean getMostRecent()
    {
        return mostRecent.getValue();
    }
    
    public boolean getSingleHistory()
    {
        return singleHistory.getValue();
    }
    
    public boolean getDoFirstDifferences()
    {
        return firstDifferences.getValue();
    }
    
    // setters
	public void setShowThreshold(int val)
	{
		showThreshold.setValue(val);
	}
	
    /**
     * Each setter changes the value inside the existing model and never swaps the model object,
     * which keeps shared references valid.
     */
    public void setScroll(boolean scrl)
    {
        scroll.setValue(scrl);
    }
    
    public void setStartTime(double time)
    {
        startTime.setValue(time);
    }
    
    public void setDuration(double time)
    {
        duration.setValue(time);
    }
    
    public void setUnitsString(String unitsString)
    {
        units.setValue(unitsString);
    }
        
    public void setMostRecent(boolean recent)
    {
        mostRecent.setValue(recent);
    }
    
    public void setSingleHistory(boolean single)
    {
        singleHistory.setValue(single);
    }
    
    public void setDoFirstDifferences(boolean firstDiff)
    {
        firstDifferences.setValue(firstDiff);
    }
}
