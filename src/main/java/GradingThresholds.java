import ca.syberia.util.HierarchalObservable;

import java.io.Serializable;

/**
 * Four threshold values that announce every change to the observer hierarchy.
 */
public class GradingThresholds extends HierarchalObservable implements
        Serializable
{

    private double threshold1;
    private double threshold2;
    private double threshold3;
    private double threshold4;

    /**
     * Empty constructor.
     */
    public GradingThresholds()
    {
        threshold1 = 0.0;
        threshold2 = 10.0;
        threshold3 = 20.0;
        threshold4 = 30.0;
    }

    /**
     * Standard parameterized constructor
     * 
     * @param t1 threshold one
     * @param t2 threshold two
     * @param t3 threshold three
     * @param t4 threshold four
     */
    public GradingThresholds(double t1, double t2, double t3, double t4)
    {
        setThresholds(t1, t2, t3, t4);
    }

    /**
     * copy constructor
     */
    public GradingThresholds(GradingThresholds gt)
    {
        setThresholds(gt);
    }

    /**
     * Sets the four thresholds and notifies the hierarchy of the change.
     * 
     * @param t1 threshold one
     * @param t2 threshold two
     * @param t3 threshold three
     * @param t4 threshold four
     */
    public void setThresholds(double t1, double t2, double t3, double t4)
    {
        threshold1 = t1;
        threshold2 = t2;
        threshold3 = t3;
        threshold4 = t4;

        // The changed flag is set before the notification so that the notification reports this
        // update. It also runs when the new values equal the old ones.
        setChanged();
        notifyHierarchy();
    }

    /**
     * Same effect as the four-value setter, with the values read from gt. The two objects stay
     * independent afterwards.
     */
    public void setThresholds(GradingThresholds gt)
    {
        threshold1 = gt.getThreshold1();
        threshold2 = gt.getThreshold2();
        threshold3 = gt.getThreshold3();
        threshold4 = gt.getThreshold4();

        setChanged();
        notifyHierarchy();
    }

    /**
     * Returns the first threshold.
     * 
     * @return threshold one
     */
    public double getThreshold1()
    {
        return threshold1;
    }

    /**
     * Returns the second threshold.
     * 
     * @return threshold two
     */
    public double getThreshold2()
    {
        return threshold2;
    }

    /**
     * Returns the third threshold.
     * 
     * @return threshold three
     */
    public double getThreshold3()
    {
        return threshold3;
    }

    /**
     * Returns the fourth threshold.
     * 
     * @return threshold four
     */
    public double getThreshold4()
    {
        return threshold4;
    }

    /**
     * Determines if the object holds the same four thresholds as this one
     */
    @Override
    public boolean equals(Object obj)
    {
        GradingThresholds other;

        if (obj instanceof GradingThresholds)
        {
            other = (GradingThresholds) obj;
            // Exact double comparison: NaN never matches, even itself, and 0.0 matches -0.0.
            if (getThreshold1() == other.getThreshold1()
                    && getThreshold2() == other.getThreshold2()
                    && getThreshold3() == other.getThreshold3()
                    && getThreshold4() == other.getThreshold4())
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

}
