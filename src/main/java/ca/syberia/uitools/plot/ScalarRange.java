package ca.syberia.uitools.plot;

/**
 * A range of scalar values.
 */
public class ScalarRange
{
	/** min value. */
	private double min;
	
	/** max value. */
	private double max;
	
    /**
	 * Constructor
	 */	
	public ScalarRange(double v1, double v2)
	{
		// The bounds may be given in either order. When they are equal, or either is NaN, v1
		// becomes max and v2 min.
		if(v1 < v2)
		{
			min = v1;
			max = v2;
		}
		else
		{
			max = v1;
			min = v2;
		}
	}
	
	
	/**
	 * Gets the min value.
	 * @return the min value.
	 */
	public double getMin()
	{
		return min;
	}
	
	
	/**
	 * Gets the max value.
	 * @return the max value.
	 */
	public double getMax()
	{
		return max;
	}

	
	public String toString()
	{
		return "min: " + min + ", max: " + max;
	}
	
} // --- end of ScalarRange ---
