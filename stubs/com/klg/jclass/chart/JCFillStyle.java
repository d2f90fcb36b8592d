/*
 * Stand-in for the commercial chart library's JCFillStyle (package com.klg.jclass.chart).
 * The stand-in chart draws lines only, so a fill style is never drawn.
 */
package com.klg.jclass.chart;

import java.awt.Color;

public class JCFillStyle {

	public JCFillStyle(Color color, int pattern) {
	}
}
