/*
 * Stand-in for the commercial chart library's JCChartArea (package com.klg.jclass.chart).
 * It holds the axes and the plot area and draws them with the series of the chart's data view.
 *
 * Fixed layout: the y labels and title at the left of the plot area, the x labels and title
 * under it. The header above and the legend below are components of the chart.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

public class JCChartArea {

	static final int MARGIN = 6;
	static final int GAP = 4;
	static final int TICK = 4;

	/** Tick steps in seconds for the x (time) axis. */
	private static final double[] TIME_STEPS = { 1, 2, 5, 10, 15, 30, 60, 120, 300, 600, 900,
			1800, 3600, 7200, 10800, 21600, 43200, 86400 };

	private JCChart chart;
	private JCAxis xAxis = new JCAxis();
	private JCAxis yAxis = new JCAxis();
	private PlotArea plotArea = new PlotArea(this);

	JCChartArea(JCChart chart) {
		this.chart = chart;
	}

	public JCAxis getXAxis(int index) {
		return xAxis;
	}

	public JCAxis getYAxis(int index) {
		return yAxis;
	}

	public PlotArea getPlotArea() {
		return plotArea;
	}

	void repaint() {
		chart.repaint();
	}

	/** The left edge that leaves room for the y title and the widest y label. */
	int getNeededLeft() {
		FontMetrics fm = chart.getFontMetrics(chart.getFont());
		int left = MARGIN;
		if (yAxis.getTitle() != null) {
			left += fm.getHeight() + GAP;
		}
		int widest = 0;
		double[] ticks = getTicks(yAxis, getYStep());
		for (int i = 0; i < ticks.length; i++) {
			widest = Math.max(widest, fm.stringWidth(yAxis.makeLabel(ticks[i])));
		}
		return left + widest + GAP + TICK;
	}

	/** The plot rectangle for the chart's present size, header and legend. */
	Rectangle getPlotRect(FontMetrics fm) {
		int left = plotArea.getLeft();
		int top = MARGIN + chart.getHeaderHeight() + fm.getHeight() / 2;
		int right = chart.getWidth() - MARGIN;
		if (xAxis.hasRange()) {
			right -= fm.stringWidth(xAxis.makeLabel(xAxis.getMax())) / 2;
		}
		int bottom = chart.getHeight() - MARGIN - chart.getLegendHeight() - fm.getHeight() - GAP
				- TICK;
		if (xAxis.getTitle() != null) {
			bottom -= fm.getHeight() + GAP;
		}
		return new Rectangle(left, top, right - left, bottom - top);
	}

	/** Draws axes, labels, titles and series; nothing when the chart is too small. */
	void draw(Graphics2D g) {
		FontMetrics fm = g.getFontMetrics();
		Rectangle r = getPlotRect(fm);
		if (r.width <= 0 || r.height <= 0) {
			return;
		}
		int bottom = r.y + r.height;
		g.setColor(Color.black);

		double[] ticks = getTicks(yAxis, getYStep());
		for (int i = 0; i < ticks.length; i++) {
			int py = (int) Math.round(toY(r, ticks[i]));
			String s = yAxis.makeLabel(ticks[i]);
			g.drawLine(r.x - TICK, py, r.x, py);
			g.drawString(s, r.x - TICK - GAP - fm.stringWidth(s), py + fm.getAscent() / 2);
		}
		ticks = getTicks(xAxis, getXStep(r.width, fm));
		for (int i = 0; i < ticks.length; i++) {
			int px = (int) Math.round(toX(r, ticks[i]));
			String s = xAxis.makeLabel(ticks[i]);
			g.drawLine(px, bottom, px, bottom + TICK);
			g.drawString(s, px - fm.stringWidth(s) / 2, bottom + TICK + GAP + fm.getAscent());
		}

		if (xAxis.getTitle() != null) {
			String s = xAxis.getTitle().getText();
			g.drawString(s, r.x + (r.width - fm.stringWidth(s)) / 2,
					bottom + TICK + GAP + fm.getHeight() + GAP + fm.getAscent());
		}
		if (yAxis.getTitle() != null) {
			String s = yAxis.getTitle().getText();
			Graphics2D t = (Graphics2D) g.create();
			t.translate(MARGIN + fm.getAscent(), r.y + (r.height + fm.stringWidth(s)) / 2);
			t.rotate(-Math.PI / 2);
			t.drawString(s, 0, 0);
			t.dispose();
		}

		drawSeries(g, r);
		g.setColor(Color.black);
		g.drawRect(r.x, r.y, r.width, r.height);
	}

	/**
	 * Draws each series as a line clipped to the plot rectangle. Hole values and points that do
	 * not map to a finite pixel break the line.
	 */
	private void drawSeries(Graphics2D g, Rectangle r) {
		ChartDataView view = chart.getDataView(0);
		ChartDataModel model = view.getDataSource();
		if (model == null || !xAxis.hasRange() || !yAxis.hasRange()) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clip(r);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = 0; i < model.getNumSeries(); i++) {
			double[] xs = model.getXSeries(i);
			double[] ys = model.getYSeries(i);
			JCChartStyle style = view.getSeries(i).getStyle();
			if (xs == null || ys == null || style == null || style.getLineStyle() == null) {
				continue;
			}
			Path2D.Double path = new Path2D.Double();
			boolean drawing = false;
			for (int j = 0; j < Math.min(xs.length, ys.length); j++) {
				double px = toX(r, xs[j]);
				double py = toY(r, ys[j]);
				if (ys[j] == view.getHoleValue() || !Double.isFinite(px) || !Double.isFinite(py)) {
					drawing = false;
				} else if (drawing) {
					path.lineTo(px, py);
				} else {
					path.moveTo(px, py);
					drawing = true;
				}
			}
			g2.setColor(style.getLineStyle().getColor());
			g2.setStroke(style.getLineStyle().getStroke());
			g2.draw(path);
		}
		g2.dispose();
	}

	private double toX(Rectangle r, double x) {
		return r.x + (x - xAxis.getMin()) / (xAxis.getMax() - xAxis.getMin()) * r.width;
	}

	private double toY(Rectangle r, double y) {
		return r.y + r.height - (y - yAxis.getMin()) / (yAxis.getMax() - yAxis.getMin()) * r.height;
	}

	/**
	 * The axis' own spacing if it gives at most 100 ticks, otherwise a 1-2-5 step for about five.
	 */
	private double getYStep() {
		double range = yAxis.getMax() - yAxis.getMin();
		double spacing = yAxis.getNumSpacing();
		if (spacing > 0.0 && range / spacing <= 100.0) {
			return spacing;
		}
		return niceStep(range / 5.0);
	}

	/** A time step (the x axis is seconds) that leaves room for each x label. */
	private double getXStep(int width, FontMetrics fm) {
		if (!xAxis.hasRange()) {
			return 0.0;
		}
		int labelWidth = fm.stringWidth(xAxis.makeLabel(xAxis.getMax())) + 4 * GAP;
		double raw = (xAxis.getMax() - xAxis.getMin()) / Math.max(1, width / labelWidth);
		for (int i = 0; i < TIME_STEPS.length; i++) {
			if (raw <= TIME_STEPS[i]) {
				return TIME_STEPS[i];
			}
		}
		return niceStep(raw / 86400.0) * 86400.0;
	}

	/**
	 * The smallest of 1, 2, 5 or 10 times a power of ten that is at least raw; 0 if raw is not a
	 * positive finite number.
	 */
	private static double niceStep(double raw) {
		if (!(raw > 0.0) || Double.isInfinite(raw)) {
			return 0.0;
		}
		double power = Math.pow(10.0, Math.floor(Math.log10(raw)));
		double m = raw / power;
		return (m <= 1.0 ? 1.0 : m <= 2.0 ? 2.0 : m <= 5.0 ? 5.0 : 10.0) * power;
	}

	/** The multiples of step within the axis range (at most 101); none without a usable range. */
	private static double[] getTicks(JCAxis axis, double step) {
		if (!axis.hasRange() || !(step > 0.0) || Double.isInfinite(step)) {
			return new double[0];
		}
		double first = Math.ceil(axis.getMin() / step - 1e-9) * step;
		int count = (int) Math.min(101, Math.floor((axis.getMax() - first) / step + 1e-9) + 1);
		double[] ticks = new double[Math.max(0, count)];
		for (int i = 0; i < ticks.length; i++) {
			ticks[i] = first + i * step;
		}
		return ticks;
	}
}
