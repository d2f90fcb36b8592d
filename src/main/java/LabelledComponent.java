import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 *	a component with a JLabel to its left and another component 
 * 	to its right. This is used to make labelled text fields and the like
 */
public class LabelledComponent extends JPanel {

	/** JLabel displayed on left */
	private JLabel label = null;

	/** component to put on right */
	private JComponent contentPane = null;

	/**
	 *	create a new LabelledComponent with the given JLabel and component
	 */
	public LabelledComponent(JLabel jlabel, JComponent component) {
		//	border
		this.setBorder(new BevelBorder(BevelBorder.LOWERED));

		//	set layout manager
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Both cells get weightx 1.0, so extra width is split evenly between label and component.
		// Fill BOTH stretches each one to its cell.
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		
		//	add left label
		label = jlabel;
		layout.setConstraints(label, gbc);
		this.add(label);

		//	add right component
		gbc.gridx++;
		gbc.weightx = 1.0;
		// REMAINDER makes the component the last cell of row 0.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		contentPane = component;
		layout.setConstraints(contentPane, gbc);
		this.add(contentPane);

		gbc.gridx++;
	}

	public LabelledComponent(String text, JComponent component) {
		this(new JLabel(text), component);
	}

	/**
	 * set the label text
	 *
	 * @param text a <code>String</code> containing the new text
	 */
	public void setText(String text) {
		label.setText(text);
	}

	/**
	 * get the label text
	 *
	 * @return a <code>String</code> containing the text
	 */
	public String getText() {
		return label.getText();
	}

	/**
	 * get the label 
	 *
	 * @return a <code>JLabel</code> containing the left label
	 */
	public JLabel getLabel() {
		return label;
	}

	/**
	 * get the right component
	 *
	 * @return a <code>JComponent</code> containing the right component
	 */
	public JComponent getContentPane() {
		return contentPane;
	}
}
