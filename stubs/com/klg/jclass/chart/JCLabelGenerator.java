/*
 * Stand-in for the commercial chart library's JCLabelGenerator (package com.klg.jclass.chart).
 *
 * Makes the tick label for an axis value; the label shown is String.valueOf of the result.
 */
package com.klg.jclass.chart;

public interface JCLabelGenerator {

	public Object makeLabel(double value, int precision);
}
