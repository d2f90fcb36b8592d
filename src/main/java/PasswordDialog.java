/*
 * A dialog with a fixed pixel layout that asks for a password below two message lines and records
 * which button closed it. Both buttons share one ButtonHandler, which tells them apart by event
 * source and then disposes the dialog. Callers show the dialog, then read isOk and getPassword
 * once it is closed.
 */
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PasswordDialog extends CenteredDialog
{

    private boolean okSelected = false;    
    
    // line for message
    private JLabel msgLine1;
    
    // line for message
    private JLabel msgLine2;    
    
    // line for prompt
    private JLabel promptLabel;
    
    // OK button
    protected JButton okButton;
    
    // Cancel button
    protected JButton cancelButton;  
    
    private JTextField pwField;
  
    public PasswordDialog(JDialog parent)
    {
        super(parent, true);

        Container content = getContentPane();
        // With a null layout, every component is placed by its setBounds values inside the 397x213
        // dialog, and setResizable(false) keeps that size fixed.
        content.setLayout(null);
        setVisible(false);
        setSize(397,213);
        
        // create message line
        msgLine1 = new JLabel("You are entering a restricted zone.", JLabel.CENTER);
        // Message labels run from x=24 to 372 (24+348), leaving 25 pixels on each side of the 397
        // width.
        msgLine1.setBounds(24,24,348,23);
        msgLine1.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(msgLine1);
        
        // create message line 2
        msgLine2 = new JLabel("You must enter a password to proceed.", JLabel.CENTER);
        msgLine2.setBounds(24,48,348,23);
        msgLine2.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(msgLine2);        

        // create prompt line
        promptLabel = new JLabel("Enter Password:", JLabel.RIGHT);
        promptLabel.setBounds(60,96,120,23);
        promptLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(promptLabel);
        
        // create password field
        pwField = new JPasswordField();
        pwField.setBounds(192,96,144,24);
        pwField.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(pwField);
        
        // create buttons        
        okButton = new JButton(" OK ");
        okButton.setMnemonic('O');
        okButton.setBounds(48,156,120,24);
        okButton.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(okButton);
        
        cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic('C');
        cancelButton.setBounds(228,156,120,24);
        cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
        content.add(cancelButton);    
        
        // set dialog properties
        setTitle("Calibration Settings");
        setResizable(false);
        
        ButtonHandler buttonHandler = new ButtonHandler();
        okButton.addActionListener(buttonHandler);
        cancelButton.addActionListener(buttonHandler);        
    }
    
    /**
     * Replaces the two default message lines shown above the prompt; the prompt, buttons and title
     * stay the same.
     */
    public void setText(String line1, String line2)
    {
        msgLine1.setText(line1);
        msgLine2.setText(line2);
    }
    
    class ButtonHandler implements ActionListener 
    {
        public void actionPerformed(ActionEvent event) 
        {
            Object object = event.getSource();
            
            // Buttons are matched by identity with the two fields; events from any other source do
            // nothing.
            if (object == okButton)
                okButtonSelected();
            else if (object == cancelButton)
                cancelButtonSelected();
        }
    }    
   
    void  okButtonSelected()
    {
        okSelected = true;
        dispose();
    } 
    
    void cancelButtonSelected()
    {
        okSelected = false;
        dispose();
    }
    
    /**
     * Closing the window through its frame runs neither handler, so this returns the last value
     * set, which is false for a new dialog.
     */
    public boolean isOk()
    {
        return okSelected;
    }
    
    public String getPassword()
    {
        // The text field keeps its text after dispose, so it can be read once the dialog has
        // closed.
        return pwField.getText();
    }
}
