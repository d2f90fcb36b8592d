package ca.syberia.util;

import java.util.Observable;

/**
 * An Observable whose subclasses notify their observers through notifyHierarchy.
 */
public class HierarchalObservable extends Observable
{
	public HierarchalObservable()
	{
	}

	/**
	 * Notifies this object's observers (if changed).
	 */
	public void notifyHierarchy()
	{
		notifyObservers();
	}
}
