package ca.syberia.uitools;

import java.awt.Toolkit;
import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field for entry of a decimal number: digits, one '.' and a leading '-'.
 */
public class DoubleEntryField extends JTextField
{
  /**
   * Create a field.
   * @param value  Initial value.
   */
  public DoubleEntryField(double value)
  {
    super(new DoubleDocument(), null, 0);
    setValue(value);
  }

  /**
   * @return  The value shown, 0 if the text is not a number.
   */
  public double getValue()
  {
    try {
      return Double.parseDouble(getText().trim());
    } catch (NumberFormatException e)
    {
      return 0.;
    }
  }

  /**
   * Show a value as a plain decimal, e.g. "3600.0". Fires no action event.
   * @param v
   */
  public void setValue(double v)
  {
    if (Double.isNaN(v) || Double.isInfinite(v))
      setText("");
    else
      setText(BigDecimal.valueOf(v).toPlainString());
  }

  /**
   * Document accepting only an optionally negative decimal number.
   */
  private static class DoubleDocument extends PlainDocument
  {
    public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException
    {
      if (str == null)
        return;
      String text = getText(0, getLength());
      String whole = text.substring(0, offs) + str + text.substring(offs);
      boolean point = false;
      for (int ix = 0; ix < whole.length(); ix++)
      {
        char c = whole.charAt(ix);
        boolean ok;
        if (c == '.')
        {
          ok = !point;
          point = true;
        }
        else
        {
          ok = (c >= '0' && c <= '9') || (c == '-' && ix == 0);
        }
        if (!ok)
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
      }
      super.insertString(offs, str, a);
    }
  }
}
