package ca.syberia.vmodel;

/**
 * An int value that tells its listeners when it changes.
 */
public class IntegerModel extends ValueModel
{
	private int value;

	public IntegerModel()
	{
		this(0);
	}

	public IntegerModel(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Sets the value and notifies the listeners if it differs.
	 */
	public void setValue(int newValue)
	{
		if (value == newValue)
			return;
		value = newValue;
		fireValueChanged();
	}

	/**
	 * Models are equal when their values are.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof IntegerModel) && ((IntegerModel)o).value == value;
	}

	public int hashCode()
	{
		return value;
	}
}
