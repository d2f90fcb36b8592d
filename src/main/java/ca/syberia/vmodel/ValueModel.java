package ca.syberia.vmodel;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base of the value models: holds the listeners, which are not
 * serialized, so a copy of a model has none.
 */
public abstract class ValueModel implements Serializable
{
	private transient Vector listeners;

	/**
	 * @param l notified after every change of the value
	 */
	public synchronized void addValueListener(ValueListener l)
	{
		if (listeners == null)
			listeners = new Vector();
		listeners.addElement(l);
	}

	/**
	 * Calls valueChanged(this) on every listener, on the calling thread.
	 */
	protected void fireValueChanged()
	{
		Vector copy;
		synchronized (this) {
			if (listeners == null)
				return;
			copy = (Vector)listeners.clone();
		}
		Enumeration e = copy.elements();
		while (e.hasMoreElements())
			((ValueListener)e.nextElement()).valueChanged(this);
	}
}
