/*
 * Stand-in for the commercial chart library's JCChartStyle (package com.klg.jclass.chart).
 *
 * The styles of one series. The symbol style is not kept, as no symbols are drawn.
 */
package com.klg.jclass.chart;

public class JCChartStyle {

	private JCLineStyle lineStyle;
	private JCFillStyle fillStyle;

	public JCChartStyle(JCLineStyle line, JCFillStyle fill, JCSymbolStyle symbol) {
		lineStyle = line;
		fillStyle = fill;
	}

	public JCLineStyle getLineStyle() {
		return lineStyle;
	}

	/** May be null; the default styles have no fill. */
	public JCFillStyle getFillStyle() {
		return fillStyle;
	}
}
