/*
 * Abstract Swing panel that holds a chart over a time window and supplies what concrete plot
 * panels share: a right-click popup with Print Plot and Save Data actions, off-screen rendering of
 * the panel to an image, one-page printing of that image, and helpers that format colours and date
 * ranges. Subclasses build the chart in createChart and write their data in saveData(String),
 * which the save action calls with a chosen directory. Printing runs from PrintPlotAction through
 * PlotPageable back to print, which renders through getImage. The firstDiff flag is shared by
 * getTimeSeries, getDataSeries and firstDifferencePlot, and switches series to first differences.
 */
import ca.syberia.uitools.plot.ScalarRange;
import ca.syberia.uitools.plot.SimpleRounder;
import ca.syberia.util.ErrorDisplay;
import ca.syberia.util.NmxDateFormat;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.PlotArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
* Base class for different type of panels.
*/

public abstract class HistoryPanel extends JPanel implements Printable {

	/**
	 * Read by getPlotArea, so it must be set before that call; firstDifferencePlot removes it from
	 * the panel before createChart runs again.
	 */
	protected JCChart chart;
	/**
	 * Start and end of the plotted window; both are passed to DoubleNode.saveData when data is
	 * saved.
	 */
	protected double startTime;
	protected double endTime;
	/**
	 * Only stored and returned through getThresholdChoice within this class.
	 */
	protected int thresholdChoice;
	protected String name = null;
	
	/**
	 * Reported by success(); subclasses change it only through setSuccess.
	 */
	protected boolean success = true;
	protected boolean isPlot = true;
	
	/**
	 * When true, getTimeSeries and getDataSeries return series one element shorter than the raw
	 * data.
	 */
	protected boolean firstDiff = false;

	/**
	 * The chart is not built here; createChart is left to subclasses, so chart stays null until
	 * they run it.
	 */
	public HistoryPanel (double start, double end, String name, int choice, boolean doFirstDiff) {
		setLayout(new BorderLayout());
		this.startTime = start;
		this.endTime = end;
		this.thresholdChoice = choice;
		
		setPlotName(name);
		
		firstDiff = doFirstDiff;
		
		setPreferredSize(new Dimension(500, 200));
		
	}

	public int getThresholdChoice() {
		return thresholdChoice;
	}

	/**
	 * Pads each channel to two lowercase hex digits and wraps the result in double quotes, e.g.
	 * red 255, green 8, blue 0 gives "#ff0800" including the quote characters; a null colour gives
	 * null.
	 */
	protected String getColorString( Color color ) {
		if ( color == null ) {
			return null;
		}

		String hex = "";
		int channel = color.getRed();
		String digits = Integer.toHexString( channel );

		while ( digits.length() < 2 ) {
			digits = "0" + digits;
		}
		hex += digits;

		channel = color.getGreen();
		digits = Integer.toHexString( channel );

		while ( digits.length() < 2 ) {
			digits = "0" + digits;
		}
		hex += digits;

		channel = color.getBlue();
		digits = Integer.toHexString( channel );

		while ( digits.length() < 2 ) {
			digits = "0" + digits;
		}
		hex += digits;

		return "\"#" + hex + "\"";
	}

	public PlotArea getPlotArea() {
		return chart.getChartArea().getPlotArea();
	}
	
	/**
	 * Compares the first ten characters of both formatted times; when they match the text is shown
	 * once, otherwise both are joined with " - ", and " (UTC)" is appended either way. Each
	 * formatted string must be at least ten characters long or substring throws.
	 */
	protected String getDate( double start, double end ) {
		String date = "";
		
		NmxDateFormat fmt = new NmxDateFormat();
		
		String date1 = fmt.format( start );
		String date2 = fmt.format( end );
		
		if ( date1.substring( 0, 10 ).equals( date2.substring( 0, 10 ) ) ) {
			date = date1.substring( 0, 10 );
		}
		else {
			date = date1.substring( 0, 10 ) + " - " + date2.substring( 0, 10 );
		}

		date += " (UTC)";
		return date;
	}

	protected abstract boolean createChart();
	
	public abstract Vector getData();
	public String getPlotName(){
		return name;
	}
	
	public void setPlotName( String plotName ){
		name = plotName;
	}
	
	public boolean success() {
		return success;
	}
	
	protected void setSuccess( boolean value ) {
		success = value;
	}
	
	public abstract void saveData( String dirName );

	/**
	 * An IOException is shown with its message and ends the method; a false result gets a message
	 * without detail. The local flag leaves the panel's success field unchanged.
	 */
	public void saveData( DoubleNode node, String dirName ) {
		
		boolean success = true;
		
		try {
			success = node.saveData( startTime, endTime, dirName );
		}
		catch( IOException exc ) {
			ErrorDisplay.display( "Failed to save data for station: " + node.getName() + 
										" Error: " + exc.getMessage(), "Failure" );
			return;
		}
		if ( !success ) {
			ErrorDisplay.display( "Failed to save data for station: " + node.getName(), "Failure" );
		}
	}
	
	/**
	 * A new popup is built on each call, so the actions always act on this panel as it is now.
	 */
	public void rightClickMenu( JComponent showHere, int x, int y ) {
		JPopupMenu popUp = new JPopupMenu();
		
		popUp.add( new PrintPlotAction() );
		popUp.add( new SaveDataAction() );
		
		popUp.show( showHere, x, y );
	}
	
	private class SaveDataAction extends AbstractAction {
		public SaveDataAction() {
			super( "Save Data" );
		}
		
		/**
		 * The chooser accepts only directories and opens in the working directory; cancelling or
		 * closing returns without saving, otherwise the chosen path goes to the subclass's
		 * saveData.
		 */
		public void actionPerformed( ActionEvent e ){
			
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle( "Save To" );
		    chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
			
	        String dir = System.getProperty( "user.dir" );
	        chooser.setCurrentDirectory( new File( dir ) );

	        if ( chooser.showSaveDialog( HistoryPanel.this ) != JFileChooser.APPROVE_OPTION ) {
	        	return;
	        }

	        File file = chooser.getSelectedFile();
	        
			String directoryName = file.getPath();
			
			HistoryPanel.this.saveData( directoryName );
		}
	}

	class ChartMouseListener extends MouseAdapter {
		public void mouseClicked( MouseEvent e ) {

			int buttonNo = e.getButton();

			// Only a single click of the third button opens the menu; the event's coordinates
			// position it on the panel itself.
			if ( buttonNo == MouseEvent.BUTTON3 && e.getClickCount() == 1 ) {
				HistoryPanel.this.rightClickMenu( HistoryPanel.this, e.getX(), e.getY() );
			}
		}
	}
	
	private class PrintPlotAction extends AbstractAction {
		public PrintPlotAction() {
			super( "Print Plot" );
		}
		
		public void actionPerformed( ActionEvent e ){
			PrinterJob printJob = PrinterJob.getPrinterJob();
				
			// PlotPageable gives the job exactly one page whose Printable is this panel; any
			// exception from print is shown in an error dialog instead of being thrown on.
			printJob.setPageable( new PlotPageable( printJob.defaultPage() ) );
	
			if ( printJob.printDialog() ) {
				try {
					printJob.print();
				}
				catch ( Exception ex ) {
					ErrorDisplay.display( "Print Error: " + ex.getMessage(), "Printing Error" );
				}
			}
		}
			
	}
	
	private class PlotPageable implements Pageable {
		private PageFormat format;
		
		public PlotPageable( PageFormat format ) {
			this.format = format;
			// Changes the format passed in, here the job's default page, to portrait.
			format.setOrientation( PageFormat.PORTRAIT );
		}
		
		public int getNumberOfPages() {
	        return 1;
	    }
		
	    public PageFormat getPageFormat( int pageIndex ) {
	        return format;
	    }

	    public Printable getPrintable( int pageIndex ) throws IndexOutOfBoundsException {
	        return HistoryPanel.this;
	    }
	}
	
	/**
	 * The panel is resized and validated so its layout matches the requested size before it paints
	 * into a white-cleared RGB image; afterwards it is set back to the preferred size read at the
	 * start. The width and height come back from the component and must be positive for
	 * BufferedImage.
	 */
	public BufferedImage getImage( int width, int height ) {
		
		Dimension oldSize = getPreferredSize();
		setSize( new Dimension( width, height ) );
		validate();
		
		int w = getWidth();
	    int h = getHeight();
	    BufferedImage image = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB );
	    
	    java.awt.Graphics2D graph = image.createGraphics();
	    AffineTransform trans = AffineTransform.getTranslateInstance( 0.0, 0.0 );
	    
	    graph.setClip( 0, 0, w, h );
	    graph.setBackground( Color.white );
	    graph.clearRect( 0, 0, w, h );
	    graph.setTransform( trans );
	    
	    paintAll( graph );
	    
	    setSize( oldSize );
	    revalidate();

	    return image;
	}
	
	public boolean isPlot() {
		return isPlot;
	}
	
	protected void setIsPlot( boolean plot ) {
		isPlot = plot;
	}

	public int print( Graphics graphics, PageFormat pageFormat, int pageIndex ) throws PrinterException {
        // Only page 0 exists, matching PlotPageable's page count of one.
        if ( pageIndex >= 1 ) {
            return NO_SUCH_PAGE;
        }

        BufferedImage image = getImage( 600, 400 );
        int width = image.getWidth();
        int height = image.getHeight();

        Graphics2D graph2D = (Graphics2D) graphics;
        double scalex = pageFormat.getImageableWidth() / width;
        double scaley = pageFormat.getImageableHeight() / height;
        // One factor on both axes keeps the 600x400 aspect ratio; e.g. an imageable area of
        // 468x648 gives scalex 0.78 and scaley 1.62, so 0.78 is used and the image fills 468x312
        // from the imageable origin.
        double scale = Math.min( scalex, scaley );
        graph2D.translate( pageFormat.getImageableX(), pageFormat.getImageableY() );
        graph2D.scale( scale, scale );
        graph2D.setClip( 0, 0, width, height );
        int curHeight = 0;
        int curWidth = 0;

        if ( image != null ) {
            drawBufferedImage( image, graph2D, curWidth, curHeight );
            curWidth += image.getWidth();
        }

        return PAGE_EXISTS;
    }
	
	private void drawBufferedImage( BufferedImage image, Graphics2D graphics, int x, int y ) {
        graphics.drawImage( image, x, y, new ImageObserver() {
            public boolean imageUpdate( Image img, int infoflags, int x, int y, int width, int height ) {
                return true;
            }
        } );
    }
	
	/**
	 * With firstDiff set, the first time stamp is dropped so that time[i+1] lines up with
	 * y[i+1]-y[i] from getDataSeries. A null series passes through; a non-null one needs at least
	 * one element, since the new array has length minus one.
	 */
	protected double[] getTimeSeries( PlotData data ) {
		
		double[] time = data.getTimeSeries();

		if ( time == null ) {
			return null;
		}
		
		if ( firstDiff ) {
			double[] fTime = new double[ time.length - 1 ];
			
			for ( int i = 0; i < fTime.length; i++ ) {
				fTime[i] = time[ i + 1 ];
			}
			
			return fTime;
		}
		
		return time;
	}
	
	protected double[] getDataSeries( PlotData data ) {
		
		double[] y = data.getDataSeries();

		if ( y == null ) {
			return null;
		}
		
		if ( firstDiff ) {
			double[] fY = new double[ y.length - 1 ];
			
			// Each output element is the step from one sample to the next, e.g. y = {2, 5, 4}
			// gives {3, -1}.
			for ( int i = 1; i <= fY.length; i++ ) {
				fY[i - 1] = y[i] - y[i - 1];
			}
			
			return fY;
		}
		
		
		return y;		
	}
	
	
	/**
	 * The flag is set before the chart is rebuilt, so series read through getTimeSeries and
	 * getDataSeries afterwards reflect it; the boolean from createChart is not checked.
	 */
	public void firstDifferencePlot( boolean doFirstDiff ) {
		firstDiff = doFirstDiff;
		
		remove( chart );
		createChart();
		
	}
	
	/**
	 * Derives axis bounds and tick spacing for a value range at a given number of decimal places.
	 */
	protected class MinMaxCalculator {
	
		private double minVal;
		private double maxVal;
		private double precVal;
		
	
		public MinMaxCalculator( double minValue, double maxValue, int precision ) {
			SimpleRounder sr = new SimpleRounder( 5.0 );
			ScalarRange range = sr.getRange( minValue, maxValue );
			
			maxVal = range.getMax();
			minVal = range.getMin();
			// One unit at the given precision, e.g. precision 2 gives 0.01.
			precVal = 1.0 / Math.pow( 10.0, precision );
			
			// widen the range until it spans at least one unit of precision
			while ( ( maxVal - minVal ) < precVal ) {
				
				// E.g. at precision 2 with a range that comes back as 3 to 3, one pass gives 2.99
				// to 3.01, a span of 0.02.
				maxVal += precVal;
				minVal -= precVal;
			}
		}
		
		public double getMinValue() {
			return minVal;
		}
		
		public double getMaxValue() {
			return maxVal;
		}
		
		/**
		 * The tick starts at a tenth of the span and grows by another tenth until span/tick is at
		 * most 5, e.g. span 1.0 gives 0.1 (ratio 10), then 0.2 (ratio 5); it is then rounded to a
		 * whole multiple of precVal.
		 */
		public double getNumSpacing() {
			double range = Math.abs( maxVal - minVal );
			double tic = range / 10.0;
			double val = range / tic;
			
			while ( val > 5.0 ) {
				tic += range / 10.0;
				val = range / tic;
			}
			
			// dividing by precVal, convert to number of ticks on range
			tic = tic / precVal;
			tic = Math.round( tic );
			
			// put it back in the original scale
			tic = tic * precVal;
			
			// Rounding gives zero when the tick is under half of precVal, e.g. span 0.01 at
			// precision 2 gives 0.002, which is 0.2 units and rounds to 0, so the spacing becomes
			// 0.01.
			if ( tic == 0.0 ) {
				tic = precVal;
			}
			
			return tic;
		}	
	} // class MinMaxCalculator

}
