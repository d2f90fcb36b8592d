/*
 * Stand-in for the commercial chart library's JCLineStyle (package com.klg.jclass.chart).
 *
 * Width, colour and pattern of a series line. Pattern 1 is solid; any other pattern is drawn
 * dashed.
 */
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class JCLineStyle {

	private int width;
	private Color color;
	private int pattern;

	public JCLineStyle(int width, Color color, int pattern) {
		this.width = width;
		this.color = color;
		this.pattern = pattern;
	}

	public Color getColor() {
		return color;
	}

	Stroke getStroke() {
		float w = Math.max(1, width);
		if (pattern == 1) {
			return new BasicStroke(w);
		}
		return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
				new float[] { 6.0f, 4.0f }, 0.0f);
	}
}
