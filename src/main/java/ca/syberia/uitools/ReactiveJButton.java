package ca.syberia.uitools;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * A JButton with a border that "lights up" when the cursor is within
 * the bounds of the button.
 * 
 */
public class ReactiveJButton extends JButton
{
  protected Border onBorder = null;
  protected Border offBorder = null;

  public ReactiveJButton(Border onBorder, Border offBorder)
  {
    super();
    this.onBorder = onBorder;
    this.offBorder = offBorder;
    this.setBorder(offBorder);
    // Hovering swaps between the two borders; the button starts with offBorder.
    this.addMouseListener(new mouseListener());
  }

  private class mouseListener extends MouseAdapter
  {

    public void mouseEntered(MouseEvent e)
    {
      // A disabled button never lights up. Exiting always restores offBorder, even if the button
      // was disabled while hovered.
      if (isEnabled())
        setBorder(onBorder);
    }

    public void mouseExited(MouseEvent e)
    {
      setBorder(offBorder);
    }

  }

  /**
   * revalidate() stops at this button, so border swaps do not trigger layout of its ancestors.
   */
  public boolean isValidateRoot()
  {
    return true;
  }

}
