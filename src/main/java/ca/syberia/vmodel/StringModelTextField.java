package ca.syberia.vmodel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * A text field bound to a StringModel: the text follows the model, and
 * Enter or leaving the field stores the text in the model.
 */
public class StringModelTextField extends JTextField implements ValueListener
{
	private StringModel model;

	public StringModelTextField(StringModel model, int columns)
	{
		super(model.getValue(), columns);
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
		model.setValue(getText());
	}

	public void valueChanged(Object source)
	{
		String v = model.getValue();
		if (v == null)
			v = "";
		if (!v.equals(getText()))
			setText(v);
	}
}
