package ca.syberia.uitools;

/**
 * Check on the value entered in an IntEntryField.
 */
public interface IntValidator
{
  /**
   * @param value
   * @return  True if the value is acceptable.
   */
  boolean isValid(int value);

  /**
   * @return  Description of the acceptable values, shown when a value is rejected.
   */
  String getDescription();
}
