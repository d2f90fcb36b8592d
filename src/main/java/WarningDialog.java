/*
 * Warning dialog with three message lines, a question and OK/Cancel buttons, all placed at fixed
 * pixel positions. Callers replace the default text with setText and setQuery, show the dialog,
 * and after it closes read isOk to learn which button was pressed. Showing it beeps first, and
 * either button records the choice and disposes the dialog.
 */
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class WarningDialog extends CenteredDialog 
{
    private boolean okSelected = false;

    private JLabel msgLine1, msgLine2, msgLine3;
    protected JButton okButton, cancelButton;
    private JLabel queryLabel;

    public WarningDialog (JDialog parent) {
        super (parent, true);

        Container content = getContentPane();
        // With a null layout, each component needs explicit setBounds or it keeps a zero size.
        content.setLayout(null);
        setVisible(false);
        // 397 by 213 leaves room for the labels ending at x 372 and the buttons ending at y 180.
        setSize(397,213);

        msgLine1 = new JLabel("You have totally screwed up.", SwingConstants.CENTER);
        msgLine1.setBounds(24, 24, 348, 23);
        msgLine1.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(msgLine1);

        msgLine2 = new JLabel("This application will self-destruct in 10 seconds", 
            SwingConstants.CENTER);
        msgLine2.setBounds(24, 48, 348, 23);
        msgLine2.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(msgLine2);

        msgLine3 = new JLabel("Too bad about your hard drive...", SwingConstants.CENTER);
        msgLine3.setBounds(24, 72, 348, 23);
        msgLine3.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(msgLine3);

        queryLabel = new JLabel("Do you want to continue?", 
            SwingConstants.CENTER);
        queryLabel.setBounds(24, 108, 348, 23);
        queryLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(queryLabel);

        okButton = new JButton(" OK ");
        okButton.setMnemonic ('O');
        okButton.setBounds(48, 156, 120, 24);
        okButton.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(okButton);
        
        cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic ('C');
        cancelButton.setBounds(228, 156, 120, 24);
        cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(cancelButton);
        
        setTitle("Calibration Settings");
        setResizable(false);

        // One shared listener dispatches by comparing the event source with each button by
        // identity.
        SymAction lSymAction = new SymAction();
        okButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
    }

    public void setText (String line1, String line2, String line3) {
        msgLine1.setText (line1);
        msgLine2.setText (line2);
        msgLine3.setText (line3);
    }

    public void setQuery (String query) {
        queryLabel.setText (query);
    }

    public void setVisible (boolean b) {
        // Sounds only when the dialog is being shown, and before it appears.
        if (b) beep();
        super.setVisible(b);
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == okButton) 
                okButtonSelected();
            else if (object == cancelButton) 
                cancelButtonSelected();
        }
    }

    /**
     * Both handlers set okSelected before dispose, so isOk is current once the dialog closes.
     * Closing the window any other way leaves okSelected unchanged.
     */
    void okButtonSelected() { okSelected = true; dispose(); }
    void cancelButtonSelected() { okSelected = false; dispose(); }

    /**
     * Starts false, so a new dialog reports cancel until OK is pressed.
     */
    public boolean isOk() { return okSelected; }

}
