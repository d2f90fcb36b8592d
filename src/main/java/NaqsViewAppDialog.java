/*
 * A JDialog whose constructors without a Frame argument attach to one shared static Frame, and
 * which centers itself over that shared frame each time it is shown, unless doLocate(false) has
 * turned this off. The default frame is built when the class loads, packed and centered on the
 * screen. setDefaultOwner replaces it with another frame, or with a freshly built default when
 * given null.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;

public class NaqsViewAppDialog extends JDialog
{
    /**
     * When true, setVisible(true) recenters the dialog over getFrame() on every showing; doLocate
     * switches this.
     */
    private boolean setLocation = true;

    public NaqsViewAppDialog(Frame owner_)
    {
        super(owner_);
    }

    public void doLocate(boolean locatable)
    {
        setLocation = locatable;
    }

    /**
     * The owner is whatever shared frame is current at construction, so a later setDefaultOwner
     * does not move dialogs already made.
     */
    public NaqsViewAppDialog(boolean modal)
    {
        super(owner, modal);
    }

    public NaqsViewAppDialog(String title)
    {
        super(owner, title);
    }

    public NaqsViewAppDialog(String title, boolean modal)
    {
        super(owner, title, modal);
    }

    public void setVisible(boolean visible)
    {
        if (visible && setLocation)
        {
            Window window = getFrame();
            // Example: a frame at x=100 that is 800 wide and a dialog 200 wide give x = 100 +
            // (800-200)/2 = 400. A dialog larger than the frame gets a negative offset and sits
            // left of or above it.
            setLocation(window.getX() + (window.getWidth() - getWidth()) / 2, 
                        window.getY() + (window.getHeight() - getHeight()) / 2);
        }
        super.setVisible(visible);
    }

    /**
     * Calls the JDialog version directly, so the dialog appears without the centering step in
     * setVisible(boolean).
     */
    public void setVisible()
    {
        super.setVisible(true);
    }

    /**
     * Set during class initialization, before any constructor can pass it to super.
     */
    private static Frame owner = createDefaultFrame();

    private static Frame createDefaultFrame()
    {
        Frame frame = new Frame();
        frame.pack();
        // now center it
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setLocation((screen.width -  frame.getWidth()) / 2, 
                          (screen.height - frame.getHeight()) / 2);
        return frame;
    }

    public static void setDefaultOwner(Frame frame)
    {
        if (frame != null)
        {
            owner = frame;
        }
        else
        {
            // Null builds a new centered default frame rather than storing null, which the
            // centering in setVisible would dereference.
            owner = createDefaultFrame();
        }
    }

    public static Frame getFrame()
    {
        return owner;
    }
}
