package ca.syberia.uitools;

import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for text made of tokens separated by delimiter characters, e.g. "12:30:05".
 * Only valid characters and delimiters may be typed, and an insertion is made
 * only if the whole resulting text passes isTextValid.
 * Removal is never checked, so text can always be deleted.
 */
public abstract class DelimitedDocument extends PlainDocument
{
  private String validChars;
  private String delimiters;

  /**
   * @param validChars  Characters allowed in tokens.
   * @param delimiters  Characters separating tokens.
   */
  protected DelimitedDocument(String validChars, String delimiters)
  {
    this.validChars = validChars;
    this.delimiters = delimiters;
  }

  /**
   * @param c
   * @return  True if c is a delimiter.
   */
  protected boolean isDelimiter(char c)
  {
    return delimiters.indexOf(c) >= 0;
  }

  /**
   * Split a text at every delimiter. Empty tokens are kept, so "12:" gives
   * {"12", ""} and "1::2" gives {"1", "", "2"}.
   * @param text
   * @return  The tokens.
   */
  protected String[] tokenize(String text)
  {
    Vector tokens = new Vector();
    int start = 0;
    for (int ix = 0; ix < text.length(); ix++)
    {
      if (isDelimiter(text.charAt(ix)))
      {
        tokens.addElement(text.substring(start, ix));
        start = ix + 1;
      }
    }
    tokens.addElement(text.substring(start));

    String[] result = new String[tokens.size()];
    tokens.copyInto(result);
    return result;
  }

  /**
   * Check the whole text the document would hold after an insertion.
   * @param text
   * @return  True if the text is acceptable.
   */
  protected abstract boolean isTextValid(String text);

  /**
   * Insert only allowed characters, and only if the resulting text is valid.
   * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
   */
  public void insertString(int offs, String str, AttributeSet a)
    throws BadLocationException
  {
    if (str == null)
      return;

    for (int ix = 0; ix < str.length(); ix++)
    {
      char c = str.charAt(ix);
      if (validChars.indexOf(c) < 0 && !isDelimiter(c))
      {
        UIManager.getLookAndFeel().provideErrorFeedback(null);
        return;
      }
    }

    String text = getText(0, getLength());
    String whole = text.substring(0, offs) + str + text.substring(offs);
    if (!isTextValid(whole))
    {
      UIManager.getLookAndFeel().provideErrorFeedback(null);
      return;
    }

    super.insertString(offs, str, a);
  }
}
