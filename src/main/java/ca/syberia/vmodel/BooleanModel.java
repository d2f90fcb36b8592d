package ca.syberia.vmodel;

/**
 * A boolean value that tells its listeners when it changes.
 */
public class BooleanModel extends ValueModel
{
	private boolean value;

	public BooleanModel()
	{
		this(false);
	}

	public BooleanModel(boolean value)
	{
		this.value = value;
	}

	public boolean getValue()
	{
		return value;
	}

	/**
	 * Sets the value and notifies the listeners if it differs.
	 */
	public void setValue(boolean newValue)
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
		return (o instanceof BooleanModel) && ((BooleanModel)o).value == value;
	}

	public int hashCode()
	{
		return value ? 1 : 0;
	}
}
