/*
 * Stand-in for the commercial chart library's JCAxis (package com.klg.jclass.chart).
 *
 * One axis: its range, tick spacing, label format and title. The x axis is drawn at the bottom
 * of the plot area and the y axis at its left, whatever placement is asked for.
 */
package com.klg.jclass.chart;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class JCAxis {

	private double min;
	private double max;
	private int precision;
	private double numSpacing;
	private JCLabelGenerator labelGenerator;
	private JCAxisTitle title;

	public void setMin(double min) {
		this.min = min;
	}

	public void setMax(double max) {
		this.max = max;
	}

	double getMin() {
		return min;
	}

	double getMax() {
		return max;
	}

	/** Number of decimals in the tick labels. */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/** Step between ticks; 0 or less lets the chart choose. */
	public void setNumSpacing(double spacing) {
		numSpacing = spacing;
	}

	double getNumSpacing() {
		return numSpacing;
	}

	public void setLabelGenerator(JCLabelGenerator generator) {
		labelGenerator = generator;
	}

	public void setTitle(JCAxisTitle title) {
		this.title = title;
	}

	JCAxisTitle getTitle() {
		return title;
	}

	public void setPlacement(int placement) {
	}

	public void setOriginPlacement(int placement) {
	}

	/** True when max is above min and their difference is finite. */
	boolean hasRange() {
		double range = max - min;
		return !Double.isNaN(range) && !Double.isInfinite(range) && range > 0.0;
	}

	/** The generator's label if one is set, otherwise the value with precision decimals. */
	String makeLabel(double value) {
		if (labelGenerator != null) {
			return String.valueOf(labelGenerator.makeLabel(value, precision));
		}
		return new BigDecimal(value).setScale(Math.max(0, precision), RoundingMode.HALF_UP)
				.toPlainString();
	}
}
