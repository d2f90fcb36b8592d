/*
 * Bundles the row-selector settings, the column grading thresholds and a show-all flag, initially
 * true, into one serializable settings object. Two settings are equal when all three parts are
 * equal, while the hash uses only the selector settings and the flag.
 */
import java.io.Serializable;

public class SohViewSettings implements Serializable
{
  protected RowSelectorSettings selectorSettings = new RowSelectorSettings();
  protected GradingThresholdTable columnThresholds = new GradingThresholdTable();
  private boolean showAll;

  public SohViewSettings()
  {
    showAll = true;
  }

  public RowSelectorSettings getSelectorSettings()
  {
    return selectorSettings;
  }

  public GradingThresholdTable getColumnThresholds()
  {
    return columnThresholds;
  }

  public boolean getShowAllSelected()
  {
    return showAll;
  }

  public void setShowAllSelected(boolean show)
  {
    showAll = show;
  }

  public boolean equals( Object obj)
  {
    if( obj instanceof SohViewSettings)
    {
      SohViewSettings other = (SohViewSettings) obj;
      if( getSelectorSettings().equals( other.getSelectorSettings()) &&
	  getColumnThresholds().equals( other.getColumnThresholds()) &&
	  showAll == other.getShowAllSelected())
	return true;
      else
	return false;
    }
    else
      return false;
  }

  /**
   * For example a selector hash of 7 with showAll true gives 15, and with it false gives 14.
   */
  public int hashCode()
  {
    // Leaves out the thresholds, whose table has no hashCode of its own.
    return getSelectorSettings().hashCode() * 2 + (showAll ? 1 : 0);
  }
}
