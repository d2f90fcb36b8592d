import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Modal Dialog asking whether to continue a selection
 */
public class SelectDialog extends CenteredDialog
{
 
  
  
  /**
   * cancel button selection
   */
  public static final int CANCEL = 0;
  
  
  /**
   * OK button selection
   */
  public static final int CONTINUE = 1;
  
  
  /**
   * OK to all button selection
   */
  public static final int OK_ALL = 2;
  
  
  /**
   * which button was pressed.
   */
  private int result = CANCEL;
  
  
  private JLabel label1;
  private JLabel label2;
  private JLabel label3;
  
  /**
   * OK button
   */
  protected JButton okButton;
  
  /**
   * OK to all button
   */
  protected JButton okAllButton;
  
  /**
   * cancel button
   */
  protected JButton cancelButton;


/**
 * Creates dialog specifying the owner
 * @param parent the owning dialog 
 */
public SelectDialog(JDialog parent)
  {
  // Modal and owned by another dialog. Showing it blocks until a button disposes it.
  super(parent, true); // sets dialog owner
  Container content = getContentPane();
  // Absolute positions sized for 375 by 207; the window cannot be resized.
  content.setLayout(null);
  setVisible(false);
  setSize(375, 207);
  
  // Default text. The four-argument constructor replaces the first two lines, and the third is
  // never changed.
  label1 = new JLabel("Selecting channel STN01.BHZ", JLabel.CENTER);
  label1.setBounds(49, 24, 276, 24);
  label1.setFont(new Font("Dialog", Font.BOLD, 12));
  content.add(label1);
  
  label2 = new JLabel("also requires selecting channel STN02.BHZ", JLabel.CENTER);
  label2.setBounds(49, 60, 276, 24);
  label2.setFont(new Font("Dialog", Font.BOLD, 12));
  content.add(label2);
  
  label3 = new JLabel("Do you want to continue?", JLabel.CENTER);
  label3.setBounds(49, 108, 276, 24);
  label3.setFont(new Font("Dialog", Font.BOLD, 12));
  content.add(label3);
  
  okButton = new JButton("OK");
  okButton.setMnemonic('O');
  okButton.setBounds(36, 156, 84, 24);
  okButton.setFont(new Font("Dialog", Font.BOLD, 12));
  content.add(okButton);
  
  okAllButton = new JButton("OK to all");
  okAllButton.setMnemonic('A');
  okAllButton.setBounds(144, 156, 84, 24);
  okAllButton.setFont(new Font("Dialog", Font.BOLD, 12));
  content.add(okAllButton);
  
  cancelButton = new JButton("Cancel");
  cancelButton.setMnemonic('C');
  cancelButton.setBounds(252, 156, 84, 24);
  cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
  content.add(cancelButton);
  
  // Default title, replaced by the four-argument constructor.
  setTitle("Connection Settings");
  setResizable(false);
  ButtonHandler buttonHandler = new ButtonHandler();
  okButton.addActionListener(buttonHandler);
  okAllButton.addActionListener(buttonHandler);
  cancelButton.addActionListener(buttonHandler);
  }
  


/**
 * constructor
 * @param parent the owning dialog
 * @param title the dialog title
 * @param line1 the first message line
 * @param line2 the second message line
 */
public SelectDialog(JDialog parent, String title, String line1, String line2)
{
	// The labels must exist before their text is replaced, so the base constructor runs first.
	this(parent);
	setTitle(title);
	label1.setText(line1);
	label2.setText(line2);
}


//***************************************************************************
// =========================================================================// === GUI ActionListeners ===
// =========================================================================//
	/**
	 *
	 * An ActionListener for the select dialog.
	 */
	class ButtonHandler implements ActionListener 
	{
		/**
		 * Dispatch is by source identity; an event from any other component does nothing.
		 */
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource(); // which GUI Component?
			if(object == okButton )
				selectedOk();
			else if(object == okAllButton)
				selectedOkAll();
			else if( object == cancelButton)
				selectedCancel();
		}
	}
	
	void selectedOk()
	{
		result = CONTINUE;
		this.dispose();
	}
	
	void selectedOkAll()
	{
		result = OK_ALL;
		this.dispose();
	}
	/**
	 * The result is set before dispose. Closing the window without a button leaves the default
	 * CANCEL.
	 */
	void selectedCancel()
	{
		result = CANCEL;
		this.dispose();
	}
	
	/**
	 * Gets the result of the select
	 * @return might be OK_ALL, CONTINUE or CANCEL
	 */
	public int getResult()
	{
		return result;
	}
}
