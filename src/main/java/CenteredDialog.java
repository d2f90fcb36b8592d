/*
 * Provides a JDialog that places itself the first time it is shown: centered over its parent, or
 * centered on the screen if that spot would run off-screen. Every constructor adds a listener that
 * disposes the dialog when its window is closed.
 */
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * implements a dialog class that displays in the center of the parent frame by
 * default.
 */
public class CenteredDialog extends JDialog {
    private boolean neverShown = true; 

    public CenteredDialog(JFrame parent) {
        super(parent);
        addWindowListener(new WindowCloser());
    }

    public CenteredDialog(JDialog parent) {
        super(parent);
        addWindowListener(new WindowCloser());
    }
    public CenteredDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        addWindowListener(new WindowCloser());
    }

    public CenteredDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        addWindowListener(new WindowCloser());
    }

    /**
     * Positioning runs only on the first show. For example, a parent at (100,100) sized 800x600
     * and a dialog sized 200x100 place the dialog at (400,350). The dialog's size should be set
     * before the first show, because it is read here.
     */
    public void  setVisible(boolean makeVisible) {
        if (makeVisible && neverShown) {
            neverShown = false;
            // locate itself at the center of parent.
            Rectangle bounds = getBounds();
            Rectangle pBounds = getParent().getBounds(); 
            int x = pBounds.x +  (pBounds.width - bounds.width) / 2;
            int y = pBounds.y +  (pBounds.height - bounds.height) / 2;
            // check its visible on the screen
            Dimension scr = getToolkit().getScreenSize();
            Rectangle sBounds = new Rectangle(scr);
            // Both the top-left and the bottom-right corners must lie within the screen rectangle;
            // otherwise the dialog is centered on the screen.
            if (!sBounds.contains(x, y) || 
                !sBounds.contains(x+bounds.width, y+bounds.height)) {
                // if not centered properly, center it at the screen
                x = sBounds.x + (sBounds.width - bounds.width) / 2;
                y = sBounds.y + (sBounds.height - bounds.height) / 2;
            }
            setLocation(x, y);
        }
        super.setVisible(makeVisible);
    }
    
    /**
     * raise a beep
     */
    protected void beep() { getToolkit().beep();}

    void closeWindow() {
        dispose();
    }
    
    /**
     * A close request routes to closeWindow, which subclasses in the package may override.
     */
    class WindowCloser extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == CenteredDialog.this) {
                closeWindow();
            }
        }
    }
}
