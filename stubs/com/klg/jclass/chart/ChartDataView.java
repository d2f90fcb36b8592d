/*
 * Stand-in for the commercial chart library's ChartDataView (package com.klg.jclass.chart).
 *
 * The data model of a chart with one style entry per series. A y value equal to the hole value
 * is no point, and the line breaks there.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.util.Vector;

public class ChartDataView {

	/** Default line colours, by series index. */
	private static final Color[] COLORS = { Color.blue, Color.red, new Color(0, 128, 0),
			Color.magenta, Color.orange, Color.cyan, Color.darkGray, Color.pink };

	private ChartDataModel dataSource;
	private double holeValue = Double.MAX_VALUE;
	private Vector series = new Vector();

	public void setDataSource(ChartDataModel source) {
		dataSource = source;
	}

	public ChartDataModel getDataSource() {
		return dataSource;
	}

	public void setHoleValue(double value) {
		holeValue = value;
	}

	double getHoleValue() {
		return holeValue;
	}

	/**
	 * The entry is made on first use with a default solid line style, and the same entry comes
	 * back on every later call.
	 */
	public ChartDataViewSeries getSeries(int index) {
		while (series.size() <= index) {
			Color color = COLORS[series.size() % COLORS.length];
			series.addElement(new ChartDataViewSeries(new JCChartStyle(
					new JCLineStyle(1, color, 1), null, null)));
		}
		return (ChartDataViewSeries) series.elementAt(index);
	}

	/** The view name is not shown by the stand-in. */
	public void setName(String name) {
	}
}
