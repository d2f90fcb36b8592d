import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * This class provides a convenience layout manager for setting up toolBars
 * and statusBars.  Components are added left to right, just set sequentially.
 * <P>
 * A 'stretchy' component is one that can stretch out to fill the given space.
 * A component that is not stretchy keeps its preferred width.
 *
 */
public class ControlBar extends JPanel {

  /**
   * Gives the stretcher label some width.
   */
  private static final String BLANKS = "        ";
  private GridBagLayout layout = new GridBagLayout();
  private GridBagConstraints gbc;

  public ControlBar() {
    super();
    setLayout(layout);
    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
  }

  /**
   * Each call fills the next column of row 0. The shared gbc is reused, so weightx is set on every
   * call; weight 1 lets stretchy components take the spare width.
   */
  public void addControl(JComponent control, boolean stretchy) {
    if(control == null) {
      throw new IllegalArgumentException("null component in ControlBar");
    } else if(stretchy) {
      gbc.weightx = 1;
    } else {
      gbc.weightx = 0;
    }
    // GridBagLayout stores a copy, so later changes to gbc do not affect controls already added.
    layout.setConstraints(control,gbc);
    add(control);
    gbc.gridx++;
  }

  public void addLabelledControl(String label, JComponent control, boolean stretchy) {
    addControl(new LabelledComponent(label, control),stretchy);
  }

  /**
   * Convenience method for adding a 'text box' label with a lowered bevel border.
   */
  public JLabel addLabel(String label, boolean stretchy) {
    JLabel l = new JLabel(label);
    l.setBorder(new BevelBorder(BevelBorder.LOWERED));
    addControl(l,stretchy);
    return l;
  }

  /**
   * Adds a blank bevelled label that soaks up spare width.
   */
  public JLabel addStretcher() {
    return addLabel(BLANKS,true);
  }
}
