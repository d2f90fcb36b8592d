package ca.syberia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date format in UTC that also formats times given as
 * seconds since 1970.
 */
public class NmxDateFormat extends SimpleDateFormat
{
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Uses "yyyy-MM-dd HH:mm:ss".
	 */
	public NmxDateFormat()
	{
		this(DEFAULT_PATTERN);
	}

	/**
	 * @param pattern a SimpleDateFormat pattern
	 */
	public NmxDateFormat(String pattern)
	{
		super(pattern);
		setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * @param epochSeconds seconds since 1970-01-01 UTC
	 * @return the formatted time
	 */
	public String format(double epochSeconds)
	{
		return format(new Date(Math.round(epochSeconds * 1000.0)));
	}
}
