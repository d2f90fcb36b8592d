/**
 * An agent that can make a selection of a selectable item.
 */
public interface SelectionAgent
{
	/**
	 * Sets the selection
	 * @param s Selectable to set
	 * @param selection boolean to set
	 */
	public void setSelected(Selectable s, boolean selection);

  } // --- end of SelectionAgent ---
