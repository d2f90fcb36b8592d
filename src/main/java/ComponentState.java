/*
 * Serializable record of a component's bounds and visibility; getBounds returns a new Rectangle
 * and setBounds copies values into the held one, so callers never share it.
 */
import java.awt.Rectangle;
import java.io.Serializable;

public class ComponentState implements Serializable {
	
	private Rectangle bounds = new Rectangle();
	private boolean visible = false;
	
	public ComponentState(){}
	
	public ComponentState(ComponentState state){
		this.setBounds(state.getBounds());
		this.visible = state.isVisible();
	}
	
	public void setVisible(boolean visibility){
		visible = visibility;
	}
	
	public void setBounds(Rectangle newBounds){
		// A null argument is ignored, keeping the previous bounds.
		if(newBounds != null)
			bounds.setBounds(newBounds);
	}
	
	public boolean isVisible(){
		return visible;
	}
	
	public Rectangle getBounds(){
		return new Rectangle(bounds);
	}
	
	public boolean equals(ComponentState other){
		if (this.isVisible()!= other.isVisible()){
			return false;
		}
	
		if(!this.getBounds().equals(other.getBounds()))
			return false;
		return true;
		
	}

}
