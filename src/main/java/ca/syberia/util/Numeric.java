package ca.syberia.util;

/**
 * A value that can be shown as a number without being a
 * <code>java.lang.Number</code>.
 */
public interface Numeric
{
	/**
	 * @return the value as a double
	 */
	double doubleValue();

	/**
	 * @return the value as a long
	 */
	long longValue();
}
