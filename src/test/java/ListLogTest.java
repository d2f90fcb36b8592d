import ca.syberia.util.Log;

import junit.framework.TestCase;

/**
 * Messages reported through Log reach the installed ListLog when their level
 * is at or above its verbosity.
 */
public class ListLogTest extends TestCase
{
	protected void tearDown()
	{
		Log.installLog(null);
	}

	public void testListsMessagesAtOrAboveVerbosityOnly()
	{
		ListLog log = new ListLog();
		log.setVerbosity(2);
		Log.installLog(log);

		Log.report(this, 1, 0, "debug message");
		Log.report(this, 2, 1, "verbose message");
		Log.report(this, 3, 2, "info message");
		Log.report(this, 4, 3, "error message");

		assertEquals(2, log.getLogList().getSize());
		assertTrue(((String)log.getLogList().getElementAt(0)).endsWith("info message"));
		assertTrue(((String)log.getLogList().getElementAt(1)).endsWith("error message"));
	}
}
