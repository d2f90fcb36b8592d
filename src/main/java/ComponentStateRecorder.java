import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * 
 * When attached to a component this class listens for component events
 * and records the component's visibility and bounds in a ComponentState.
 * 
 *
 */
public class ComponentStateRecorder implements ComponentListener {
	
	private Component component;
	private ComponentState state;
	
	/**
	 * 
	 * @param comp : the component to listen to for component events
	 * @param theState the state
	 */
	public ComponentStateRecorder(Component comp, ComponentState theState){
		component = comp;
		// The recorder writes into the caller's ComponentState, so the caller sees updates
		// directly.
		state = theState;
	}
	
	private void recordBounds(){
		// if the right or bottom edge is negative, the component is off screen
		// and its bounds are not recorded
		Rectangle bounds = component.getBounds();
		// For example, x = -300 with width 200 gives a right edge of -100 and is skipped; x = -100
		// gives 100 and is recorded.
		if(bounds.x + bounds.width >=0 && bounds.y + bounds.height>=0)
			state.setBounds(bounds);
	}

	/**
	 * Visibility is only set by shown and hidden events; the component's state at attach time is
	 * not read.
	 */
	public void componentShown(ComponentEvent e) {
		state.setVisible(true);
	}

	
	public void componentHidden(ComponentEvent e) {
		state.setVisible(false);
		
	}

	
	public void componentResized(ComponentEvent e) {
		recordBounds();
	}

	
	public void componentMoved(ComponentEvent e) {
		recordBounds();
	}

}
