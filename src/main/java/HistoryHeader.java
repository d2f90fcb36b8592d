/*
 * Panel that shows a name centered in large blue text, a maximum value above it, a minimum value
 * below it and a formatted start time along the bottom. The labels show placeholder text until
 * setName, setStartTime, setMax and setMin fill them; the constructor fills only the name.
 */
import ca.syberia.util.NmxDateFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HistoryHeader extends JPanel
{
	private JLabel nameLabel;
	private JLabel startLabel;
	private JLabel maxLabel;
	private JLabel minLabel;
	private NmxDateFormat dateFormat = new NmxDateFormat("yyyy-MM-dd HH:mm:ss");
	private DecimalFormat decFormat = new DecimalFormat("#0.00");

	public HistoryHeader(String name)
	{
		// The constructor's setName call replaces this text; the other labels keep their
		// placeholders until their setters run.
		nameLabel = new JLabel("name");
		startLabel = new JLabel("start");
		maxLabel = new JLabel(" Max:");
		minLabel = new JLabel(" Min:");

		setBorder(BorderFactory.createEtchedBorder());

		nameLabel.setFont(new Font("Dialog", Font.BOLD, 16));
		nameLabel.setForeground(Color.blue);
		nameLabel.setHorizontalAlignment(SwingConstants.CENTER);

		maxLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		maxLabel.setForeground(Color.black);
		maxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		minLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		minLabel.setForeground(Color.black);
		minLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		startLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		startLabel.setForeground(Color.black);
		startLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		initLayout();
		setName(name);
	}

	protected void initLayout()
	{
		setLayout(new BorderLayout());

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(maxLabel, BorderLayout.NORTH);
		mainPanel.add(minLabel, BorderLayout.SOUTH);
		mainPanel.add(nameLabel, BorderLayout.CENTER);

		add(mainPanel, BorderLayout.CENTER);
		add(startLabel, BorderLayout.SOUTH);
	}

	/**
	 * Takes the larger of two widths, the string "MMMMM.MMM" in the name font and the current date
	 * formatted in the start label's font, and adds 10 pixels of margin.
	 */
	public int getPreferredWidth()
	{
		FontMetrics fm = this.getFontMetrics(nameLabel.getFont());
		int namewidth = fm.stringWidth("MMMMM.MMM");
		fm = this.getFontMetrics(startLabel.getFont());
		int timewidth = fm.stringWidth(dateFormat.format(new Date()));
		int maxwidth = namewidth;
		if (maxwidth < timewidth)
			maxwidth = timewidth;
		return maxwidth + 10;
	}

	/**
	 * This overrides Component.setName without calling it, so it changes only the label text and
	 * not the component's own name.
	 */
	public void setName(String name)
	{
		nameLabel.setText(name);
	}

	public void setStartTime(double startTime)
	{
		startLabel.setText(dateFormat.format(startTime));
	}

	public void setMax(double val)
	{
		// Replaces the " Max:" placeholder with just the number, rounded to two decimals: 3.14159
		// shows as "3.14" and 0.5 as "0.50".
		maxLabel.setText(decFormat.format(val));
	}

	public void setMin(double val)
	{
		minLabel.setText(decFormat.format(val));
	}
}
