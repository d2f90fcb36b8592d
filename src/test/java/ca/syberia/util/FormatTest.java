package ca.syberia.util;

import junit.framework.TestCase;

/**
 * Format gives C printf results for the specs the tables use.
 */
public class FormatTest extends TestCase
{
	public void testCPrintfResults()
	{
		// "%0.2f" is legal C (zero flag without width) though java.util.Formatter rejects it
		assertEquals("3.14", new Format("%0.2f").form(3.14159));
		assertEquals("-0.50", new Format("%0.2f").form(-0.5));
		assertEquals("2.000", new Format("%.3f").form(2.0));
		assertEquals("01.5000", new Format("%07.4f").form(1.5));
		assertEquals("-1.5000", new Format("%07.4f").form(-1.5));
		assertEquals("12", new Format("%0.0f").form(12.4));
	}
}
