/*
 * Stand-in for the commercial chart library's JCChart (package com.klg.jclass.chart).
 * A plain Swing component that draws its data view's series as lines over time.
 *
 * The chart: a header label at the top, the chart area (axes and plot area) in the middle and a
 * legend at the bottom. Header and legend start hidden. The same data view and chart area come
 * back on every call. Nothing here listens to the mouse, so mouse listeners added to the chart get
 * all its mouse events.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JCChart extends JComponent {

	private ChartDataView dataView = new ChartDataView();
	private JCChartArea chartArea = new JCChartArea(this);
	private JLabel header = new JLabel("", SwingConstants.CENTER);
	private JCLegend legend;

	public JCChart() {
		setFont(UIManager.getFont("Label.font"));
		setOpaque(true);
		header.setVisible(false);
		add(header);
		setLegend(new JCLegend());
	}

	public ChartDataView getDataView(int index) {
		return dataView;
	}

	public JCChartArea getChartArea() {
		return chartArea;
	}

	/** A JLabel, centred above the plot area. */
	public JComponent getHeader() {
		return header;
	}

	public JCLegend getLegend() {
		return legend;
	}

	/** Replaces the legend component; it lists this chart's labelled series. */
	public void setLegend(JCLegend newLegend) {
		if (legend != null) {
			remove(legend);
		}
		legend = newLegend;
		add(legend);
		revalidate();
		repaint();
	}

	/** The stand-in chart takes no changes from the user. */
	public void setAllowUserChanges(boolean allow) {
	}

	public void setTrigger(int index, EventTrigger trigger) {
	}

	int getHeaderHeight() {
		return header.isVisible() ? header.getPreferredSize().height : 0;
	}

	int getLegendHeight() {
		return legend.isVisible() ? legend.getPreferredSize().height + JCChartArea.GAP : 0;
	}

	/** Places the header across the top and the legend centred at the bottom. */
	public void doLayout() {
		header.setBounds(0, JCChartArea.MARGIN, getWidth(), getHeaderHeight());
		Dimension d = legend.getPreferredSize();
		legend.setBounds((getWidth() - d.width) / 2, getHeight() - JCChartArea.MARGIN - d.height,
				d.width, d.height);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(getFont());
		chartArea.draw((Graphics2D) g);
	}
}
