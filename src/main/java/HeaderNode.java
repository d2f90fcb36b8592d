/*
 * A tree node shown by its reading name; it ignores drag gestures.
 */
import java.awt.dnd.DragGestureEvent;

public class HeaderNode extends NaqsNode
{
	public String toString()
	{
		return getReadingName();
	}
	
	// Prevent default tree functionality.
	public void dragGestureRecognized(DragGestureEvent dge)
	{
	}
	
}
