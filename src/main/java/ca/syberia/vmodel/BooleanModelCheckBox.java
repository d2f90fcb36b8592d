/*
 * Binds a JCheckBox to a BooleanModel in both directions: ticking the box stores its state in the
 * model, and a model change updates the box.
 */
package ca.syberia.vmodel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * A check box bound to a BooleanModel in both directions.
 */
public class BooleanModelCheckBox extends JCheckBox implements ValueListener
{
	private BooleanModel model;

	public BooleanModelCheckBox(String label, BooleanModel model)
	{
		super(label, model.getValue());
		this.model = model;
		model.addValueListener(this);
		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				BooleanModelCheckBox.this.model.setValue(isSelected());
			}
		});
	}

	public void valueChanged(Object source)
	{
		// Comparing first ends the round trip: setSelected fires the item listener, and its
		// setValue then finds the same value and returns.
		if (isSelected() != model.getValue())
			setSelected(model.getValue());
	}
}
