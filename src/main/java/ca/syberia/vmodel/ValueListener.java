package ca.syberia.vmodel;

/**
 * Listens for changes of a value model.
 */
public interface ValueListener
{
	/**
	 * Called after the value of a model changed.
	 *
	 * @param source the model that changed
	 */
	void valueChanged(Object source);
}
