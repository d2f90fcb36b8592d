/*
 * Swing action whose handler prints to standard output a message naming the label it was built
 * with.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CustomViewAction extends AbstractAction {
	
	String title;
	
	public CustomViewAction(String label) {
		super(label);
		title = label;
	}
	public void actionPerformed(ActionEvent e) {
		System.out.print("The bundle: " + title + " is supported.");
	}
}
