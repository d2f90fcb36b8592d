import ca.syberia.bundle.SohBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog to choose the bundle type, the reading columns and, for a bundle with a port, the
 * port of a custom view.  It shows itself in its constructor; the choice is read afterwards.
 *
 * <p>When editing a view the bundle and port stay fixed and only the columns can change; Cancel
 * keeps the old columns.  Readings of data type "time" or "formattedTime" are not offered, as
 * the Last Update column already shows the time.
 */
public class CustomViewDialog extends NaqsViewAppDialog
{
	private ArrayList bundles;
	private SohBundle bundle;
	private ArrayList selectedColumns = new ArrayList();
	private int port = -1;
	private boolean success = false;
	private boolean cancelled = false;
	private boolean newView;

	private JComboBox bundleBox = new JComboBox();
	private JList columnList = new JList();
	private JTextField portField = new JTextField(6);
	private Vector columnIndexes = new Vector();	// Integer reading index of each list entry

	/**
	 * Dialog for a new custom view of one of the given active bundles.
	 */
	public CustomViewDialog(ArrayList list)
	{
		super("Custom View", true);
		bundles = list;
		if (bundles.size() == 0) {
			JOptionPane.showMessageDialog(this, "No active bundles were found.",
				"Custom View", JOptionPane.WARNING_MESSAGE);
			return;
		}
		bundle = (SohBundle) bundles.get(0);
		initDialog(true);
	}

	/**
	 * Dialog to edit the columns of the custom view with the given title, i.e. the bundle name
	 * with "_Port" and the port appended when it has one.  If its bundle is not active, the
	 * dialog is not shown and neither getSuccess nor cancelled is true.
	 */
	public CustomViewDialog(ArrayList list, String title, ArrayList columns)
	{
		super("Edit " + title, true);
		bundles = list;
		for (int i = 0; i < bundles.size(); i++) {
			SohBundle b = (SohBundle) bundles.get(i);
			String portPrefix = b.getName() + "_Port";
			if (title.equals(b.getName())) {
				bundle = b;
			} else if (title.startsWith(portPrefix)) {
				try {
					port = Integer.parseInt(title.substring(portPrefix.length()));
					bundle = b;
				} catch (NumberFormatException nfe) {
				}
			}
			if (bundle != null) break;
		}
		if (bundle == null) return;
		selectedColumns = columns;
		initDialog(false);
	}

	private void initDialog(boolean isNew)
	{
		newView = isNew;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		for (int i = 0; i < bundles.size(); i++) {
			bundleBox.addItem(((SohBundle) bundles.get(i)).getName());
		}
		bundleBox.setSelectedIndex(bundles.indexOf(bundle));
		bundleBox.setEnabled(newView);
		bundleBox.addActionListener(new BundleAction());
		if (port >= 0) portField.setText(String.valueOf(port));

		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(new JLabel("Bundle:"));
		topPanel.add(bundleBox);
		topPanel.add(new JLabel("Port:"));
		topPanel.add(portField);

		columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		columnList.setVisibleRowCount(12);
		showColumns();

		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new OkAction());
		buttonPanel.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(columnList), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
		setVisible(true);
	}

	/**
	 * Lists the readings of the current bundle and selects the current columns among them.
	 */
	private void showColumns()
	{
		Vector headers = new Vector();
		columnIndexes = new Vector();
		for (int i = 0; i < bundle.getColumnCount(); i++) {
			String dataType = bundle.getDataTypeByIndex(i);
			if (dataType.equals("time") || dataType.equals("formattedTime")) continue;
			headers.addElement(bundle.getReadingHeaderByIndex(i));
			columnIndexes.addElement(new Integer(i));
		}
		columnList.setListData(headers);
		for (int i = 0; i < selectedColumns.size(); i++) {
			int row = columnIndexes.indexOf(selectedColumns.get(i));
			if (row >= 0) columnList.addSelectionInterval(row, row);
		}
		portField.setEnabled(newView && bundle.hasPort());
	}

	private void cancel()
	{
		cancelled = true;
		dispose();
	}

	public boolean getSuccess() { return success; }

	public boolean cancelled() { return cancelled; }

	public SohBundle getSelectedBundle() { return bundle; }

	/**
	 * The reading indexes (Integer) of the chosen columns, in bundle order.
	 */
	public ArrayList getSelectedColumns() { return selectedColumns; }

	/**
	 * The chosen port, or -1 when the bundle has none.
	 */
	public int getPort()
	{
		return port;
	}

	class BundleAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			bundle = (SohBundle) bundles.get(bundleBox.getSelectedIndex());
			selectedColumns = new ArrayList();
			showColumns();
		}
	}

	class OkAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			int[] rows = columnList.getSelectedIndices();
			if (rows.length == 0) {
				JOptionPane.showMessageDialog(CustomViewDialog.this,
					"Select at least one column.", "Custom View", JOptionPane.WARNING_MESSAGE);
				return;
			}
			int newPort = port;
			if (portField.isEnabled()) {
				try {
					newPort = Integer.parseInt(portField.getText().trim());
				} catch (NumberFormatException nfe) {
					newPort = -1;
				}
				if (newPort < 0) {
					JOptionPane.showMessageDialog(CustomViewDialog.this,
						"Enter a port number.", "Custom View", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			ArrayList columns = new ArrayList();
			for (int i = 0; i < rows.length; i++) {
				columns.add(columnIndexes.get(rows[i]));
			}
			selectedColumns = columns;
			port = newPort;
			success = true;
			dispose();
		}
	}
}
