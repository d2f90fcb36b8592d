package ca.syberia.vmodel;

/**
 * A String value (may be null) that tells its listeners when it changes.
 */
public class StringModel extends ValueModel
{
	private String value;

	public StringModel()
	{
		this(null);
	}

	public StringModel(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Sets the value and notifies the listeners if it differs.
	 */
	public void setValue(String newValue)
	{
		if (value == null ? newValue == null : value.equals(newValue))
			return;
		value = newValue;
		fireValueChanged();
	}

	/**
	 * Models are equal when their values are.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof StringModel))
			return false;
		String other = ((StringModel)o).value;
		return value == null ? other == null : value.equals(other);
	}

	public int hashCode()
	{
		return value == null ? 0 : value.hashCode();
	}
}
