/*
 * Stand-in for the commercial chart library's HoleValueChartDataModel (package
 * com.klg.jclass.chart).
 *
 * A data model that names the y value meaning "no point here".
 */
package com.klg.jclass.chart;

public interface HoleValueChartDataModel extends ChartDataModel {

	public double getHoleValue();
}
