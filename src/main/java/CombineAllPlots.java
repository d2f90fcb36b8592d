/*
 * Overlays many PlotData series in one JClass line chart, or shows a red list of stations when
 * nothing can be plotted. The constructor sizes the panel for the legend and calls createChart,
 * which sorts the PlotData vector, turns each entry into time and value arrays through the
 * inherited getTimeSeries and getDataSeries, and feeds them to the inner ChartDataSource. That
 * source breaks lines with hole points where the sampling interval changes and tracks the ranges
 * and largest precision that createChart then uses for the axes, colours and legend.
 */
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.HoleValueChartDataModel;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.chart.JCSymbolStyle;
import com.klg.jclass.util.legend.JCLegend;
import com.klg.jclass.util.legend.JCMultiColLegend;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class CombineAllPlots extends HistoryPanel {
	Vector plotDatas;
	ChartDataSource source;

	public CombineAllPlots(Vector somePlotDatas, double startTime,
			double endTime, int choice, boolean doFirstDiff) {
		// The first entry supplies the variable name, so the vector must not be empty.
		super(startTime, endTime, ((PlotData) somePlotDatas.get(0))
				.getVariableName(), choice, doFirstDiff);
		plotDatas = somePlotDatas;
		setPlotName("All Data");
		// Two legend entries per row plus one: five plots give ceil(2.5) + 1 = 4 rows and a height
		// of 220 + 4 * 30 = 340.
		int rows = (int) Math.ceil((double) plotDatas.size() / 2) + 1;
		// height grows with the number of legend rows
		int height = 220 + (rows * 30);
		this.setPreferredSize(new Dimension(500, height));
		// With nothing plotted, the panel is marked as no plot and unsuccessful and shrinks to a
		// 30-pixel strip listing the stations.
		if (!createChart()) {
			this.setIsPlot(false);
			JTextArea area = new JTextArea("No Data To Plot for stations:\n"
					+ getStationList());
			area.setForeground(Color.red);
			area.setBackground(Color.white);
			area.setEditable(false);
			this.add(area);
			this.setPreferredSize(new Dimension(500, 30));
			this.setSuccess(false);
		}
	}

	/**
	 * Joins each node name, followed by a dot and the variable name when that is not blank, with a
	 * comma and newline between entries.
	 */
	private String getStationList() {
		String retStr = "";
		Iterator iter = plotDatas.iterator();
		while (iter.hasNext()) {
			PlotData data = (PlotData) iter.next();
			if (retStr.length() > 0) {
				retStr += ",\n";
			}
			retStr += data.getNode().getName();
			if (data.getVariableName() == null
					|| data.getVariableName().trim().length() == 0) {
				retStr += "";
			} else {
				retStr += "." + data.getVariableName();
			}

		}
		return retStr.substring(0, retStr.length());

	}

	 protected boolean createChart(){
		 chart = new JCChart();
		 
		 source = new ChartDataSource();
		 if (plotDatas != null && (plotDatas.size() != 0 )) {
			 // Sorts the caller's vector in place, since plotDatas is the object the constructor
			 // received; this order sets series, colour and legend order.
			 Collections.sort(plotDatas);
			 PlotData data = null;
			 Iterator iter = plotDatas.iterator();
			
			 
			 while(iter.hasNext()){
				 data = (PlotData)iter.next();
				 // Skipped entries leave the chart with fewer series than plotDatas holds.
				 if(data == null)
					 continue;
				 double[] y = getDataSeries(data);
				 if (y == null)
					 continue;
				 double[] x = getTimeSeries(data);
				 if(x==null)
					 continue;
				 
				 // Any failure from addSeries, such as arrays of different lengths, abandons the
				 // whole chart rather than just that entry.
				 try{
					 source.addSeries(x, y,data.getNode().getName() + " - " + 
							 data.getNode().getReadingName(),data.getColor(), data.getNode().getPrecision());
				 }catch(Exception e){
					 return false;
				 }
				 
				 
			 }
			 
			 
			 if(source.getNumSeries() > 0){
			 
			 // The hole value is registered with the view so points equal to it break the line
			 // instead of being drawn.
			 chart.getDataView(0).setDataSource(source);
			 ((ChartDataView)chart.getDataView(0)).setHoleValue(source.getHoleValue());
			 // Style chart
			 JCChartArea chartArea = (JCChartArea)chart.getChartArea();
			 
			 JCAxis xAxis = (JCAxis)chartArea.getXAxis(0);
			 xAxis.setMin(source.getMinXValue());
			 xAxis.setMax(source.getMaxXValue());
			
			 xAxis.setLabelGenerator(new ChartTimeLabelGenerator("Md_HH:mm:ss"));
			 String titleStr = getDate(source.getMinXValue(), source.getMaxXValue());
			 if(firstDiff){
	     		titleStr = "First Differences  " + titleStr;
	     	 }
			 JCAxisTitle xAxisTitle = new JCAxisTitle(titleStr);
			 
			 xAxisTitle.setPlacement(32);
			 xAxis.setTitle(xAxisTitle);
			
			 //y axis
			 JCAxis yAxis = (JCAxis)chartArea.getYAxis(0);
			 yAxis.setPlacement(1);
			 yAxis.setPrecision(source.getPrecision());
			 // Y limits derive from the smallest and largest real values, which exclude hole
			 // points, at the largest precision of any series.
			 MinMaxCalculator calc = new MinMaxCalculator(source.getMinValue(),
					 source.getMaxValue(), source.getPrecision());
			 yAxis.setMin(calc.getMinValue());
			 yAxis.setMax(calc.getMaxValue());
			 yAxis.setOriginPlacement(3);
			 
			
			 //colours
			 for(int i = 0; i < source.getNumSeries(); i++){
				ChartDataViewSeries series = (ChartDataViewSeries) chart.getDataView(0).getSeries(i);
				JCChartStyle oldStyle = series.getStyle();
				Color color = source.getColor(i);
				if(color == null)
					color = Color.black;
				JCLineStyle line = new JCLineStyle(1, color,1 );
				JCChartStyle style = new JCChartStyle(line, oldStyle.getFillStyle(), new JCSymbolStyle(0, null, 0));
				series.setStyle(style);
			 }
			 ChartDataView dataView = (ChartDataView) chart.getDataView(0);
			 dataView.setName("");
			 for (int i = 0; i < source.getNumSeries(); i++) {
	                ChartDataViewSeries series = (ChartDataViewSeries) dataView.getSeries(i);
	                series.setLabel(source.getDataTag(i));
	            }
			//legend
			 // four or more series use a two-column legend
			 int numItems =source.getNumSeries();
			 if (numItems < 4) {
				 JCLegend legend = chart.getLegend();

				 legend.setBorder(BorderFactory.createLineBorder(Color.black));
				 legend.setAnchor(32);
				 legend.setVisible(true);
				 chart.setLegend(legend);
			 }
			 else
			 {
				 JCMultiColLegend mcl = new JCMultiColLegend();
				 mcl.setNumColumns(2);
				 mcl.setBorder(BorderFactory.createLineBorder(Color.black));
			     mcl.setAnchor(32);
			     mcl.setVisible(true);
			     chart.setLegend(mcl);			 }
			 JLabel label = (JLabel) chart.getHeader();
			 label.setText(this.getPlotName());
			 chart.getHeader().setVisible(true);
			 chart.setBackground(Color.white);
			 chart.setAllowUserChanges(true);
			 
			 chart.setTrigger(0, new EventTrigger(1, 6));
		        chart.addMouseListener(new ChartMouseListener());
			add(chart, "Center");
			 return true;
			 }
			 else
				 return false;
		 }
		
		 else
			 return false;
		        
	 }

	public Vector getData() {
		return plotDatas;
	}

	/**
	 * Saves each node through the inherited per-node saveData, including entries the chart
	 * skipped.
	 */
	public void saveData(String dirName) {
		Vector pData = getData();
		Iterator iter = pData.iterator();
		while (iter.hasNext()) {
			PlotData data = (PlotData) iter.next();
			saveData(data.getNode(), dirName);
		}
	}


	/**
	 * Chart model keeping each series as lists of boxed Doubles, with tags and colours in parallel
	 * lists indexed by the order addSeries was called.
	 */
	class ChartDataSource implements ChartDataModel,
			HoleValueChartDataModel {
		private ArrayList ySeries = new ArrayList();
		private ArrayList xSeries = new ArrayList();
		private ArrayList dataTags = new ArrayList();
		private ArrayList colors = new ArrayList();
		private double maxVal = -Double.MAX_VALUE;
		private double minVal = Double.MAX_VALUE;
		private double minXVal = Double.MAX_VALUE;
		private double maxXVal = -Double.MAX_VALUE;
		private int prec = 0;

		public int getNumSeries() {
			return ySeries.size();
		}

		public String getDataTag(int index) {
			if (dataTags.size() > index)
				return (String) dataTags.get(index);
			return null;
		}
		
		public Color getColor(int index){
			if(colors.size() > index)
				return (Color)colors.get(index);
			return null;
		}
		
		public double[] getXSeries(int index) {
			ArrayList series = (ArrayList) xSeries.get(index);
			double[] x = new double[series.size()];
			for (int i = 0; i < series.size(); i++) {
				Double val = (Double) series.get(i);
				x[i] = val.doubleValue();
			}
			return x;
		}

		public double[] getYSeries(int index) {
			ArrayList series = (ArrayList) ySeries.get(index);
			double[] y = new double[series.size()];
			for (int i = 0; i < series.size(); i++) {
				Double val = (Double) series.get(i);
				y[i] = val.doubleValue();
			}
			return y;
		}

		/**
		 * Copies one series, inserting hole points where the sampling interval shifts, and keeps
		 * the largest precision seen so far.
		 */
		public void addSeries(double[] x, double[] y, String tag, Color color, int precision)
				throws Exception {
			if (x.length != y.length) {
				throw new Exception(
						"Combined History Panel.  Series are different lengths");
			}
			ArrayList yList = new ArrayList();
			ArrayList xList = new ArrayList();
			int currInt = 0;
			// The base interval is the first spacing truncated to an int; fewer than four points
			// or a first spacing under 1 gives -1 or 0, which turns gap detection off.
			if (x.length <4 )
				currInt = -1;
			else 
				currInt = (int) Math.abs(x[0] - x[1]);

			for (int i = 0; i < y.length; i++) {
				this.setMinMax(y[i],x[i]);
				
				// insert a hole value where the sample interval changes
				if (currInt > 0 && i < y.length - 1) {
					// At i = 0 this equals currInt, so the list below is never read while empty.
					int newInt = (int) Math.abs((x[i] - x[i + 1]));

					// A step more than 20% off the current interval is a change. With x = 0, 10,
					// 20, 30, 60, 90 the base is 10; at x = 30 the next step is 30, so a hole is
					// added at 45 and the base becomes 30.
					if (newInt > currInt*1.2 || newInt < currInt*0.8) {

						// if the previous y is not a hole value, add a
						// hole point midway to the next sample
						Double lastY = (Double) yList.get(xList.size() - 1);

						yList.add(new Double(y[i]));
						xList.add(new Double(x[i]));

						// lastY was read before point i was appended, so after a change on the
						// previous step it is that hole, and back-to-back changes add only one
						// hole.
						if (lastY.doubleValue() != this.getHoleValue()) {
							// add the hole point
							xList.add(new Double(x[i] + (x[i + 1] - x[i]) / 2));
							yList.add(new Double(this.getHoleValue()));
						}

						// new currInt
						currInt = newInt;

					} else {
						yList.add(new Double(y[i]));
						xList.add(new Double(x[i]));

					}
				} else {

					yList.add(new Double(y[i]));
					xList.add(new Double(x[i]));
				}
			}
			ySeries.add(yList);
			xSeries.add(xList);
			dataTags.add(tag);
			colors.add(color);
			if ( prec < precision){
				prec = precision;
			}
		}
		
		/**
		 * Every real point widens the x range, but hole-valued y is left out of the y range;
		 * inserted hole points never pass through here.
		 */
		private void setMinMax(double y, double x){
			 if(minXVal > x)
				 minXVal = x;
			 if (maxXVal < x)
				 maxXVal = x;
			 if(y == this.getHoleValue())
				 return;
			 if( y > maxVal)
				 maxVal = y;
			 if( y < minVal)
				 minVal = y;
		}
		
		public double getMinXValue(){
			 return minXVal;
		 }

		  public double getMaxXValue(){
			  return maxXVal;
		  }

		  public double getMinValue(){
			  return minVal;
		  }

		  public double getMaxValue(){
			  return maxVal;
		  }

		  public int getPrecision(){
			  return prec;
		  }

		  public double getHoleValue(){
			  return Double.MAX_VALUE;
		  }

		
		
		
	}
}
