package ca.syberia.uitools;

import javax.swing.JTextField;

/**
 * Text field for entry of a time of day as hh:mm:ss.ssss, using a TimeEntryDocument.
 */
public class TimeEntryField extends JTextField
{
  private TimeEntryDocument doc;

  /**
   * Create a field.
   * @param t  Initial time in seconds; only the time of day is shown.
   */
  public TimeEntryField(double t)
  {
    super(new TimeEntryDocument(), null, 0);
    doc = (TimeEntryDocument) getDocument();
    setValue(t);
  }

  /**
   * @return  The time of day shown, in seconds since midnight.
   */
  public double getValue()
  {
    return doc.getTimeValue(getText());
  }

  /**
   * Show the time of day of a time.
   * @param t  Time in seconds, e.g. seconds since 1970.
   */
  public void setValue(double t)
  {
    setText(doc.getTimeString(t));
  }
}
