package ca.syberia.vmodel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * A text field bound to an IntegerModel: the text follows the model, and
 * Enter or leaving the field stores the number in the model. Text that is
 * not a number is replaced by the model's value.
 */
public class IntegerModelTextField extends JTextField implements ValueListener
{
	private IntegerModel model;

	public IntegerModelTextField(IntegerModel model, int columns)
	{
		super(String.valueOf(model.getValue()), columns);
		this.model = model;
		model.addValueListener(this);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				commit();
			}
		});
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e)
			{
				commit();
			}
		});
	}

	private void commit()
	{
		try {
			model.setValue(Integer.parseInt(getText().trim()));
		}
		catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
			setText(String.valueOf(model.getValue()));
		}
	}

	public void valueChanged(Object source)
	{
		String v = String.valueOf(model.getValue());
		if (!v.equals(getText()))
			setText(v);
	}
}
