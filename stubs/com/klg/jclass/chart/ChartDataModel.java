/*
 * Stand-in for the commercial chart library's ChartDataModel (package com.klg.jclass.chart).
 * Only the members the viewer's plots call or the stand-in chart reads.
 *
 * Source of a chart's series: series i has the x values getXSeries(i) and the y values
 * getYSeries(i).
 */
package com.klg.jclass.chart;

public interface ChartDataModel {

	public int getNumSeries();

	public double[] getXSeries(int index);

	public double[] getYSeries(int index);
}
