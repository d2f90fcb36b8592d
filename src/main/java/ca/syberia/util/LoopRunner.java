package ca.syberia.util;

/**
 * Runs <code>body()</code> over and over on its own thread until stopped,
 * calling <code>tick()</code> about every 500 ms in between.
 * <code>open()</code> runs first and <code>close()</code> last, both on that thread.
 */
public abstract class LoopRunner implements Runnable
{
	/** milliseconds between ticks */
	private static final int TICK_PERIOD = 500;

	/** how long stop() waits for the thread to finish */
	static final int STOP_WAIT = 2000;

	private String name;
	private Thread thread = null;
	private volatile boolean stopRequested = false;
	private long nextTick;

	/**
	 * @param name the name of the runner and its thread
	 */
	public LoopRunner(String name)
	{
		this.name = name;
	}

	/**
	 * @return the name given to the constructor
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Starts the thread (once).
	 */
	public synchronized void start()
	{
		if (thread != null)
			return;
		stopRequested = false;
		thread = new Thread(this, name);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Asks the loop to end, wakes the thread and waits up to 2 s for
	 * <code>close()</code> to finish.
	 */
	public void stop()
	{
		Thread t;
		synchronized (this) {
			stopRequested = true;
			t = thread;
		}
		if (t == null)
			return;
		t.interrupt();
		if (t != Thread.currentThread()) {
			try {
				t.join(STOP_WAIT);
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * @return true while the thread is started, alive and not asked to stop
	 */
	public synchronized boolean isRunningOk()
	{
		return thread != null && thread.isAlive() && !stopRequested;
	}

	/**
	 * @return true once stop() has been called
	 */
	protected boolean isStopRequested()
	{
		return stopRequested;
	}

	/**
	 * @return milliseconds until the next tick is due (0 if due now)
	 */
	protected long timeToNextTick()
	{
		return Math.max(0, nextTick - System.currentTimeMillis());
	}

	/**
	 * The thread's loop.
	 */
	public void run()
	{
		nextTick = System.currentTimeMillis() + TICK_PERIOD;
		try {
			open();
			while (!stopRequested) {
				try {
					body();
					if (!stopRequested && System.currentTimeMillis() >= nextTick) {
						nextTick = System.currentTimeMillis() + TICK_PERIOD;
						tick();
					}
				}
				catch (RuntimeException e) {
					Log.report(this, 100, Log.ERROR, "loop failed: " + e);
				}
			}
		}
		finally {
			close();
		}
	}

	/** Called once on the thread before the loop. */
	protected void open()
	{
	}

	/** Called once on the thread after the loop. */
	protected void close()
	{
	}

	/** Called about every 500 ms between passes of body(). */
	protected void tick()
	{
	}

	/** One pass of the loop; should not block much longer than a tick. */
	protected abstract void body();
}
