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
		assertEquals("01.5000", new Format("%07.4f").form(1.5));
		// as C: not a number is padded with blanks, not zeros
		assertEquals("    nan", new Format("%07.4f").form(Double.NaN));
	}
}
