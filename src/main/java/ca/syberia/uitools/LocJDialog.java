package ca.syberia.uitools;

import javax.swing.JDialog;

/**
 * Dialog closed with dispose(boolean).
 * The caller places and sizes it.
 */
public class LocJDialog extends JDialog
{
  /**
   * Create a dialog without an owner.
   */
  public LocJDialog()
  {
    super();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /**
   * Close the dialog.
   * @param success  True if the dialog ended successfully (not kept).
   */
  protected void dispose(boolean success)
  {
    dispose();
  }
}
