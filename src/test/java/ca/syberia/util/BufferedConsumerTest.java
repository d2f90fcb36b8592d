/*
 * Collector records each item, with the thread that processed it, under the lock of items and
 * wakes any waiter. The test appends 0 to 4, waits up to 5 s for all five, then stops the
 * consumer. It checks the items came in order and none was processed on the test thread. After
 * stop the consumer no longer reports running, and close has been called.
 */
package ca.syberia.util;

import java.util.Vector;

import junit.framework.TestCase;

/**
 * A BufferedConsumer processes appended items in order on its own thread
 * and stops when asked.
 */
public class BufferedConsumerTest extends TestCase
{
	static class Collector extends BufferedConsumer
	{
		Vector items = new Vector();
		Vector threads = new Vector();
		boolean closed = false;

		Collector()
		{
			super("Collector");
		}

		protected void process(Object obj)
		{
			// The items lock guards both vectors and is the monitor the test waits on.
			synchronized (items) {
				items.addElement(obj);
				threads.addElement(Thread.currentThread());
				items.notifyAll();
			}
		}

		protected void close()
		{
			closed = true;
		}
	}

	public void testProcessesInOrderOnItsThreadAndStops() throws InterruptedException
	{
		Collector c = new Collector();
		c.start();
		for (int i = 0; i < 5; i++)
			c.append(new Integer(i));
		synchronized (c.items) {
			long end = System.currentTimeMillis() + 5000;
			// wait(100) wakes at least every 100 ms to check the deadline as well as the count.
			while (c.items.size() < 5 && System.currentTimeMillis() < end)
				c.items.wait(100);
		}
		c.stop();

		assertEquals(5, c.items.size());
		for (int i = 0; i < 5; i++) {
			assertEquals(new Integer(i), c.items.elementAt(i));
			assertNotSame(Thread.currentThread(), c.threads.elementAt(i));
		}
		assertFalse(c.isRunningOk());
		assertTrue(c.closed);
	}
}
