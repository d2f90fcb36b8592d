package ca.syberia.uitools;

/**
 * A document holding a date or time as text, converting it to and from seconds.
 */
public interface DateTimeDocument
{
  /**
   * Get the time in seconds that a text defines.
   * @param text
   * @return  The time in seconds.
   */
  double getTimeValue(String text);

  /**
   * Get the text for a time in seconds.
   * @param time  The time in seconds.
   * @return  The text.
   */
  String getTimeString(double time);
}
