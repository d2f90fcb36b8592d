package ca.syberia.uitools;

import ca.syberia.util.Format;

/**
 * DelimitedDocument for entry of hh:mm:ss time strings.
 * Intended for use in an JTextField.
 *
 */
public class TimeEntryDocument
  extends DelimitedDocument
  implements DateTimeDocument
{

  public TimeEntryDocument()
  {
    super("0123456789.", ":- ");
  }

  
  /**
   * Check and integer field
   * @param token
   * @param maxLength
   * @param maxVal
   * @return
   */
  protected boolean checkIntArg(String token, int maxLength, int maxVal)
  {
    // The length limit rejects padded values such as "007" even though the number itself is small.
    if (token.length() > maxLength)
      return false;
    
    // An empty token counts as 0, so partial input like "12:" stays valid. The bound is exclusive:
    // hours 0-23, minutes 0-59.
    int val = (token.length() > 0) ? Integer.parseInt(token) : 0;
    if (val < maxVal)
      return true;
    else
      return false;
  }
  
  /**
   * Check seconds
   * @param token
   * @return
   */
  protected boolean checkSeconds(String token)
  {
    // Fractions are allowed and there is no length limit: "59.9999" passes, "60" fails. Malformed
    // numbers throw and are caught by isTextValid.
    double val = (token.length() > 0) ? Double.parseDouble(token) : 0;
    if (val < 60.)
      return true;
    else
      return false;
  }
  
  /**
   * Check string.
   * @param text
   * @return
   */
  protected boolean isTextValid(String text)
  {
    
    // Empty string always deemed valid
    int length = text.length();
    if (length < 1)
      return true;
    

    // Non-empty must not start with a delimiter
    if ( isDelimiter(text.charAt(0)) )
      return false;

    
    // See if it parses out
    try {
      
      // Any parse exception, such as a token the number parsers reject, makes the text invalid.
      String[] tokens = tokenize(text);
      int numTokens = tokens.length;
      if ( numTokens > 3 )
        return false;

      if ( numTokens > 0 && !checkIntArg(tokens[0], 2, 24) )
        return false;
      
      if ( numTokens > 1 && !checkIntArg(tokens[1], 2, 60) )
        return false;
      
      if ( numTokens > 2 && !checkSeconds(tokens[2]) )
        return false;
      
    } catch (Exception any)
    {
      return false;
    }
    
    return true;
  }

  
  /**
   * Get the seconds value of the hh:mm:ss time string.
   * @param text
   * @return
   */
  public double getTimeValue(String text)
  {
    int hours = 0;
    int minutes = 0;
    double seconds = 0.;
    
    try {
      String[] tokens = tokenize(text);
      // If there are fewer than three tokens, the exception leaves the remaining fields at 0.
      // Example: "1", "2", "3.5" gives 3600 + 120 + 3.5 = 3723.5.
      hours = Integer.parseInt(tokens[0]);
      minutes = Integer.parseInt(tokens[1]);
      seconds = Double.parseDouble(tokens[2]);
    } catch (Exception e) {}
    
    return hours*3600 + minutes*60 + seconds;
  }
  

  /**
   * Convert time in seconds to an hh:mm:ss.ssss time-of-day string.
   * @param time  Time to convert.
   * @return  The string defining the time.
   */
  public String getTimeString(double time)
  {
    // Rounding happens before splitting, so 59.99996 becomes 60.0 and carries into the minute
    // instead of printing "60.0000".
    int rounder = 10000;     // Round seconds to nearest 10-thousandth
    double frac = (double)Math.round(time*rounder);
    time = frac/rounder;
    
    // This wraps to a time of day. Example: 90061.5 becomes 3661.5 and formats as "01:01:01.5000".
    double daytime = time%(86400.);
    
    int hours = (int)(daytime / 3600.);
    int minutes = (int)(daytime/60. - hours * 60);
    double seconds = time % 60.;
    
    StringBuffer sb = new StringBuffer();
    // A width of 7 with zero padding always gives two integer digits for seconds, e.g. "01.5000".
    Format fmt = new Format("%07.4f");
    if (hours < 10)
      sb.append('0');
    sb.append(hours);
    sb.append(':');
    if (minutes < 10)
      sb.append('0');
    sb.append(minutes);
    sb.append(':');
    sb.append(fmt.form(seconds));
    
    return sb.toString();
  }

}
