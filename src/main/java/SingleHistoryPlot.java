/*
 * Builds a panel that charts one variable of one node over time, optionally with four horizontal
 * threshold lines. The constructor calls createChart, which gets the time and value arrays from
 * inherited helpers and wraps them in the inner ChartDataSource. It then sets up the axes, titles
 * and series styles and adds the chart to the panel. If either array is null, a red one-line
 * message replaces the chart and the panel is flagged as unsuccessful and not a plot.
 * ChartDataSource breaks the line at gaps in the sampling rate with hole values, and it widens the
 * y range to the thresholds picked by the threshold choice. The first-differences flag turns the
 * threshold series off throughout.
 */
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.HoleValueChartDataModel;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCFillStyle;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.chart.JCSymbolStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class SingleHistoryPlot extends HistoryPanel {

    PlotData data;

    public SingleHistoryPlot(PlotData d, double start, double end, int threshChoice,
	    boolean firstDifferences) {

	super(start, end, d.getNode().getName() + " " + d.getVariableName(), threshChoice,
		firstDifferences);

	this.setLayout(new BorderLayout());
	data = d;

	// data must be assigned before this call because createChart reads it; the short 30-pixel
	// height fits the single message line used on failure.
	if (createChart()) {
	    this.setPreferredSize(new Dimension(500, 200));
	} else {
	    this.setIsPlot(false);
	    String errString = "No Data To Plot for station: " + data.getNode().getName();
	    // The variable name is appended only when it is non-null and non-empty, giving
	    // "station.variable".
	    if (data.getVariableName() != null && !data.getVariableName().equals("")) {
		errString = errString + "." + data.getVariableName();
	    }
	    JTextField errField = new JTextField(errString);
	    errField.setForeground(Color.red);
	    errField.setBackground(Color.white);
	    this.add(errField);
	    this.setSuccess(false);
	    this.setPreferredSize(new Dimension(500, 30));
	}
    }

    protected boolean createChart() {
	chart = new JCChart();

	double[] ySeries, xSeries;
	xSeries = getTimeSeries(data);
	if (xSeries == null) {
	    return false;
	}
	ySeries = getDataSeries(data);
	if (ySeries == null) {
	    return false;
	}

	ChartDataSource ds = new ChartDataSource(xSeries, ySeries, data.getPrecision());
	if (ds != null) {
	    chart.getDataView(0).setDataSource(ds);
	    // Points equal to the hole value (Double.MAX_VALUE) are skipped by the chart, so each
	    // inserted hole breaks the line instead of being drawn.
	    chart.getDataView(0).setHoleValue(ds.getHoleValue());
	} else {
	    System.out.println("source is null");
	}

	// Set up the x-axis
	JCChartArea chartArea = chart.getChartArea();
	JCAxis xAxis = chartArea.getXAxis(0);
	// The first and last timestamps set the axis range, rounded outward to whole units; inserted
	// holes sit between points, so they never become either end.
	xAxis.setMin(Math.floor(ds.getMinXValue()));
	xAxis.setMax(Math.ceil(ds.getMaxXValue()));
	ChartTimeLabelGenerator gen = new ChartTimeLabelGenerator("Md_HH:mm:ss");
	xAxis.setLabelGenerator(gen);
	String timeString = getDate(ds.getMinXValue(), ds.getMaxXValue());
	if (firstDiff) {
	    timeString = "First Differences  " + timeString;
	}
	JCAxisTitle xTitle = new JCAxisTitle(timeString);
	xTitle.setPlacement(32);
	xAxis.setTitle(xTitle);

	chart.getHeader().setVisible(true);
	((JLabel) chart.getHeader()).setText(getPlotName());

	chart.setBackground(Color.white);

	// Set up the y-axis
	JCAxis yAxis = chartArea.getYAxis(0);
	yAxis.setPlacement(1);
	yAxis.setPrecision(data.getPrecision());
	JCAxisTitle yTitle = new JCAxisTitle(data.getVariableName());
	yTitle.setRotation(3);
	yTitle.setPlacement(2);
	yAxis.setTitle(yTitle);

	// The raw y extremes, already widened by thresholds inside the data source, go through
	// MinMaxCalculator, which supplies the axis min, max and label spacing at the data's
	// precision.
	MinMaxCalculator mmc = new MinMaxCalculator(ds.getMinYValue(), ds.getMaxYValue(),
		ds.getPrecision());
	yAxis.setMin(mmc.getMinValue());
	yAxis.setMax(mmc.getMaxValue());
	yAxis.setNumSpacing(mmc.getNumSpacing());
	yAxis.setOriginPlacement(3);

	ChartDataViewSeries dvs = chart.getDataView(0).getSeries(0);
	JCChartStyle origStyle = dvs.getStyle();
	// Only the symbol style is swapped for an empty one, so the main series keeps its line and
	// fill but draws no point markers.
	JCChartStyle newStyle = new JCChartStyle(origStyle.getLineStyle(), origStyle.getFillStyle(),
		new JCSymbolStyle(0, null, 0));
	dvs.setStyle(newStyle);

	// This must come after the data source is set, because it styles series 1 to 4, which exist
	// only when getNumSeries returns 5.
	setRangeAppearances();

	chart.setAllowUserChanges(true);
	chart.setTrigger(0, new EventTrigger(1, 6));
	chart.setPreferredSize(new Dimension(500, 200));
	chart.addMouseListener(new ChartMouseListener());
	this.add(chart, BorderLayout.CENTER);

	return true;
    }

    /**
     * Colors the four threshold series appropriately
     */
    private void setRangeAppearances() {
	// These two early returns match the cases where getNumSeries returns 1, so the threshold
	// series that would be styled below do not exist.
	if (firstDiff) {
	    return;
	}
	if (getThresholdChoice() == HistoryViewer.NO_THRESHOLDS) {
	    return;
	}

	// Series 1 and 4 carry threshold1 and threshold4 and are drawn red; series 2 and 3 carry
	// threshold2 and threshold3 and are drawn green.
	ChartDataViewSeries dvs = chart.getDataView(0).getSeries(1);
	JCLineStyle jcls = new JCLineStyle(1, Color.red, 2);
	JCChartStyle jccs = new JCChartStyle(jcls, new JCFillStyle(Color.red, 0),
		new JCSymbolStyle(0, null, 0));
	dvs.setStyle(jccs);

	dvs = chart.getDataView(0).getSeries(2);
	jcls = new JCLineStyle(1, Color.green, 2);
	jccs = new JCChartStyle(jcls, new JCFillStyle(Color.green, 0),
		new JCSymbolStyle(0, null, 0));
	dvs.setStyle(jccs);

	dvs = chart.getDataView(0).getSeries(3);
	jcls = new JCLineStyle(1, Color.green, 2);
	jccs = new JCChartStyle(jcls, new JCFillStyle(Color.green, 0),
		new JCSymbolStyle(0, null, 0));
	dvs.setStyle(jccs);

	dvs = chart.getDataView(0).getSeries(4);
	jcls = new JCLineStyle(1, Color.red, 2);
	jccs = new JCChartStyle(jcls, new JCFillStyle(Color.red, 0),
		new JCSymbolStyle(0, null, 0));
	dvs.setStyle(jccs);

    }

    /**
     * Wraps the single PlotData in a one-element Vector.
     */
    public Vector getData() {
	Vector retV = new Vector();
	retV.add(data);
	return retV;
    }

    class ChartDataSource implements ChartDataModel, HoleValueChartDataModel {
	/**
	 * x and y hold the main series after hole insertion; tx holds the two end times shared by
	 * every threshold series, and t1 to t4 hold constant y pairs; these five stay null under first
	 * differences.
	 */
	double[] x, y, tx, t1, t2, t3, t4;
	int prec = 0;

	ChartDataSource(double[] xS, double[] yS, int precision) {
	    // The main series is set first; the threshold arrays depend only on the node and the start
	    // and end times, not on the data.
	    setMainSeries(xS, yS);
	    if (!firstDiff) {
		setThresholdSeries();
	    }
	    prec = precision;

	}

	private void setThresholdSeries() {
	    t1 = new double[2];
	    t2 = new double[2];
	    t3 = new double[2];
	    t4 = new double[2];
	    // Each threshold becomes a two-point horizontal segment running from startTime to endTime.
	    for (int i = 0; i < 2; i++) {
		t1[i] = data.getNode().getThreshold1();
		t2[i] = data.getNode().getThreshold2();
		t3[i] = data.getNode().getThreshold3();
		t4[i] = data.getNode().getThreshold4();
	    }
	    tx = new double[2];
	    tx[0] = startTime;
	    tx[1] = endTime;
	}

	private void setMainSeries(double[] xS, double[] yS) {
	    x = xS;
	    y = yS;

	    insertHoleValues();

	}

	/**
	 * Insert a hole value when there is a gap in the time series
	 */
	private void insertHoleValues() {
	    // Series with fewer than four points are left unchanged, with no holes.
	    if (x.length < 4) {
		return;
	    }

	    // lists for the new timestamps and values that include the
	    // hole values
	    ArrayList newX = new ArrayList();
	    ArrayList newY = new ArrayList();

	    // the current interval in seconds between timestamps
	    int currInt = (int) Math.abs(x[0] - x[1]);
	    for (int i = 0; i < x.length - 1; i++) {
		int newInt = (int) Math.abs(x[i] - x[i + 1]);
		// On the first pass newInt equals currInt, so the first point always goes through the else
		// branch, which guarantees newY is non-empty when lastY is read. For example, with currInt
		// 60, an interval of 90 exceeds 72 and counts as a gap, and so would anything under 48;
		// currInt then becomes 90, so later 90-second steps are not flagged.
		if ((newInt > (currInt * 1.2)) || newInt < (currInt * .80)) {
		    // There seems to be a significant change in timestamp
		    Double lastY = (Double) newY.get(newX.size() - 1);
		    newX.add(new Double(x[i]));
		    newY.add(new Double(y[i]));

		    // stick a hole value in between the two differently
		    // timed timestamps
		    if (lastY.doubleValue() != getHoleValue()) {
			newX.add(new Double(x[i] + (x[i + 1] - x[i]) / 2.0));
			newY.add(new Double(getHoleValue()));
		    }
		    currInt = newInt;
		} else {
		    newX.add(new Double(x[i]));
		    newY.add(new Double(y[i]));
		}
	    }
	    // add the last stuff
	    newX.add(new Double(x[x.length - 1]));
	    newY.add(new Double(y[y.length - 1]));
	    // copy the lists to arrays
	    double[] newXArray = new double[newX.size()];
	    double[] newYArray = new double[newY.size()];
	    for (int i = 0; i < newX.size(); i++) {
		newXArray[i] = ((Double) newX.get(i)).doubleValue();
		newYArray[i] = ((Double) newY.get(i)).doubleValue();
	    }
	    // reset the old arrays
	    x = newXArray;
	    y = newYArray;
	}

	/**
	 * Number of series. This varies based on if thresholds are displayed
	 */
	public int getNumSeries() {
	    // One series (the data alone) or five (the data plus four thresholds).
	    if ((getThresholdChoice() == HistoryViewer.NO_THRESHOLDS) || firstDiff) {
		return 1;
	    }
	    return 5;
	}

	public double[] getXSeries(int series) {
	    if (series == 0) {
		return x;
	    }
	    // Every threshold series shares the same two-point time array.
	    return tx;
	}

	public double[] getYSeries(int series) {
	    double[] retVal = null;
	    // Series numbers outside 0 to 4 return null.
	    switch (series) {
	    case 0:
		retVal = y;
		break;
	    case 1:
		retVal = t1;
		break;
	    case 2:
		retVal = t2;
		break;
	    case 3:
		retVal = t3;
		break;
	    case 4:
		retVal = t4;
		break;
	    }
	    return retVal;

	}

	public double getMaxYValue() {
	    // Hole values are ignored, and 100 is the fallback when every y value is a hole.
	    double maxVal = -Double.MAX_VALUE;
	    for (int i = 0; i < y.length; i++) {
		if ((y[i] > maxVal) && (y[i] != getHoleValue())) {
		    maxVal = y[i];
		}
	    }
	    if (firstDiff) {
		if (maxVal == -Double.MAX_VALUE) {
		    maxVal = 100.;
		}
		return maxVal;
	    }

	    // DEFAULT_THRESHOLDS widens the top to threshold3, and ALL_THRESHOLDS widens it to
	    // threshold4; for example, a data max of 40 with threshold3 at 50 gives 50.
	    if (getThresholdChoice() == HistoryViewer.DEFAULT_THRESHOLDS) {
		if (data.getNode().getThreshold3() > maxVal) {
		    maxVal = data.getNode().getThreshold3();
		}
	    } else if (getThresholdChoice() == HistoryViewer.ALL_THRESHOLDS) {
		if (data.getNode().getThreshold4() > maxVal) {
		    maxVal = data.getNode().getThreshold4();
		}
	    }

	    if (maxVal == -Double.MAX_VALUE) {
		maxVal = 100.;
	    }
	    return maxVal;
	}

	public double getMinXValue() {
	    return x[0];
	}

	public double getMaxXValue() {
	    return x[x.length - 1];
	}

	public double getMinYValue() {
	    double minVal = Double.MAX_VALUE;
	    for (int i = 0; i < y.length; i++) {
		if ((y[i] < minVal) && (y[i] != getHoleValue())) {
		    minVal = y[i];
		}
	    }

	    if (firstDiff) {
		if (minVal == Double.MAX_VALUE) {
		    minVal = 0.;
		}
		return minVal;
	    }
	    // DEFAULT_THRESHOLDS lowers the bottom to threshold2, and ALL_THRESHOLDS lowers it to
	    // threshold1; 0 is the fallback when no value was found.
	    if (getThresholdChoice() == HistoryViewer.DEFAULT_THRESHOLDS) {
		if (data.getNode().getThreshold2() < minVal) {
		    minVal = data.getNode().getThreshold2();
		}
		return minVal;
	    } else if (getThresholdChoice() == HistoryViewer.ALL_THRESHOLDS) {
		if (data.getNode().getThreshold1() < minVal) {
		    minVal = data.getNode().getThreshold1();
		}
	    }

	    if (minVal == Double.MAX_VALUE) {
		minVal = 0.;
	    }
	    return minVal;
	}

	public int getPrecision() {
	    return prec;
	}

	/**
	 * Double.MAX_VALUE marks a hole, so a real reading equal to it would also be treated as a gap
	 * and left out of the min and max.
	 */
	public double getHoleValue() {
	    return Double.MAX_VALUE;
	}
    }

    public void saveData(String dirName) {
	// Saves using this plot's single node through the inherited overload.
	this.saveData(data.getNode(), dirName);
    }
}
