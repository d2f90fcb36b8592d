/*
 * Stand-in for the commercial chart library's ChartDataViewSeries (package com.klg.jclass.chart).
 *
 * Style and legend label of one series of a data view.
 */
package com.klg.jclass.chart;

public class ChartDataViewSeries {

	private JCChartStyle style;
	private String label;

	ChartDataViewSeries(JCChartStyle style) {
		this.style = style;
	}

	public JCChartStyle getStyle() {
		return style;
	}

	public void setStyle(JCChartStyle style) {
		this.style = style;
	}

	/** The legend text; series without a label are left out of the legend. */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
