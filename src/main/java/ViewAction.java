/*
 * Wraps a NaqsViewAppDialog as a Swing action, labeled with the dialog's title at construction,
 * that shows the dialog whenever it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ViewAction extends AbstractAction {
    private NaqsViewAppDialog dialog;

    public ViewAction (NaqsViewAppDialog dlog) {
        super (dlog.getTitle());
	dialog = dlog;
    }

    public void actionPerformed (ActionEvent e) {
	dialog.setVisible(true);
    }
}
