import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class that provides the user a way to specify a pdf reader executable
 */
public class HelpViewerDialog extends JDialog
{
	// text field to display the path to the pdf reader executable
	protected JTextField pdfExecName = new JTextField(30);

	// button to invoke a file browser to find the pdf reader executable
	private JButton pdfExecChooser = null;

	// class variable to hold the file browser
	private static JFileChooser fileChooser = null;

	// file name to set in the name text field
	private String fileName = "";

	// flag holdng whether value is good or not - set by the cancel and Ok
	// buttons
	private boolean finalStatus;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            parent JDialog, to make this modal
	 * @param aFileName
	 *            The initial path shown in the text field.
	 */
	public HelpViewerDialog(JDialog parent, String aFileName)
	{
		// Modal, and show() blocks until OK or Cancel disposes the dialog, so the caller reads
		// getExecPath and getFinalStatus after the constructor returns. The UI is built and placed
		// before show().
		super(parent);
		setModal(true);
		setTitle("Help Viewer Chooser");
		fileName = aFileName;
		initDialog();
		setLocation();
		setSize(new Dimension(400, 200));
		show();
	}

	/**
	 * Position the dialog at a resonable loction with respect to the screen
	 * size.
	 */
	private void setLocation()
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// One sixth of each screen dimension, e.g. (320, 180) on a 1920x1080 screen.
		int x = screen.width / 6;
		int y = screen.height / 6;
		setLocation(x, y);
	}

	/**
	 * Create the user interface
	 */
	public void initDialog()
	{
		Container con = getContentPane();
		con.setLayout(new BorderLayout());
		JPanel panel = new JPanel(new FlowLayout());

		JLabel field = new JLabel("Specify the full path to a pdf reader executable\n");
		field.setForeground(Color.red.darker());
		panel.add(field);

		pdfExecName.setText(fileName);

		pdfExecChooser = createButton("Browse", "Browse for a pdf reader executable");
		pdfExecChooser.addActionListener(new FileDialogButtonAction());
		panel.add(pdfExecName);
		panel.add(pdfExecChooser);

		con.add(panel, BorderLayout.CENTER);
		con.add(createButtonPanel(), BorderLayout.SOUTH);

	}

	/**
	 * Create the ok and cancel buttons
	 */
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel();

		JButton okButton = createButton("OK", "Change to the specified pdf reader");
		okButton.addActionListener(new OKAction());
		panel.add(okButton);

		JButton cancelButton = createButton("Cancel", "Don't change the pdf reader.");
		cancelButton.addActionListener(new CancelAction());
		panel.add(cancelButton);

		return panel;
	}

	/**
	 * Returns the shared JFileChooser used to find the pdf reader executable,
	 * creating it on first use
	 */
	protected static JFileChooser getFileChooser()
	{
		if (fileChooser == null)
		{
			// The chooser first opens in the process working directory.
			fileChooser = new JFileChooser(".");
		}
		return fileChooser;
	}

	public class FileDialogButtonAction implements ActionListener
	{
		// Go to a file browser
		public void actionPerformed(ActionEvent e)
		{
			getFileChooser().setDialogTitle("Set path to pdf reader executable");
			int returnVal = getFileChooser().showOpenDialog(HelpViewerDialog.this);
			// On cancel or error the text field keeps its current path.
			if (returnVal != JFileChooser.APPROVE_OPTION)
				return;

			File file = getFileChooser().getSelectedFile();
			// Update the name in the text field
			pdfExecName.setText(file.getPath());

		}
	}

	/**
	 * Create a button for the JDialog
	 */
	protected JButton createButton(String name, String bTip)
	{
		JButton aButton = new JButton(name);
		aButton.setToolTipText(bTip);
		aButton.setPreferredSize(new Dimension(100, 30));
		return aButton;
	}

	/**
	 * Returns the pdf reader excutable as entered in the text field.
	 */
	public String getExecPath()
	{
		return pdfExecName.getText();
	}

	/**
	 * Returns whether the entry is valid (user did not hit cancel)
	 */
	public boolean getFinalStatus()
	{
		return finalStatus;
	}

	/**
	 * Close the dialog
	 */
	protected void dispose(boolean success)
	{
		finalStatus = success;
		super.dispose();
	}

	/**
	 * inner class, closes the dialog and marks the entry as accepted
	 */
	private class OKAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose(true);
		}
	}

	/**
	 * inner class, closes the dialog and marks the entry as cancelled
	 */

	private class CancelAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose(false);
		}
	}

}
