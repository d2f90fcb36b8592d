/*
 * Builds a JClass chart of one variable over time for a set of stations, with optional threshold
 * lines. The constructor calls createChart, which sorts the PlotData vector and loads each series'
 * time and value arrays into the inner ChartDataSource. It then sets up the axes, the colour of
 * each series, an HTML header and the threshold styles; if nothing can be plotted, a red text area
 * listing the stations is shown instead. ChartDataSource serves the real series first, then four
 * two-point threshold series unless thresholds are off or first differences are shown. Where the
 * sample spacing changes it inserts hole values, so the drawn line breaks there.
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
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextArea;

public class SingleVariablePlot extends HistoryPanel {
	Vector plotDatas;
	ChartDataSource source;

	//assumes series are all of the same variable type
	public SingleVariablePlot(Vector somePlotDatas, double startTime, double endTime, int choice, boolean doFirstDiff)
	{
		// The first element supplies the plot name, so the vector must hold at least one PlotData;
		// get(0) throws on an empty Vector.
		super(startTime, endTime,
				((PlotData)somePlotDatas.get(0)).getVariableName(),
				choice,
				doFirstDiff);
		plotDatas = somePlotDatas;
		// On success createChart has already added the chart to this panel; on failure the text
		// area below is shown in its place.
		if (!createChart())
		{
			setIsPlot(false);
			String staList = getStationList();
			JTextArea area = new JTextArea("No Data To Plot for stations:\n" + staList);
			area.setForeground(Color.red);
			area.setBackground(Color.white);
			area.setEditable(false);
			this.add(area);
			// numLines starts at 2 and adds one per newline after the first. For three stations,
			// "A,\nB,\nC" leaves "B,\nC", then "C", so numLines is 3 and the preferred height is
			// 3*30+30 = 120.
			int numLines = 2;
			String remainder = staList.substring(staList.indexOf("\n")+1);
			while (remainder.indexOf("\n")>=0)
			{
				remainder = remainder.substring(remainder.indexOf("\n")+1);
				numLines++;
			}
			setPreferredSize(new Dimension(500,numLines * 30 + 30));
			setSuccess(false);
		}
	}

	/**
	 * Joins one entry per PlotData, either "node" or "node.variable", with ",\n" between entries
	 * and no trailing separator.
	 */
	private String getStationList()
	{
		String retStr = "";
		Iterator iter = plotDatas.iterator();
		while( iter.hasNext() )
		{
			PlotData data = (PlotData) iter.next(); 
			if( retStr.length() > 0 )
				retStr += ",\n";
			retStr = retStr + data.getNode().getName();
			if ((data.getVariableName()!=null) && (data.getVariableName().trim().length() > 0))
				retStr = retStr + "." + data.getVariableName();
			retStr = retStr + "";
		}
		return retStr;
	}

	//looks through the data sets until one is found that is not blank
	private String getSuitablePlotName()
	{
		PlotData data;
		Iterator iter = plotDatas.iterator();
		while (iter.hasNext())
		{
			data = (PlotData)iter.next();
			// Unlike getStationList this does not trim, so a name of only spaces counts as
			// non-blank here.
			if ((data.getVariableName()!=null)&&(data.getVariableName().length()>0))
				return data.getVariableName();
		}
		return "";
	}

	protected boolean createChart()
	{
		// A new chart is built on each call and stored in the inherited chart field. The early
		// returns below leave it unattached to the panel.
		chart = new JCChart();

		// A blank plot name falls back to the first non-blank variable name; if there is none, no
		// chart is produced.
		if( (getPlotName() == null) || (getPlotName().length() == 0))
		{
			setPlotName(getSuitablePlotName()); //first non-blank variable name
			if ((getPlotName()==null)||(getPlotName().length()==0))
				return false;
		}

		// data source for channel
		source = new ChartDataSource();

		if( plotDatas == null || plotDatas.size() == 0 )
		{
			return false;
		}
		// sort the Vector
		Collections.sort( plotDatas );
		PlotData data = null;
		// Set thresholds from the first plotdata
		if (!firstDiff)
		{
			// Thresholds come from the first element after sorting. In first-difference mode t1 to
			// t4 stay null, and the data source never reads them in that mode.
			source.setThresholds( (data=((PlotData)plotDatas.get(0))) );
		}
		Iterator iter = plotDatas.iterator();
		while( iter.hasNext() )
		{
			data = (PlotData)iter.next();
			if (data == null)
				continue;
			// A series whose data or time array is null is skipped quietly. Only an exception from
			// addSeries, such as mismatched lengths, abandons the whole chart.
			double[] y = getDataSeries(data);
			if( y == null )
				continue;
			double[] x = getTimeSeries(data);
			if( x == null )
				continue;
			try
			{
				source.addSeries( x, y, data.getNode().getName(), data.getColor() , data.getNode().getPrecision()); 
			}
			catch (Exception e) { 
				return false; 
			}

		}
		// If every series was skipped, false is returned and the constructor shows the no-data
		// text instead.
		if (source.getRealNumSeries() > 0)
		{
			// add source to chart
			chart.getDataView( 0 ).setDataSource( source );
			// The hole value is Double.MAX_VALUE, the same marker addSeries inserts at spacing
			// changes, so the chart leaves gaps at those points.
			chart.getDataView( 0 ).setHoleValue(source.getHoleValue());

			JCChartArea chartArea = chart.getChartArea();

			// X axis
			JCAxis xAxis = chartArea.getXAxis( 0 );
			// Min and Max values for the historic data.
			xAxis.setMin( source.getMinXValue() );
			xAxis.setMax( source.getMaxXValue() );
			xAxis.setLabelGenerator(new ChartTimeLabelGenerator("Md_HH:mm:ss"));

			//X axis label
			String titleStr = getDate(source.getMinXValue(), source.getMaxXValue());
			if (firstDiff)
				titleStr = "First Difference " + titleStr;
			JCAxisTitle xAxisTitle = new JCAxisTitle( titleStr);
			xAxisTitle.setPlacement(32);
			xAxis.setTitle( xAxisTitle );		

			//Y axis
			JCAxis yAxis = chartArea.getYAxis( 0 );
			yAxis.setPlacement(1);
			// After the loop, data holds the last element, so the y axis title comes from the last
			// series; the y precision is the largest of all series.
			yAxis.setPrecision(source.getPrecision());

			//set min and max from the calculated range
			MinMaxCalculator calc = new MinMaxCalculator( source.getMinYValue(), source.getMaxYValue(), source.getPrecision());
			// The Y range passed in already includes the chosen threshold lines, because
			// getMinYValue and getMaxYValue widen it.
			yAxis.setMin( calc.getMinValue() );
			yAxis.setMax( calc.getMaxValue() );
			yAxis.setOriginPlacement(3);

			//set line colors which are identified in list
			String title = "";
			// Styles only the real series; the threshold series after them are styled in
			// setRangeAppearances. Each tag is wrapped in a font tag of its colour to build the
			// HTML header, and a null colour falls back to black.
			for (int i=0;i<source.getRealNumSeries();i++)
			{
				ChartDataViewSeries series = chart.getDataView( 0 ).getSeries( i );
				JCChartStyle oldStyle = series.getStyle();
				Color color = source.getColor(i);
				if( color == null )
				{
					color = Color.black;
				}
				String colorString = getColorString(color);
				String dataTag = source.getDataTag( i );
				title += " " +"<font color=" + colorString + ">" + dataTag+ "</font>";
				JCLineStyle line = new JCLineStyle( 1, color, 1 );
				JCChartStyle style = new JCChartStyle ( line, oldStyle.getFillStyle(),
						new JCSymbolStyle(0, null, 0));
				series.setStyle( style );
			}
			setRangeAppearances(source);

			//Y axis title
			if (data!=null)
			{
				// data is the last non-null element the loop reached, even if its series was
				// skipped for a null array.
				JCAxisTitle axisTitle =	new JCAxisTitle(data.getVariableName());
				axisTitle.setRotation(3);
				axisTitle.setPlacement(2);
				yAxis.setTitle(axisTitle);
			}
			// title
			String			header = "<html>";
			if (data!=null)
				header += getPlotName();
			// The header is HTML, so the JLabel shows each station tag in its series colour.
			header += " for " + title + "</html>";
			JLabel label = (JLabel)chart.getHeader();
			label.setText(header);
			chart.getHeader().setVisible(true);

			// background color
			chart.setBackground( Color.white );

			chart.setAllowUserChanges(true);
			chart.setTrigger(0, new EventTrigger( 1, 6 ));

			// Now that all settings are done add the chart to the open panel
			chart.setPreferredSize( new Dimension( 500, 200 ) );
			chart.addMouseListener( new ChartMouseListener() );
			this.add(chart, BorderLayout.CENTER);
			return true;
		}
		return false;
	}

	private void setRangeAppearances(ChartDataSource source)
	{
		// Uses the same conditions as getNumSeries, so styles are set only when the four threshold
		// series exist. Positions realNum to realNum+3 hold t1 to t4 and are coloured red, green,
		// green, red.
		if (firstDiff)
			return;
		if (getThresholdChoice() == HistoryViewer.NO_THRESHOLDS)
			return;
		int index = source.getRealNumSeries();
		ChartDataViewSeries series = chart.getDataView( 0 ).getSeries( index );

		JCLineStyle line = new JCLineStyle( 1, Color.red, 2);
		JCChartStyle style = new JCChartStyle ( line,
				new JCFillStyle( Color.red, 0 ),
				new JCSymbolStyle(2, null, 0));
		series.setStyle( style );

		index++;
		series = chart.getDataView( 0 ).getSeries( index );

		line = new JCLineStyle( 1, Color.green, 2);
		style = new JCChartStyle ( line,
				new JCFillStyle( Color.green, 0 ),
				new JCSymbolStyle(9, null, 0));
		series.setStyle( style );

		index++;
		series = chart.getDataView( 0 ).getSeries( index );

		line = new JCLineStyle( 1, Color.green, 2);
		style = new JCChartStyle ( line,
				new JCFillStyle( Color.green, 0 ),
				new JCSymbolStyle(3, null, 0));
		series.setStyle( style );

		index++;
		series = chart.getDataView( 0 ).getSeries( index );

		line = new JCLineStyle( 1, Color.red, 2);
		style = new JCChartStyle ( line,
				new JCFillStyle( Color.red, 0 ),
				new JCSymbolStyle(4, null, 0));
		series.setStyle( style );
	}

	public Vector getData()
	{
		return plotDatas;
	}

	/**
	 * Saves each PlotData's node through the inherited saveData(node, dirName), one call per
	 * element.
	 */
	public void saveData(String dirName)
	{
		Vector pData = getData();
		Iterator iter = pData.iterator();
		while (iter.hasNext()) {
			PlotData data = (PlotData)iter.next();
			saveData(data.getNode(), dirName);
		}
	}


	/**
	 * Datasource for the strip chart.  Warning: does not check to make sure that series are added with the
	 * same time base.
	 */
	class ChartDataSource implements ChartDataModel, HoleValueChartDataModel
	{
		/**
		 * Parallel lists: the x list, y list, tag and colour of one series share the same index.
		 */
		private ArrayList ySeries = new ArrayList();
		private ArrayList xSeries = new ArrayList();
		private ArrayList dataTags = new ArrayList();
		private ArrayList colors = new ArrayList();
		/**
		 * tx holds the two x points startTime and endTime. Each of t1 to t4 repeats one threshold
		 * value at both points, which draws a horizontal line across the time range.
		 */
		private double[] tx;
		private double[] t1;
		private double[] t2;
		private double[] t3;
		private double[] t4;
		/**
		 * Start at the opposite extremes so the first value replaces them; a series made only of
		 * hole values leaves them as they are.
		 */
		private double maxVal = -Double.MAX_VALUE;
		private double minVal = Double.MAX_VALUE;
		private double minXVal = Double.MAX_VALUE;
		private double maxXVal = -Double.MAX_VALUE;
		private int prec = 0;

		// ThresholdChart related stuff
		public void setThresholds(PlotData data)
		{
			t1 = new double[2];
			t2 = new double[2];
			t3 = new double[2];
			t4 = new double[2];

			for( int i=0; i< 2; ++i )
			{
				t1[i] = data.getNode().getThreshold1();
				t2[i] = data.getNode().getThreshold2();
				t3[i] = data.getNode().getThreshold3();
				t4[i] = data.getNode().getThreshold4();
			}

			tx = new double[2];
			tx[0] = startTime;
			tx[1] = endTime;
		}

		public int getNumSeries()
		{
			// Four extra series follow the real ones, one per threshold array.
			if ((getThresholdChoice() == HistoryViewer.NO_THRESHOLDS)||firstDiff)
				return ySeries.size();
			else
				return ySeries.size() + 4;
		}

		public int getRealNumSeries()
		{
			return ySeries.size();
		}

		public String getDataTag( int position ) {
			if( dataTags.size() > position )
				return (String) dataTags.get( position );

			return null;
		}

		public Color getColor( int position ) {
			if( colors.size() > position )
				return (Color) colors.get( position );

			return null;
		}

		private double[] getXThresholdSeries( int position )
		{
			// All four threshold series share the same tx array.
			if( ySeries.size() + 4 <= position )
				return null;
			return tx;
		}

		public double[] getXSeries( int position )
		{
			// Positions past the real series are passed on to the threshold lookups.
			if( xSeries.size() <= position )
				return getXThresholdSeries( position );

			ArrayList series = (ArrayList)xSeries.get( position );
			// Each call copies the stored Double list into a new primitive array.
			double[] x = new double[ series.size() ];
			for( int i = 0; i < series.size(); ++i ) {
				Double val = (Double)series.get( i );
				x[i] = val.doubleValue();
			}
			return x;
		}

		private double[] getYThresholdSeries( int position )
		{
			if( ySeries.size()+4 <= position )
				return null;

			// With 2 real series, position 3 gives index 1 and returns t2.
			int index = position - ySeries.size();
			switch( index )
			{
			case 0:
				return t1;
			case 1:
				return t2;
			case 2:
				return t3;
			case 3:
				return t4;
			}
			return null;
		}

		public double[] getYSeries( int position )
		{
			if( ySeries.size() <= position )
				return getYThresholdSeries( position );

			ArrayList series = (ArrayList)ySeries.get( position );
			double y[] = new double[ series.size() ];
			for( int i = 0; i < series.size(); ++i ) {
				Double val = (Double)series.get( i );
				y[i] = val.doubleValue();
			}
			return y;
		}

		// series have to be in ascending order of x (time)
		public void addSeries( double[] x, double[] y, String tag, Color color, int precision) throws Exception
		{
			// createChart treats this exception as a reason to drop the whole chart.
			if( x.length != y.length )
				throw new Exception( "Combined History Panel.  Series are different lengths" );

			ArrayList yList = new ArrayList();
			ArrayList xList = new ArrayList();
			int currInt;
			// With fewer than 4 points, currInt -1 turns off gap detection. Otherwise the
			// reference interval is the first spacing, truncated to an int.
			if (x.length<4)
				currInt=-1;
			else
				currInt = (int)Math.abs(x[0]-x[1]);
			for( int i = 0; i< y.length; ++i ) {
				setMinMax( y[i], x[i] );
				// The last point, and every point when detection is off, is copied unchanged.
				if ((currInt>0) && (i<(y.length-1)))
				{
					int newInt=(int)Math.abs(x[i]-x[i+1]);
					// The spacing counts as changed outside 80 to 120 percent of the reference.
					// With a reference of 10, a spacing of 15 (above 12) inserts a hole, while 9
					// (within 8 to 12) does not.
					if ((newInt > 1.2*currInt) || (newInt < .8*currInt))
					{  // if (newSamp < 80% ref samp) or (newSamp > 120% refSamp)
						Double lastY=(Double)yList.get(xList.size()-1);
						yList.add(new Double(y[i]));
						xList.add(new Double(x[i]));
						// A hole is added only when the previous stored y is not already a hole,
						// so holes do not pile up side by side.
						if (lastY.doubleValue()!=getHoleValue())
						{
							// The hole sits midway to the next sample. The new spacing then
							// becomes the reference, so a steady new rate causes only one break.
							xList.add(new Double(x[i]+(x[i+1]-x[i])/2));
							yList.add(new Double(getHoleValue()));
						}
						currInt = newInt;
					}
					else
					{
						yList.add(new Double( y[i] ));
						xList.add(new Double( x[i] ));
					}
				}
				else
				{
					yList.add(new Double( y[i] ));
					xList.add(new Double( x[i] ));
				}
			}
			ySeries.add( yList );
			xSeries.add( xList );
			dataTags.add( tag );
			colors.add( color );
			// Keeps the largest precision of all series for the Y axis.
			if (prec<precision)
				prec = precision;
		}

		/**
		 * The x range covers every sample, but hole values are left out of the y range.
		 */
		private void setMinMax(double y, double x) {
			if (minXVal>x) {minXVal = x;}
			if (maxXVal<x) {maxXVal = x;}
			if (y==getHoleValue())
				return;
			if( y > maxVal )
				maxVal = y;
			if( y < minVal )
				minVal = y;
		}

		public double getMinXValue()
		{
			return minXVal;
		}

		public double getMaxXValue()
		{
			return maxXVal;
		}


		public double getMinYValue() {
			// First differences are not compared with thresholds, so only the data range is used.
			if (firstDiff)
				return minVal;
			// DEFAULT_THRESHOLDS lowers the minimum to t2, and ALL_THRESHOLDS lowers it to t1.
			// Both entries of each array are equal, so [0] is enough. With minVal 5 and t2 at 3,
			// the result is 3.
			if( getThresholdChoice()==HistoryViewer.DEFAULT_THRESHOLDS )
			{
				if( minVal > t2[0] )
					return t2[0];
			}
			else
				if( getThresholdChoice()==HistoryViewer.ALL_THRESHOLDS )
				{
					if( minVal > t1[0] )
						return t1[0];
				}
			return minVal;
		}

		public double getMaxYValue() {
			if (firstDiff)
				return maxVal;
			// The maximum is widened the same way, to t3 under DEFAULT_THRESHOLDS or t4 under
			// ALL_THRESHOLDS.
			if( getThresholdChoice()==HistoryViewer.DEFAULT_THRESHOLDS )
			{
				if( maxVal < t3[0] )
					return t3[0];
			}
			else
				if(getThresholdChoice()==HistoryViewer.ALL_THRESHOLDS )
				{
					if( maxVal < t4[0] )
						return t4[0];
				}
			return maxVal;
		}

		public int getPrecision()
		{
			return prec;
		}


		//required from extended interface HoleValueChartDataModel
		public double getHoleValue() {
			// addSeries uses this value for inserted gap points, and setMinMax compares against it
			// to leave them out of the y range.
			return Double.MAX_VALUE;
		}   
	}
}
