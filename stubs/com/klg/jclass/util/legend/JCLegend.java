/*
 * Stand-in for the commercial chart library's JCLegend (package com.klg.jclass.util.legend).
 * A plain Swing component listing the labelled series of the chart it is placed in.
 *
 * One entry per labelled series: a short line in the series colour and the label, filled row by
 * row into numColumns columns. It starts hidden. The chart always puts it below the plot area,
 * so the anchor is not used.
 */
package com.klg.jclass.util.legend;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class JCLegend extends JComponent {

	private static final int SWATCH = 20;
	private static final int GAP = 4;

	protected int numColumns = 1;
	private Vector labels = new Vector();
	private Vector colors = new Vector();

	public JCLegend() {
		setFont(UIManager.getFont("Label.font"));
		setVisible(false);
	}

	public void setAnchor(int anchor) {
	}

	/**
	 * Reads the labels and line colours of the enclosing chart's series; returns the column width.
	 */
	private int collect(FontMetrics fm) {
		labels.removeAllElements();
		colors.removeAllElements();
		int widest = 0;
		ChartDataView view = null;
		if (getParent() instanceof JCChart) {
			view = ((JCChart) getParent()).getDataView(0);
		}
		ChartDataModel model = (view == null) ? null : view.getDataSource();
		for (int i = 0; model != null && i < model.getNumSeries(); i++) {
			String label = view.getSeries(i).getLabel();
			JCChartStyle style = view.getSeries(i).getStyle();
			if (label != null) {
				labels.addElement(label);
				colors.addElement((style == null || style.getLineStyle() == null) ? Color.black
						: style.getLineStyle().getColor());
				widest = Math.max(widest, fm.stringWidth(label));
			}
		}
		return GAP + SWATCH + GAP + widest + GAP;
	}

	public Dimension getPreferredSize() {
		Insets in = getInsets();
		FontMetrics fm = getFontMetrics(getFont());
		int colWidth = collect(fm);
		int cols = Math.max(1, Math.min(numColumns, labels.size()));
		int rows = (labels.size() + cols - 1) / cols;
		if (labels.size() == 0) {
			cols = 0;
		}
		return new Dimension(in.left + in.right + cols * colWidth,
				in.top + in.bottom + rows * (fm.getHeight() + 2));
	}

	protected void paintComponent(Graphics g) {
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		Insets in = getInsets();
		int colWidth = collect(fm);
		int cols = Math.max(1, Math.min(numColumns, labels.size()));
		for (int k = 0; k < labels.size(); k++) {
			int x = in.left + (k % cols) * colWidth + GAP;
			int y = in.top + (k / cols) * (fm.getHeight() + 2) + 1;
			g.setColor((Color) colors.elementAt(k));
			g.fillRect(x, y + fm.getHeight() / 2 - 1, SWATCH, 3);
			g.setColor(Color.black);
			g.drawString((String) labels.elementAt(k), x + SWATCH + GAP, y + fm.getAscent());
		}
	}
}
