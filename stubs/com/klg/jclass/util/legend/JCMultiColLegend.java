/*
 * Stand-in for the commercial chart library's JCMultiColLegend (package
 * com.klg.jclass.util.legend).
 *
 * A legend that fills its entries row by row into the given number of columns.
 */
package com.klg.jclass.util.legend;

public class JCMultiColLegend extends JCLegend {

	public void setNumColumns(int columns) {
		numColumns = columns;
	}
}
