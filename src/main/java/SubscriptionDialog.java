import ca.syberia.uitools.table.TableRow;
import ca.syberia.uitools.table.TableSorter;
import ca.syberia.uitools.table.VectorTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The SubscriptionDialog is responsible for displaying to the user
 * (via a JTable) the available channels and allowing them to select
 * which channels they want to subscribe to.  Once the channels are selected
 * the class provides a list of the selected channels.
 **/
public class SubscriptionDialog extends CenteredDialog {

    private VectorTableModel tableModel = new VectorTableModel();

    protected Vector rows = new Vector();

    private JTable table;
    private TableSorter sorter;

    /**
     * True if the user presses 'Ok' and false if the user presses 'Cancel'.
     */
    protected boolean okSelected = false;

    /**
     * The button to select and unselect all channels.
     */
    protected JButton selectButton;

    public SubscriptionDialog(JDialog parent) {
        super(parent, true);
        setTitle("Select Channels");

        //---------------------------
        // create the table
        //---------------------------
        initializeTable();
        JScrollPane scrollPane = new JScrollPane(table);
        // this is smart because the JScrollPane will
        // check the JTable's preferred size and try
        // not to display more space than this.

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonPanel = createButtonPanel();
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(mainPanel);
        pack();
    }


    /**
     * @return a JPanel containing the 3 buttons to use for selecting channels.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());

        //----------------------------
        // create the button panel
        //----------------------------
        GridBagConstraints gbc = new GridBagConstraints();

        // Layout runs across grid columns 0 to 7: spacer labels at 0 and 7, and the three buttons
        // each two columns wide at 1, 3 and 5.
        gbc.gridy = 0;
        gbc.anchor = gbc.CENTER;
        gbc.fill = gbc.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.ipadx = 5;
        gbc.ipady = 5;

        gbc.gridx = 0;
        gbc.gridwidth = 1;
        buttonPanel.add(new JLabel("     "), gbc);

        selectButton = new JButton(" Select All ");
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        buttonPanel.add(selectButton, gbc);
        selectButton.addActionListener(new SelectAction());

        JButton okButton = new JButton("     OK     ");
        gbc.gridx = 3;
        gbc.gridwidth = 2;
        buttonPanel.add(okButton, gbc);
        okButton.addActionListener(new okAction());

        JButton cancelButton = new JButton("   Cancel   ");
        gbc.gridx = 5;
        gbc.gridwidth = 2;
        buttonPanel.add(cancelButton, gbc);
        cancelButton.addActionListener(new cancelAction());

        gbc.gridx = 7;
        gbc.gridwidth = 1;
        buttonPanel.add(new JLabel(" "), gbc);

        return buttonPanel;
    }


    private void initializeTable() {
        // The prototype row only sizes the columns and picks their renderers; it is never shown.
        // Its name splits into station "STN01" and channel "BHZ".
        TableRow prototype = new SubscriptionTableRow(1, "STN01.BHZ", false);
        tableModel.setPrototype(prototype);

        //-------------------------------------
        // add sorting to the Table
        //
        // the sorter must be created with
        // the tableModel as the initial
        // model;  otherwise calls to
        // the TableSorter won't work
        //-------------------------------------
        sorter = new TableSorter(tableModel);
        table = new JTable(sorter);
        sorter.addMouseListenerToHeaderInTable(table);

        table.setRowSelectionAllowed(false);
        table.getTableHeader().setResizingAllowed(false);

        //---------------------------------------------------------------------------
        // based on the prototypical row determine the optimal width of the columns
        //---------------------------------------------------------------------------
        int numColumns = table.getColumnCount();
        int totalWidth = 0;
        for (int col = 0; col < numColumns; col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            int width = prototype.getPreferredWidth(col);  totalWidth += width;

            column.setMinWidth(width);
            // Each column may grow to twice its width but no wider. With four columns of 60,
            // widths range from 60 to 120.
            column.setMaxWidth(width*2); // set to 2*minimum to prevent truncation

            // allow the row to determine the column renderer
            TableCellRenderer tcr = prototype.getColumnRenderer(col);
            // A null renderer leaves the JTable default in place. For the Boolean selector column
            // that default is a check box.
            if (tcr != null) {
                column.setCellRenderer(tcr);
            }
        }

        // based on the total width of the table, set the preferred size
        // for the scrolled Pane based on the width and the number of rows.
        // The height will be reset by the Scroll Pane to
        // show all the rows (if desired) so it's not that important.
        Dimension tableSize = new Dimension(totalWidth*3/2, 200);
        table.setPreferredScrollableViewportSize(tableSize);
    }


    public void setChannels(VectorTableModel available, RowSelector selector) {
        // The same Vector is refilled and handed back to the model, so rows and the table contents
        // stay the same object.
        rows.clear();

        Enumeration e = available.elements();
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            // Entries that are not ChannelRow are skipped. The initial check state comes from the
            // selector, looked up by the full channel name.
            if (obj instanceof ChannelRow) {
                ChannelRow crow = (ChannelRow)obj;
                String rowName = crow.getName();

                boolean selected = selector.isSelected(rowName);
                rows.add(new SubscriptionTableRow(crow.getKey(), rowName, selected));
            }
        }
        tableModel.setRows(rows);
    }


    /**
     * @return  a Vector containing the names of the channels
     *  which the user has selected.
     */
    public Vector getSelectedChannels() {
        // Names come in the order of rows, which is insertion order, not the order shown by the
        // sorter.
        Vector selectedRows = new Vector(rows.size());
        Enumeration e = rows.elements();
        while (e.hasMoreElements()) {
            SubscriptionTableRow row = (SubscriptionTableRow)e.nextElement();
            if (row.isSelected()) {
                selectedRows.add(row.getName());
            }
        }
        return selectedRows;
    }


    /**
     * Look at the ok instance variable to determine which button the user pressed.
     * @return  true if the user pressed the OK button.
     */
    public boolean isOkSelected() {
        return okSelected;
    }

    //-------------------------------------
    // Listener classes to handle button presses
    //-------------------------------------

    class okAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            okSelected = true;
            closeWindow();
        }
    }

    class cancelAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            okSelected = false;
            closeWindow();
        }
    }


    /**
     * This class manages the user's activity when the 'Select All'
     * or 'Deselect All' button is pushed.  If the button's title
     * is 'Select All', then all of the checkBoxes are selected.
     * If the button's title is 'Deselect All', then all of the
     * checkBoxes are deselected.
     */
    class SelectAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Toggling the selection clears okSelected. Only the OK button sets it to true.
            okSelected = false;

            // determine what to make the check boxes
            Boolean val;
            // The label is compared after trim because " Select All " carries padding spaces. The
            // padding is restored when switching back.
            if (selectButton.getText().trim().equals("Select All")) {
                val = new Boolean(true);
                selectButton.setText("Deselect All");
            } else {
                val = new Boolean(false);
                selectButton.setText(" Select All ");
            }
            // set the check boxes appropriately
            Iterator iter = rows.iterator();
            while (iter.hasNext()) {
                SubscriptionTableRow row = (SubscriptionTableRow)iter.next();
                // Rows are changed directly, not through the table model, so the dialog is
                // repainted to show the new check states.
                row.setValueAt(val, SubscriptionTableRow.SELECTOR);
            }
            repaint();
        }
    }
}
