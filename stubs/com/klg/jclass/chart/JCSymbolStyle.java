/*
 * Stand-in for the commercial chart library's JCSymbolStyle (package com.klg.jclass.chart).
 * The viewer always asks for size 0, so the stand-in chart draws no symbols.
 */
package com.klg.jclass.chart;

import java.awt.Color;

public class JCSymbolStyle {

	public JCSymbolStyle(int shape, Color color, int size) {
	}
}
