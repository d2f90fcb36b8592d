/**
 * Something that can be selected.
 */
public interface Selectable
{
	/**
	 * Sets the selection state that isSelected reports.
	 */
	public void setSelected(boolean selection);
	
	public boolean isSelected();
	
}
