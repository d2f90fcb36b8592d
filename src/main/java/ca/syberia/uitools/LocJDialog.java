package ca.syberia.uitools;

import javax.swing.JDialog;

/**
 * Dialog that records whether it was closed successfully.
 * The caller places and sizes it.
 */
public class LocJDialog extends JDialog
{
  private boolean success = false;

  /**
   * Create a dialog without an owner.
   */
  public LocJDialog()
  {
    super();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /**
   * Close the dialog, recording the outcome.
   * @param success  True if the dialog ended successfully.
   */
  protected void dispose(boolean success)
  {
    this.success = success;
    dispose();
  }

  /**
   * @return  True if the dialog was closed with dispose(true).
   */
  public boolean getSuccess()
  {
    return success;
  }
}
