package ca.syberia.vmodel;

/**
 * A double value that tells its listeners when it changes.
 */
public class DoubleModel extends ValueModel
{
	private double value;

	public DoubleModel(double value)
	{
		this.value = value;
	}

	public double getValue()
	{
		return value;
	}

	/**
	 * Sets the value and notifies the listeners if it differs.
	 */
	public void setValue(double newValue)
	{
		if (Double.compare(value, newValue) == 0)
			return;
		value = newValue;
		fireValueChanged();
	}

	/**
	 * Models are equal when their values are (NaN equals NaN).
	 */
	public boolean equals(Object o)
	{
		return (o instanceof DoubleModel) && Double.compare(((DoubleModel)o).value, value) == 0;
	}

	public int hashCode()
	{
		long bits = Double.doubleToLongBits(value);
		return (int)(bits ^ (bits >>> 32));
	}
}
