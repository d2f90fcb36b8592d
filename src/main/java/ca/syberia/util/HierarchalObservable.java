package ca.syberia.util;

import java.util.Observable;

/**
 * An Observable whose notifications are also passed up to a parent.
 */
public class HierarchalObservable extends Observable
{
	private HierarchalObservable parent = null;

	public HierarchalObservable()
	{
	}

	/**
	 * @param parent the observable that is notified after this one, or null
	 */
	public void setParent(HierarchalObservable parent)
	{
		this.parent = parent;
	}

	/**
	 * Notifies this object's observers (if changed) and then the parent's.
	 */
	public void notifyHierarchy()
	{
		notifyObservers();
		if (parent != null) {
			parent.setChanged();
			parent.notifyHierarchy();
		}
	}
}
