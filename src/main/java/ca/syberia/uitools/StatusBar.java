package ca.syberia.uitools;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * A status bar of numbered message fields, laid out left to right in one row.
 * Each field shows the top of its own stack of messages: push shows a message,
 * pop drops it and shows the one below.
 * <P>
 * May be called from any thread; the labels are updated on the event dispatch thread.
 */
public class StatusBar
{
  private JPanel panel;
  private JLabel[] labels;
  private Vector[] stacks;
  private int defaultField;

  /**
   * Create a status bar and add it to a container.
   * @param parent  Container to add the bar to.
   * @param constraints  Layout constraints used to add the bar, e.g. BorderLayout.SOUTH.
   * @param numFields  Number of message fields.
   * @param defaultField  Field used by push(String) and pop().
   */
  public StatusBar(Container parent, Object constraints, int numFields, int defaultField)
  {
    this.defaultField = defaultField;
    labels = new JLabel[numFields];
    stacks = new Vector[numFields];

    panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 0;
    for (int ix = 0; ix < numFields; ix++)
    {
      // One blank keeps the label's height while the field is empty.
      JLabel label = new JLabel(" ");
      label.setBorder(new BevelBorder(BevelBorder.LOWERED));
      // The first field stretches; the others keep a fixed width.
      if (ix == 0)
      {
        gbc.weightx = 1;
      }
      else
      {
        gbc.weightx = 0;
        Dimension size = new Dimension(120, label.getPreferredSize().height);
        label.setPreferredSize(size);
        label.setMinimumSize(size);
      }
      gbc.gridx = ix;
      panel.add(label, gbc);
      labels[ix] = label;
      stacks[ix] = new Vector();
    }
    parent.add(panel, constraints);
  }

  /**
   * @return  The component showing the bar.
   */
  public JComponent getStatusBar()
  {
    return panel;
  }

  /**
   * Show a message in a field, on top of the messages it already holds.
   * @param field  Field number.
   * @param msg  Message to show.
   */
  public void push(int field, String msg)
  {
    synchronized (stacks[field])
    {
      stacks[field].addElement(msg);
    }
    show(field);
  }

  /**
   * Show a message in the default field.
   * @param msg
   */
  public void push(String msg)
  {
    push(defaultField, msg);
  }

  /**
   * Remove the message on top of a field and show the one below, if any.
   * Does nothing when the field holds no message.
   * @param field  Field number.
   */
  public void pop(int field)
  {
    synchronized (stacks[field])
    {
      Vector stack = stacks[field];
      if (stack.isEmpty())
        return;
      stack.removeElementAt(stack.size() - 1);
    }
    show(field);
  }

  /**
   * Remove the message on top of the default field.
   */
  public void pop()
  {
    pop(defaultField);
  }

  /**
   * Get the message on top of a field's stack.
   * @return  The message, "" if the field holds none.
   */
  private String top(int field)
  {
    synchronized (stacks[field])
    {
      Vector stack = stacks[field];
      return stack.isEmpty() ? "" : (String) stack.lastElement();
    }
  }

  /**
   * Show the top message of a field, on the event dispatch thread.
   * The text is read when the update runs, so updates from several threads
   * always leave the latest top message showing.
   */
  private void show(final int field)
  {
    Runnable update = new Runnable()
    {
      public void run()
      {
        String msg = top(field);
        // An empty field shows one blank so the bar keeps its height.
        labels[field].setText(msg.length() == 0 ? " " : msg);
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      update.run();
    else
      SwingUtilities.invokeLater(update);
  }
}
