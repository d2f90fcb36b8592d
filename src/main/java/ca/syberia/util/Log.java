package ca.syberia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The program-wide message log. Messages are sent through the static
 * <code>report(Object,int,int,String)</code> and reach the installed log
 * when their level is at or above the log's verbosity.
 * <p>
 * Levels: 0 debug, 1 verbose, 2 info, 3 error.
 * </p>
 */
public abstract class Log
{
	public static final int INFO = 2;
	public static final int ERROR = 3;

	/** the log that receives all messages, or null */
	private static Log installedLog = null;

	/** UTC time stamp of each line */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static {
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Makes <code>log</code> the receiver of all messages.
	 *
	 * @param log the new log, or null to drop messages
	 */
	public static synchronized void installLog(Log log)
	{
		installedLog = log;
	}

	/**
	 * Reports a message to the installed log.
	 *
	 * @param source the object reporting (a LoopRunner is named by its name)
	 * @param msgId  the number of the message within the source
	 * @param level  0 debug, 1 verbose, 2 info, 3 error
	 * @param text   the message
	 */
	public static synchronized void report(Object source, int msgId, int level, String text)
	{
		if (installedLog == null) {
			if (level >= ERROR)
				System.err.println(format(source, msgId, text));
			return;
		}
		if (level >= installedLog.getVerbosity())
			installedLog.report(format(source, msgId, text));
	}

	/**
	 * Builds the line: time, source name, message number and text.
	 */
	private static String format(Object source, int msgId, String text)
	{
		String name;
		if (source instanceof LoopRunner)
			name = ((LoopRunner)source).getName();
		else if (source instanceof Class)
			name = ((Class)source).getName();
		else if (source != null)
			name = source.getClass().getName();
		else
			name = "";
		return timeFormat.format(new Date()) + " " + name + "[" + msgId + "]: " + text;
	}

	/**
	 * Outputs one formatted line.
	 */
	protected abstract void report(String line);

	/**
	 * @return the lowest level that is output
	 */
	public abstract int getVerbosity();
}
