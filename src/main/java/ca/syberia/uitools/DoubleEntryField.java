package ca.syberia.uitools;

import java.math.BigDecimal;

import javax.swing.JTextField;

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
    setText(BigDecimal.valueOf(v).toPlainString());
  }

  /**
   * Document accepting only an optionally negative decimal number.
   */
  private static class DoubleDocument extends DelimitedDocument
  {
    DoubleDocument()
    {
      super("0123456789-.", "");
    }

    protected boolean isTextValid(String text)
    {
      return text.lastIndexOf('-') <= 0 && text.indexOf('.') == text.lastIndexOf('.');
    }
  }
}
