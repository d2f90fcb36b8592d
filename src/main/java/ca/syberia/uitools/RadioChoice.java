package ca.syberia.uitools;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * User interface component allowing a single selection from
 * a list of choices.
 * 
 */
public class RadioChoice extends JPanel
{
  /**
   * A choice shown in changedForeground is selected but differs from initValue; every other choice
   * uses normalForeground.
   */
  protected Color changedForeground = Color.blue;
  protected Color normalForeground = Color.black;;

  private ButtonGroup group;
  /**
   * This is the baseline index for change coloring. It stays 0 if the constructor's selection is
   * out of range, because setSelectedIndex ignores invalid indices.
   */
  private int initValue;

  private JRadioButton[] buttons;

  private LinkedList listeners = new LinkedList();
  /**
   * A single handler instance is shared by every button, so any button's action is relayed the
   * same way.
   */
  private RelayHandler handler = new RelayHandler();

  /**
   * Create a RadioChoice.
   * @param choices  Text descriptions for the selections.
   * @param selection  Index of the selection value.
   * @param helpKey    Key of the tool-tip help string for the choices.
   * @param vertical  If true aranage button vertically.  
   * If false (the default) arrange them horizontally. 
   */
  public RadioChoice(String[] choices, int selection, 
    String helpKey, boolean vertical)
  {
    group = new ButtonGroup();
    int numChoices = choices.length;
    buttons = new JRadioButton[numChoices];

    String toolTip = NmxHelp.getToolTip(helpKey);

    for(int ix=0; ix<numChoices; ix++)
    {
      JRadioButton rb = new JRadioButton(choices[ix]);
      rb.addActionListener(handler);
      rb.setToolTipText(toolTip);
      buttons[ix] = rb;
      // The group keeps at most one button selected; selecting one deselects the others.
      group.add(rb);
    }
    // Layout must follow creation of the buttons, because both layout methods iterate the buttons
    // array.
    if ( vertical )
      doVerticalLayout();
    else
      doHorizontalLayout();

    // This runs after the buttons exist. With init true, the starting selection becomes the
    // baseline and is drawn in normalForeground.
    setSelectedIndex(selection, true);
  }

  
  /**
   * Create a RadioChoice with horizontal layout.
   * @param choices  Text descriptions for the selections.
   * @param selection  Index of the selection value.
   * @param helpKey    Key of the tool-tip help string for the choices.
   */
  public RadioChoice(String[] choices, 
                     int selection, 
                     String helpKey)
  {
    this(choices, selection, helpKey, false);
  }
  

  /**
   * Do horizontal layout - default
   */
  private void doHorizontalLayout()
  {
    this.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
    for (int ix = 0; ix < buttons.length; ix++)
    {
      this.add(buttons[ix]);
    }
  }

  /**
   * vertical layout - implemented using GridBagLayout.
   *
   */
  private void doVerticalLayout()
  {
    this.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 0;
    gbc.weighty = 0;

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(2, 2, 2, 2);

    for (int ix = 0; ix < buttons.length; ix++)
    {
      this.add(buttons[ix], gbc);
      ++gbc.gridy;
    }
  }
  


  /**
   * Update the colors when choice has been changed.
   */
  protected void updateColors()
  {
    for (int ix = 0; ix < buttons.length; ix++)
    {
      JRadioButton button = buttons[ix];
      // Example: with initValue 1, selecting choice 2 paints button 2 in changedForeground and all
      // others in normalForeground. Reselecting 1 restores all to normal.
      if (button.isSelected() && ix != initValue)
        button.setForeground(changedForeground);
      else
       button.setForeground(normalForeground);
    }
  }

  /**
   * Set the selected choice by index.
   * @param selection  Index of the choice to select.
   * @param init  If true, the selection also becomes the initial value.
   */
  public void setSelectedIndex(int selection, boolean init)
  {
    // An out-of-range index leaves the selection and initValue untouched, but colors are still
    // refreshed.
    if (selection >= 0 && selection < buttons.length)
    {
      // setSelected does not fire an ActionEvent, so setting the index from code does not notify
      // listeners.
      buttons[selection].setSelected(true);
      if (init)
        initValue = selection;
    }
    updateColors();
  }


  /**
   * @return  The index of the selected button, -1 if n0ne are selected.
   */
  public int getSelectedIndex()
  {
    // The ButtonGroup allows at most one selected button, so the first match is the only one.
    for (int ix = 0; ix < buttons.length; ix++)
    {
      if (buttons[ix].isSelected())
      {
        return ix;
      }
    }
    // This happens when there are no choices, or when no valid index has been selected yet.
    return -1;
  }


  /**
   * Enable or disable all of the choices.
   * @param active
   */
  public void setEnabled(boolean active)
  {
    // Only the buttons are toggled; the panel's own enabled state is left as it was.
    for (int ix = 0; ix < buttons.length; ix++)
    {
      buttons[ix].setEnabled(active);
    }
  }

  /**
   * Enable or disable a choice by name.
   * @param choice
   */
  public void setEnabled(String choice, boolean active)
  {
    for (int ix = 0; ix < buttons.length; ix++)
    {
      // Matching is exact and case-sensitive on the button text. Every button with equal text is
      // changed, and no match means no change.
      if (buttons[ix].getText().equals(choice))
        buttons[ix].setEnabled(active);
    }
  }
  
  
  /**
   * Add listener.
   * @param listener
   */
  public void addActionListener(ActionListener listener)
  {
    // Duplicates are ignored, so each listener receives one event per action.
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  /**
   * Remove listener
   * @param listener
   */
  public void removeActionListener(ActionListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * notify listeners of action command.
   * @param command
   */
  protected void notifyListeners(String command)
  {
    // The event source is this RadioChoice, not the individual button. The command is the button's
    // action command.
    ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
    Iterator iter = listeners.iterator();
    // Listeners run in registration order. Adding or removing a listener from inside a callback
    // makes the iterator throw ConcurrentModificationException.
    while (iter.hasNext())
    {
      ActionListener listener = (ActionListener) iter.next();
      listener.actionPerformed(ev);
    }
  }

  /*
   * Inner class to relay action events from the buttons to listeners
   */
  private class RelayHandler implements ActionListener
  {
    /**
     * Update self (colors) and notify listeners.
     */
    public void actionPerformed(ActionEvent ev)
    {
      // Colors are updated first, so listeners see the new coloring when they run.
      updateColors();
      notifyListeners(ev.getActionCommand());
    }
    
  }

}
