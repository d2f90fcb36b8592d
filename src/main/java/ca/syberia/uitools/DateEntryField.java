package ca.syberia.uitools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JTextField;

/**
 * Text field for entry of a UTC date as yyyy-mm-dd. The parts may also be
 * separated by '/', '.' or a blank.
 */
public class DateEntryField extends JTextField
{
  private DateEntryDocument doc;

  /**
   * Create a field.
   * @param t  Initial time in seconds since 1970; its UTC date is shown.
   */
  public DateEntryField(double t)
  {
    super(new DateEntryDocument(), null, 0);
    doc = (DateEntryDocument) getDocument();
    setValue(t);
  }

  /**
   * @return  Seconds since 1970 of 00:00:00 UTC of the date shown, 0 if the text
   * is not a complete date.
   */
  public double getValue()
  {
    return doc.getTimeValue(getText());
  }

  /**
   * Show the UTC date of a time.
   * @param t  Time in seconds since 1970.
   */
  public void setValue(double t)
  {
    setText(doc.getTimeString(t));
  }

  /**
   * DelimitedDocument for entry of yyyy-mm-dd date strings.
   */
  private static class DateEntryDocument
    extends DelimitedDocument
    implements DateTimeDocument
  {
    public DateEntryDocument()
    {
      super("0123456789", "-/. ");
    }

    /**
     * Check a numeric token: at most maxLength digits and a value no more than maxVal.
     */
    private boolean checkIntArg(String token, int maxLength, int maxVal)
    {
      if (token.length() > maxLength)
        return false;
      int val = (token.length() > 0) ? Integer.parseInt(token) : 0;
      return val <= maxVal;
    }

    /**
     * Check a (possibly partial) date string.
     */
    protected boolean isTextValid(String text)
    {
      if (text.length() < 1)
        return true;
      if (isDelimiter(text.charAt(0)))
        return false;

      try {
        String[] tokens = tokenize(text);
        int numTokens = tokens.length;
        if (numTokens > 3)
          return false;
        if (!checkIntArg(tokens[0], 4, 9999))
          return false;
        if (numTokens > 1 && !checkIntArg(tokens[1], 2, 12))
          return false;
        if (numTokens > 2 && !checkIntArg(tokens[2], 2, 31))
          return false;
      } catch (Exception any)
      {
        return false;
      }
      return true;
    }

    /**
     * Get the seconds since 1970 of 00:00:00 UTC of a date string.
     * @return  The seconds, 0 if the text is not a complete date.
     */
    public double getTimeValue(String text)
    {
      try {
        String[] tokens = tokenize(text.trim());
        int year = Integer.parseInt(tokens[0]);
        int month = Integer.parseInt(tokens[1]);
        int day = Integer.parseInt(tokens[2]);
        if (month < 1 || month > 12 || day < 1 || day > 31)
          return 0.;
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.getTimeInMillis() / 1000.;
      } catch (Exception e)
      {
        return 0.;
      }
    }

    /**
     * Get the yyyy-mm-dd UTC date of a time.
     * @param time  Seconds since 1970.
     */
    public String getTimeString(double time)
    {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      // Whole seconds are taken downwards, so times before 1970 keep their own date.
      return format.format(new Date((long) Math.floor(time) * 1000));
    }
  }
}
