/*
 * Stand-in for the commercial chart library's JCAxisTitle (package com.klg.jclass.chart).
 *
 * An axis title. The stand-in has a fixed layout: the x title is centred under the x labels and
 * the y title reads upwards at the left, so placement and rotation are not used.
 */
package com.klg.jclass.chart;

public class JCAxisTitle {

	private String text;

	public JCAxisTitle(String text) {
		this.text = text;
	}

	String getText() {
		return text;
	}

	public void setPlacement(int placement) {
	}

	public void setRotation(int rotation) {
	}
}
