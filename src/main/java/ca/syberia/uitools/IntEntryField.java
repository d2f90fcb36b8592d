package ca.syberia.uitools;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text field for entry of an integer.
 * Only digits and a leading '-' can be typed. The text is shown in changedForeground
 * while the value differs from the initial value, and in normalForeground otherwise.
 * With an IntValidator, an entered value is checked when the field fires an action
 * or loses focus; a rejected value is replaced by the last accepted one.
 */
public class IntEntryField extends JTextField
{
  protected Color changedForeground = Color.blue;
  protected Color normalForeground = Color.black;

  /** Value compared against for change coloring. */
  private int initValue;

  /** Last value that was set or passed the validator. */
  private int lastValid;

  private IntValidator validator;

  /**
   * Create a field without a validator.
   * @param value  Initial value.
   */
  public IntEntryField(int value)
  {
    this(value, null);
  }

  /**
   * Create a field.
   * @param value  Initial value.
   * @param validator  Check on entered values, null for none.
   */
  public IntEntryField(int value, IntValidator validator)
  {
    super(new IntDocument(), null, 0);
    this.validator = validator;

    getDocument().addDocumentListener(new ChangeColorer());
    if (validator != null)
    {
      addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          checkValue();
        }
      });
      addFocusListener(new FocusAdapter()
      {
        public void focusLost(FocusEvent e)
        {
          checkValue();
        }
      });
    }
    setValue(value, true);
  }

  /**
   * @return  The value shown, 0 if the text is not a number.
   */
  public int getValue()
  {
    try {
      return Integer.parseInt(getText().trim());
    } catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /**
   * Show a value.
   * @param v
   */
  public void setValue(int v)
  {
    setValue(v, false);
  }

  /**
   * Show a value.
   * @param v
   * @param initial  If true, v also becomes the initial value.
   */
  public void setValue(int v, boolean initial)
  {
    if (initial)
      initValue = v;
    lastValid = v;
    setText(Integer.toString(v));
    updateColors();
  }

  /**
   * Color the text by whether the value differs from the initial value.
   */
  protected void updateColors()
  {
    if (getValue() != initValue)
      setForeground(changedForeground);
    else
      setForeground(normalForeground);
  }

  /**
   * Check the entered value; on rejection restore the last accepted value and
   * tell the user why.
   */
  private void checkValue()
  {
    int v = getValue();
    // An unchanged value is not checked again.
    if (v == lastValid)
      return;
    if (validator.isValid(v))
    {
      lastValid = v;
      return;
    }
    setText(Integer.toString(lastValid));
    Toolkit.getDefaultToolkit().beep();
    // Shown later, so the dialog does not open inside the focus change.
    final String message = v + ": " + validator.getDescription();
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        JOptionPane.showMessageDialog(IntEntryField.this, message, "Invalid Entry",
          JOptionPane.ERROR_MESSAGE);
      }
    });
  }

  /**
   * Recolors the text on every change.
   */
  private class ChangeColorer implements DocumentListener
  {
    public void insertUpdate(DocumentEvent e)
    {
      updateColors();
    }

    public void removeUpdate(DocumentEvent e)
    {
      updateColors();
    }

    public void changedUpdate(DocumentEvent e)
    {
    }
  }

  /**
   * Document accepting only an optionally negative integer.
   */
  private static class IntDocument extends DelimitedDocument
  {
    IntDocument()
    {
      super("0123456789-", "");
    }

    protected boolean isTextValid(String text)
    {
      return text.lastIndexOf('-') <= 0;
    }
  }
}
