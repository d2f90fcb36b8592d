/*
 * Lets the user edit four ordered threshold values for each key of a GradingThresholdTable, with
 * colour bars showing the bands the values separate. The constructor copies the table into a
 * scratch table, fills the combo box with its keys and shows the first one. Choosing another key
 * validates the visible fields and stores them in the scratch copy before the new key's values are
 * loaded. OK validates once more and only then copies the scratch table back into the caller's
 * table, while Cancel just disposes, so callers check isOk after the modal dialog closes.
 */
import ca.syberia.uitools.NmxHelp;

import java.awt.Color;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ColumnSettingsDialog extends CenteredDialog
{
    /**
     * The caller's table; it is written only by okButtonSelected, after the shown entry passes
     * validation.
     */
    private GradingThresholdTable originalTable;
    /**
     * Working copy that receives every edit, so Cancel or closing the window leaves the original
     * untouched.
     */
    private GradingThresholdTable scratchTable;
    /**
     * Key whose values fill the text fields; it starts empty so the first real selection never
     * matches it.
     */
    private String currentItem = "";
    private JDialog parent;
    /**
     * Becomes true only when OK saved successfully; isOk reports it.
     */
    private boolean submitted = false;
    
    protected JComboBox selector;
    protected JButton okButton;
    protected JButton cancelButton;
    private JLabel selectorPrompt;
    private JTextField textField1;
    private JTextField textField2;
    private JTextField textField3;
    private JTextField textField4;



    /** Creates the column threshold dialog for the given table */
    
    public ColumnSettingsDialog(JDialog parent, GradingThresholdTable gtt) 
    {
        super(parent, true);    // must be called before initializeControls
        this.parent = parent;
        originalTable = gtt;
        scratchTable = new GradingThresholdTable(gtt);
        initializeControls();

    // Fill in the combo box
    
        for (Enumeration keys = scratchTable.keys(); keys.hasMoreElements(); )
        {
            String key = (String)keys.nextElement();
            NmxHelp.getFieldName("lastupdate");
            selector.addItem(key);
        }
        
    // Display the first item
        
        if( selector.getItemCount() > 0 )
        {
            selector.setSelectedIndex(0);   // Force ItemStateChange event
            // Filling the fields directly does not depend on a selection event; loading twice is
            // harmless because it only sets text.
            displaySelectedItem();
        }
    }
    
    
    /**
     * The label is made opaque because a JLabel paints no background otherwise, and the colour
     * would not show.
     */
    private JLabel makeColorBar(String name, Color color)
    {
        JLabel colorBar = new JLabel(name, JLabel.CENTER);    // center justified
        colorBar.setBackground(color);
        colorBar.setForeground(Color.black);
        colorBar.setOpaque(true);
        return colorBar;
    }

    
    private void initializeControls()
    {
        Container content = getContentPane();
        // With no layout manager every control has fixed pixel bounds inside the 430 by 354
        // window, which is why resizing is turned off.
        content.setLayout(null);
        
        setVisible(false);
        setSize(430,354);
        
        selectorPrompt = new JLabel("Enter display thresholds for:");
        selectorPrompt.setBounds(51,108,167,22);
        selectorPrompt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        content.add(selectorPrompt);
        
        selector = new JComboBox();
        selector.setBounds(51,132,167,22);
        content.add(selector);
        
        int xloc = 288;
        int ystart = 12;
        int yspace = 48;
        int width = 84;
        int height = 22;
        
        textField1 = new JTextField();
        textField1.setBounds(xloc, ystart + yspace, width,height);
        content.add(textField1);
        textField2 = new JTextField();
        textField2.setBounds(xloc, ystart + 2 * yspace, width,height);
        content.add(textField2);
        textField3 = new JTextField();
        textField3.setBounds(xloc, ystart + 3 * yspace, width,height);
        content.add(textField3);
        textField4 = new JTextField();
        textField4.setBounds(xloc, ystart + 4 * yspace, width,height);
        content.add(textField4);
        
        xloc = 288;
        // Starting 24 pixels above the fields puts the five bars at y = 36, 84, 132, 180 and 228
        // against fields at 60, 108, 156 and 204, so each field sits between two bars; field 1 at
        // 60 lies between Low at 36 and Marginal at 84, marking that boundary.
        ystart = -12;
        yspace = 48;
        width = 84;
        height = 22;

        JLabel colorBar = makeColorBar("Low", Color.red);
        colorBar.setBounds(xloc, ystart + yspace, width,height);
        content.add(colorBar);
        colorBar = makeColorBar("Marginal", Color.yellow);
        colorBar.setBounds(xloc, ystart + 2 * yspace, width,height);
        content.add(colorBar);
        colorBar = makeColorBar("OK", Color.green);
        colorBar.setBounds(xloc, ystart + 3 * yspace, width,height);
        content.add(colorBar);
        colorBar = makeColorBar("Marginal", Color.yellow);
        colorBar.setBounds(xloc, ystart + 4 * yspace, width,height);
        content.add(colorBar);
        colorBar = makeColorBar("High", Color.red);
        colorBar.setBounds(xloc, ystart + 5 * yspace, width,height);
        content.add(colorBar);

        okButton = new JButton(" OK ");
        okButton.setMnemonic('O');
        okButton.setBounds(60,288,120,30);
        okButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        content.add(okButton);
        
        cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic('C');
        cancelButton.setBounds(252,288,120,30);
        cancelButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        content.add(cancelButton);

        setTitle("Set Column Color Thresholds");
        setResizable(false);
	SelectionHandler myActionAdapter = new SelectionHandler();
        selector.addActionListener(myActionAdapter);

	ButtonHandler buttonHandlerObj = new ButtonHandler();
        okButton.addActionListener(buttonHandlerObj);
        cancelButton.addActionListener(buttonHandlerObj);
	
    }
    
    /**
     * Loads the four thresholds of the selected key from the scratch table, or clears the fields
     * when the key has no entry.
     */
    private void displaySelectedItem()
    {
        currentItem = selector.getSelectedItem().toString();
        if (currentItem == null) currentItem = "";
        GradingThresholds gt = scratchTable.get(currentItem);
        if( gt != null )
        {
            textField1.setText("" + gt.getThreshold1());
            textField2.setText("" + gt.getThreshold2());
            textField3.setText("" + gt.getThreshold3());
            textField4.setText("" + gt.getThreshold4());
        }
        else
        {
            textField1.setText("");
            textField2.setText("");
            textField3.setText("");
            textField4.setText("");
        }
    }
    
    /**
     * Parses with Double's string rules, so surrounding spaces and forms like 1e3 are accepted and
     * an empty field fails; on failure it shows an error naming fieldName and rethrows so the
     * caller stops.
     */
    private double getDoubleField(JTextField field, String fieldName) 
        throws NumberFormatException
    {
        try
        {
            Double d = new Double(field.getText());
            return d.doubleValue();
        }
        catch(NumberFormatException nfe) 
        {
            ErrorDialog edb =new ErrorDialog(parent, "Invalid Numeric Input");
            edb.setText("Error in " + fieldName, "",
                "The value entered: " + field.getText(), "is not a number.");
            edb.setVisible(true);
            throw nfe;
        }
    }
    
    /**
     * Writes the fields into the scratch entry for currentItem; returns true when there is no
     * entry, false after any parse or order error, and then nothing is written.
     */
    private boolean saveCurrentItem()
    {
        GradingThresholds gt = scratchTable.get(currentItem);
        if (gt == null) return true;
        
        try
        {
            double t1 = getDoubleField(textField1, "threshold 1");
            double t2 = getDoubleField(textField2, "threshold 2");
            double t3 = getDoubleField(textField3, "threshold 3");
            double t4 = getDoubleField(textField4, "threshold 4");
            
            // Equal neighbours pass: 1, 2, 2, 5 is accepted, while 3, 2, 4, 5 fails because t1 >
            // t2.
            if( (t1 <= t2) && (t2 <= t3) && (t3 <= t4) )
            {
                gt.setThresholds(t1, t2, t3, t4);
                return true;
            }
            else
            {
                ErrorDialog edb =new ErrorDialog(parent, "Invalid Thresholds");
                edb.setText("", "Thresholds must be increasing", 
                    "", "i.e.  t1 <= t2 <= t3 <= t4");
                edb.setVisible(true);
                return false;
            }
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
    }
    
    class SelectionHandler implements java.awt.event.ActionListener
    {
      public void actionPerformed(java.awt.event.ActionEvent event)
      {
        Object object = event.getSource();
        if (object == ColumnSettingsDialog.this.selector)
            selector_ItemStateChanged();
      }
    }
   

    /**
     * Saves the outgoing key before switching; on failure the combo is set back to currentItem,
     * and the event this raises returns at the equality check, leaving the user on the invalid
     * entry.
     */
    void selector_ItemStateChanged() 
    {
	// Combo calls an ItemStateChanged even if nothing actually changed.
	if (currentItem.equalsIgnoreCase(selector.getSelectedItem().toString()) ) return;
	boolean savedOK = saveCurrentItem();
	if (savedOK)
	    displaySelectedItem(); 
        else
            selector.setSelectedItem(currentItem);
    }
    
    class ButtonHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == ColumnSettingsDialog.this.okButton)
				okButtonSelected();
			else if (object == ColumnSettingsDialog.this.cancelButton)
				cancelButtonSelected();
		}
	}
    
    /**
     * Only the shown entry needs checking, since every other key was validated when left; on
     * failure the dialog stays open.
     */
    void okButtonSelected() 
    {
        boolean savedOK = saveCurrentItem();
        if (savedOK)
        {
            originalTable.copyTable(scratchTable);
            submitted = true;
            dispose();
        }
    }
    
    /**
     * Disposes without copying, so submitted stays false and the caller's table is unchanged.
     */
    void cancelButtonSelected() 
    {
        dispose();
    }
    public boolean isOk()
    {
        return submitted;
    }

}
