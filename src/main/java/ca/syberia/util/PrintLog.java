package ca.syberia.util;

import java.io.PrintStream;

/**
 * A log that prints each line to System.out.
 */
public class PrintLog extends Log
{
	private PrintStream out = System.out;
	private int verbosity = INFO;

	public PrintLog()
	{
	}

	/**
	 * prints the line
	 */
	protected void report(String line)
	{
		out.println(line);
	}

	/**
	 * @param val the lowest level that is output
	 */
	public void setVerbosity(int val)
	{
		verbosity = val;
	}

	/**
	 * @return the lowest level that is output (default 2, info)
	 */
	public int getVerbosity()
	{
		return verbosity;
	}
}
