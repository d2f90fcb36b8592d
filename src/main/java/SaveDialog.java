import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Modal Dialog to save the settings
 */
public class SaveDialog extends CenteredDialog
{
  /**
   * save button selection
   */
  public static final int YES = 2;
  
  /**
   * no button selection
   */
  public static final int NO = 1;
  
  
  /**
   * cancel button selection
   */
  public static final int CANCEL = 0;
  
  
  /**
   * which button was pressed.
   */
  private int result = CANCEL;
  
  
  private JLabel label1;
  private JLabel label2;
  
  /**
   * Save button
   */
  protected JButton yesButton;
  
  /**
   * no button
   */
  protected JButton noButton;
  
  /**
   * cancel button
   */
  protected JButton cancelButton;


/**
 * Creates dialog specifying the owner
 * @param parent the owning Frame 
 */
public SaveDialog(JFrame parent)
  {
  // Modal, so showing the dialog blocks until a button disposes it. getResult is read after that.
  super(parent, true); // sets frame as dialog owner
  Container content = getContentPane();
  // Absolute positions. With the fixed size of 337 by 160 and no resizing, the labels and buttons
  // stay inside the window.
  content.setLayout(null);
  setVisible(false);
  setSize(337, 160);
  
  label1 = new JLabel("The settings have been changed.", JLabel.CENTER);
  label1.setBounds(12, 24, 312, 23);
  content.add(label1);
  
  label2 = new JLabel("Do you want to save the changes?", JLabel.CENTER);
  label2.setBounds(12, 48, 312, 23);
  content.add(label2);
  
  yesButton = new JButton(" Yes ");
  yesButton.setMnemonic('Y');
  yesButton.setBounds(36, 108, 79, 22);
  yesButton.setFont(new Font("Dialog", Font.BOLD, 12));
  content.add(yesButton);
  
  noButton = new JButton("  No  ");
  noButton.setMnemonic('N');
  noButton.setBounds(132, 108, 79, 22);
  noButton.setFont(new Font("Dialog", Font.BOLD, 12));
  content.add(noButton);
  
  cancelButton = new JButton("Cancel");
  cancelButton.setMnemonic('C');
  cancelButton.setBounds(228, 108, 79, 22);
  cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
  content.add(cancelButton);
  
  setTitle("Save Settings?");
  setResizable(false);
  // One handler serves all three buttons and tells them apart by source identity.
  ButtonHandler buttonHandler = new ButtonHandler();
  noButton.addActionListener(buttonHandler);
  yesButton.addActionListener(buttonHandler);
  cancelButton.addActionListener(buttonHandler);
  }
  


public SaveDialog(JFrame parent, String title)
{
	this(parent);
	setTitle(title);
}


//***************************************************************************
// =========================================================================// === GUI ActionListeners ===
// =========================================================================//
	/**
	 *
	 * An ActionListener for the save dialog.
	 */
	class ButtonHandler implements ActionListener 
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource(); // which GUI Component?
			if(object == noButton )
				noButtonSelected();
			else if(object == yesButton)
				yesButtonSelected();
			else if( object == cancelButton)
				cancelButtonSelected();
		}
	}
	
	/**
	 * The result is stored before dispose so the caller sees it once the modal call returns.
	 * Closing the window any other way leaves the default CANCEL.
	 */
	void yesButtonSelected()
	{
		result = YES;
		this.dispose();
	}
	
	void noButtonSelected()
	{
		result = NO;
		this.dispose();
	}
	void cancelButtonSelected()
	{
		result = CANCEL;
		this.dispose();
	}
	
	/**
	 * Gets the result of the select
	 * @return might be YES [2], NO [1] or CANCEL [0]
	 */
	public int getResult()
	{
		return result;
	}
	
	
	/**
	 * Replaces only the first line; the name is inserted as given.
	 */
	public void setFile(String name)
	{
		label1.setText("The settings in file " + name + " have changed.");
	}
}
