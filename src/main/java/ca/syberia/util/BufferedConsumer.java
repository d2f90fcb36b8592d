package ca.syberia.util;

import java.util.Vector;

/**
 * A LoopRunner that processes the objects appended to its queue, in order,
 * on its own thread.
 */
public abstract class BufferedConsumer extends LoopRunner
{
	private Vector queue = new Vector();

	/**
	 * @param name the name of the consumer and its thread
	 */
	public BufferedConsumer(String name)
	{
		super(name);
	}

	/**
	 * Queues an object for process(); does not block.
	 */
	public void append(Object obj)
	{
		synchronized (queue) {
			queue.addElement(obj);
			queue.notifyAll();
		}
	}

	/**
	 * Waits until items are queued or a tick is due, then processes
	 * the queued items.
	 */
	protected void body()
	{
		Object obj;
		synchronized (queue) {
			long wait = timeToNextTick();
			if (queue.isEmpty() && wait > 0 && !isStopRequested()) {
				try {
					queue.wait(wait);
				}
				catch (InterruptedException e) {
					return;
				}
			}
		}
		while (!isStopRequested() && timeToNextTick() > 0) {
			synchronized (queue) {
				if (queue.isEmpty())
					return;
				obj = queue.remove(0);
			}
			process(obj);
		}
	}

	/**
	 * Handles one appended object, on the consumer thread.
	 */
	protected abstract void process(Object obj);
}
