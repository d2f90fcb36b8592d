import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * <b>ErrorDialog</b> is a modal InfoDialog that beeps when it is shown.
 */

public class ErrorDialog extends InfoDialog {
    /**
     * Creates a modal dialog owned by the given dialog.
     */
    public ErrorDialog(JDialog parent){
    // true makes the dialog modal.
    super(parent,true);
  }

    /**
     * Sets the Title for this JDialog
     *
     * @param parent     The dialog that spawned this JDialog
     * @param title      Title of the Box
     */
    public ErrorDialog(JDialog parent, String title) {
        this(parent);
        setTitle(title);
    }

    /**
     * Creates the InfoDialog containing this message
     *
     * @param parent     The frame that spawned this JDialog
     * @param title      Title of the Box
     * @param text       Text to include in dialog
     */
    public ErrorDialog(JFrame parent, String title, String text) {
        // Delegates to the JFrame constructor so this dialog is modal as well.
        this(parent);
        setTitle(title);
        setText(text);
    }

    /**
     * Creates a modal dialog owned by the given frame.
     */
    public ErrorDialog(JFrame parent) {
        super(parent,true);
    }

    /**
     * setVisible in InfoDialog plus beeps.
     */
    public void setVisible(boolean b){
        // The beep comes before super.setVisible because showing a modal dialog blocks until it
        // closes. Hiding does not beep.
        if (b)
            beep();
        super.setVisible(b);
    }
}
