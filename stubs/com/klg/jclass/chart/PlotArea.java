/*
 * Stand-in for the commercial chart library's PlotArea (package com.klg.jclass.chart).
 *
 * The rectangle the series are drawn in. Its left edge is worked out from the y labels and
 * title, without painting, until it is set.
 */
package com.klg.jclass.chart;

public class PlotArea {

	private JCChartArea chartArea;
	private boolean leftSet = false;
	private int left;

	PlotArea(JCChartArea chartArea) {
		this.chartArea = chartArea;
	}

	/** Pixel x of the plot area's left edge within the chart. */
	public int getLeft() {
		if (leftSet) {
			return left;
		}
		return chartArea.getNeededLeft();
	}

	public void setLeft(int left) {
		this.left = left;
		leftSet = true;
		chartArea.repaint();
	}
}
