/*
 * Builds a window of time-history plots for a set of DoubleNode items over a start and end time,
 * and rebuilds those plots as the view changes. Nodes become PlotData entries in allPlotData
 * through prepareData, each with a color. createPlotPanel then turns that list into HistoryPanel
 * objects in plots, inside a fresh scroll pane, and lineUpPlots aligns their left edges. The
 * constructor hands the first build to a background thread, which adds the menus and enables the
 * disabled buttons only if data was found. The static viewers list and the static plotSettings are
 * shared by every open viewer, and printing either puts two plots on each page or stretches all of
 * them onto one page.
 */
import ca.syberia.uitools.layout.VerFlowLayout;
import ca.syberia.util.ErrorDisplay;

import com.klg.jclass.chart.PlotArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class HistoryViewer
	extends JFrame implements DropTargetListener, Printable {
		
	/**
	 * Open viewers, in creation order: the constructor adds each one last, dispose(boolean)
	 * removes it, and getUniqueTitle scans it.
	 */
	public static ArrayList viewers = new ArrayList();	
	
	/**
	 * One PlotData per node object, since prepareData replaces any entry for the same node; every
	 * plot rebuild and every delete or time change works from this list.
	 */
	protected Vector allPlotData = new Vector();
	private JScrollPane scrollPane;
	private boolean finalStatus;
	/**
	 * The time window given to every PlotData and plot; ChangeTimesAction resets both ends.
	 */
	double startTime;
	double endTime;
	/**
	 * Set to false only when the background thread's first build finds no data; success() reports
	 * it.
	 */
	boolean success = true;
	private DropTarget dropTarget;
	protected JPanel plotPanel;
	/**
	 * Shared by all viewers: read once per viewer in applyPlotSettings, and written back when the
	 * view changes and when a window closes.
	 */
	protected static PlotSettings plotSettings = new PlotSettings();
	
	// Used to keep track of the colors for the plots.
	private static Color[] colorValues = {new Color(255, 0, 0),
				  new Color(255, 200, 0),
				  new Color(0, 0, 255),
				  new Color(255, 0, 255),
				  new Color(0, 255, 0),
				  new Color(128, 128, 128)};
	/**
	 * Next slot in colorValues for this viewer; it wraps to 0 after the last color and is never
	 * reset, so recoloring carries on from where it stopped.
	 */
	private int colorIndex = 0;
	
	// Variables used by the Menu's
	private JMenuBar menuBar = new JMenuBar();
	/**
	 * HistoryPanels in display order, with successful plots first and failed ones after; saving,
	 * printing, lining up and the delete menu all read this list.
	 */
	protected Vector plots = new Vector();
	/**
	 * Rebuilt each time the Data menu opens, so it always lists the current plots.
	 */
	protected JMenu deletePlotsMenu;
	protected JMenu dataMenu;
	
	
	// Variables to hold the user interface controls;
	private JButton plotButton;
	
	// Variables used to control which plots are shown;
	protected int plotType = 0;
	/**
	 * Indexed by the plot type constants below; used for the View menu labels and for the text of
	 * the plot button.
	 */
	protected static String[] plotTypeTitles = {"Single Plots", "Combine Plots", "Combine All Plots"};
	private static final int SINGLE_PLOTS = 0;
	private static final int SINGLE_VARIABLE_PLOTS = 1;
	private static final int COMBINE_ALL_PLOTS = 2;
	/**
	 * True only while in COMBINE_ALL_PLOTS; it makes setColor give every data item its own color
	 * instead of copying one from an item with the same node name.
	 */
	private boolean combineAllPlots = false;
	private JButton scrollButton;
	
	// Variables used to determine the layout type
	protected int layoutType = 0;
	/**
	 * Indexed by SCROLL and STRETCH; the scroll button shows the title of the mode it switches to,
	 * not the current one.
	 */
	private static String[] scrollTitles = {"Scroll", "Fit To Window"};
	private static final int SCROLL = 0;
	private static final int STRETCH = 1;
	
	// Variables used to determine which threshold to display
	public static int DEFAULT_THRESHOLDS = 0;
	/**
	 * Values 0 to 2 also index thresholdList and match the cases in ThresholdAction, so the three
	 * must stay in step.
	 */
	public static int ALL_THRESHOLDS = 1;
	public static int NO_THRESHOLDS = 2;
	protected int thresholdChoice = DEFAULT_THRESHOLDS;
	// Strings used to label the threshold menu choices
	protected static final String[] thresholdList = {
		"Default","All","None"};
	
	// Variables used to determine whether or not to plot the first difference
	protected boolean firstDiff = false;
	/**
	 * Mirrors firstDiff; createPlotPanel sets it again after each rebuild.
	 */
	protected JCheckBox firstDiffCheck;
	
	
	// Variables used to hold the user interface controls
	protected JButton closeButton;
	/**
	 * Fills the center of the frame until activatePanel removes it; if the first build fails it
	 * stays.
	 */
	protected JLabel loadLabel;
	
	
	/**
	 * Order matters here: the times are set before prepareData because each PlotData is built with
	 * them, applyPlotSettings runs before createButtonPanel because the button labels depend on
	 * plotType and layoutType, and the thread starts only after the buttons exist because
	 * createPlotPanel uses firstDiffCheck and plotButton. ith is the first number tried for the
	 * title.
	 */
	public HistoryViewer(ArrayList nodes, double start, double end, int ith) {

		setIcon();
		setStartTime(start);
		setEndTime(end);
		dropTarget = new DropTarget(this, this);
		setTitle(getUniqueTitle(ith));
		Container content = getContentPane();
		
		prepareData(nodes);							// Create data vector		
		applyPlotSettings();						// Apply the Plot Settings
		// The first plot build runs on this separate thread, not on the event thread, while the
		// disabled buttons and the loading label are shown.
		Thread plotThread = new Thread(new PlotRunnable());	// Define the plotting thread
		JPanel buttonPanel = createButtonPanel();	// Create Button panel on the bottom of the frame
		content.add(buttonPanel, BorderLayout.SOUTH);
		loadLabel = new JLabel("Loading...");		// This label will be displayed while the plot is being loaded

		content.add(loadLabel, BorderLayout.CENTER);
		plotThread.start();							// Create the plot inside the plotThread
		addWindowListener(new WindowCloser());		
		pack();
		
		// Puts the top-left corner one third of the way across and down, e.g. a 1920x1080 screen
		// gives (640, 360); the fixed 600x400 size then replaces the packed size.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = screen.width / 3;
		int y = screen.height / 3;
		setLocation(x, y);
		setSize(new Dimension(600, 400));

		// Registered only after the title is chosen, so getUniqueTitle never compares the new
		// window against itself.
		viewers.add(this);
		show();
	}
	
	/**
	 * Called by PlotRunnable once the first build succeeds; it enables the four controls that
	 * createButtonPanel left disabled.
	 */
	protected void activatePanel() {
		firstDiffCheck.setEnabled(true);
		scrollButton.setEnabled(true);
		closeButton.setEnabled(true);
		plotButton.setEnabled(true);
		Container content = getContentPane();
		content.remove(loadLabel); 
	}
	
	/**
	 * Loads drag.GIF from this class's resource location; if it is missing, the frame keeps its
	 * default icon.
	 */
	private void setIcon() {
		URL url = getClass().getResource("drag.GIF");
		Image image = null;
		
		if (url != null) {
			image = Toolkit.getDefaultToolkit().getImage(url);
		}
		
		if (image != null) {
			setIconImage(image);
		}
	}
	
	/**
	 * Copies the shared settings into this viewer's state. Only single or single-variable plots
	 * can be chosen here, since the settings hold a single-history flag and not the combine-all
	 * mode.
	 */
	protected void applyPlotSettings() {
		PlotSettings settings = getPlotSettings();
		
		if (settings.getSingleHistory()) {
			plotType = SINGLE_PLOTS;
		}
		else {
			plotType = SINGLE_VARIABLE_PLOTS;
		}
		
		if (settings.scroll()) {
			layoutType = SCROLL;
		}
		else {
			layoutType = STRETCH;
		}
		thresholdChoice = settings.getShowThreshold();
		firstDiff = settings.getDoFirstDifferences();
	}	
	
	/**
	 * If an open viewer already has the title "History Viewer ith" (case ignored), ith+1 is tried
	 * instead, and so on until no open viewer has it, e.g. 2 becomes "History Viewer 3".
	 */
	private String getUniqueTitle(int ith) {
		String title = "History Viewer " + ith;
		for (int i = 0; i < viewers.size(); i++) {
			HistoryViewer viewer = (HistoryViewer) viewers.get(i);
			if (viewer.getTitle().equalsIgnoreCase(title)) {
				title = "History Viewer " + ++ith;
				// Setting i to -1 restarts the scan at index 0 after the increment, so viewers
				// already passed are checked again against the new title.
				i = -1;
			}
		}
		return title;
	}	
	
	/**
	 * Called only after a successful first build, so a viewer that found no data gets no menu bar.
	 */
	protected void createMenu() {
		setJMenuBar(menuBar);
				
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileMenu.add(new SaveAllAction());
		fileMenu.addSeparator();
		fileMenu.add(new PrintAllAction());
		fileMenu.addSeparator();
		fileMenu.add(new ExitAction());
		menuBar.add(fileMenu);
		
		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic(KeyEvent.VK_V);
		viewMenu.add(new PlotComboAction(SINGLE_PLOTS));
		viewMenu.add(new PlotComboAction(SINGLE_VARIABLE_PLOTS));
		viewMenu.add(new PlotComboAction(COMBINE_ALL_PLOTS));
		viewMenu.addSeparator();

		JMenu thresholdMenu = new JMenu("Show Thresholds");
		thresholdMenu.add(new ThresholdAction(DEFAULT_THRESHOLDS));
		thresholdMenu.add(new ThresholdAction(ALL_THRESHOLDS));
		thresholdMenu.add(new ThresholdAction(NO_THRESHOLDS));		
		viewMenu.add(thresholdMenu);

		menuBar.add(viewMenu);

		// Create the Data Menu 
		dataMenu = new JMenu("Data");
		dataMenu.setMnemonic(KeyEvent.VK_D);		
		dataMenu.add(new ChangeTimesAction());
		dataMenu.addMenuListener(new DataMenuListener());
		menuBar.add(dataMenu);
	}
	
	/**
	 * Throws away the old scroll pane and panel and builds new ones for the current plotType. It
	 * returns false only when the chosen builder finds no data. An unknown type leaves the panel
	 * empty and returns false.
	 */
	protected boolean createPlotPanel() {
		
		if (scrollPane != null) {
			getContentPane().remove(scrollPane);
		}

		plotPanel = new JPanel(new VerFlowLayout());
		plotPanel.setBackground(Color.white);

		boolean success = false;
		
		switch (plotType) {
			case SINGLE_PLOTS :
				success = createSinglePlots();
				break;
			case SINGLE_VARIABLE_PLOTS :
				success = createSingleVariablePlots();
				break;
			case COMBINE_ALL_PLOTS :
				success = combineAllPlots();
				break;
			default :
				break;
		}

		
		
		// Keeps the panel's height but gives it no width of its own, so with the horizontal scroll
		// bar off its width comes from the scroll pane and not from the plots.
		plotPanel.setPreferredSize(new Dimension(0, (int) plotPanel.getPreferredSize().getHeight()));
		int verScroll;
		if (layoutType == SCROLL) {
			verScroll = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
		}
		else {
			verScroll = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
		}
		scrollPane = new JScrollPane(plotPanel, 
										verScroll, 
										ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		firstDiffCheck.setSelected(firstDiff);
		
		// After a single-variable rebuild, the plot button offers "Single Plots" and combine mode
		// is cleared; changePlotType sets these for the other types.
		if (plotType == SINGLE_VARIABLE_PLOTS) {
			combineAllPlots = false;
			plotButton.setText(plotTypeTitles[SINGLE_PLOTS]);
		}
		
		return success;
	}
	
	/**
	 * Makes one SingleHistoryPlot per PlotData, in allPlotData order, and returns false when there
	 * is no data.
	 */
	private boolean createSinglePlots() {
			
		plots.removeAllElements();
		ArrayList failedPlots = new ArrayList();
		
		if (allPlotData.size() > 0) {
			Iterator iter = allPlotData.iterator();
			while (iter.hasNext()) {
				PlotData data = (PlotData) iter.next();
				SingleHistoryPlot hPanel = new SingleHistoryPlot(data, startTime, endTime, thresholdChoice, firstDiff);
				if (!hPanel.success()) {
					failedPlots.add(hPanel);
				}
				else {
					addThePlot(hPanel);
				}
			}
			// Failed plots are placed after the successful ones
			addFailedPlots(failedPlots);
			return true;		
		} // end allPlotData
		else {
			return false;
		}
	}
	
	/**
	 * Two passes: find the largest left offset among the plot areas, then give every area that
	 * offset. For example, offsets 40, 55 and 48 all become 55, so the plotting regions start at
	 * the same x. Callers run it after validate() and then validate again.
	 */
	protected void lineUpPlots() {
		Iterator iter = plots.iterator();
		int left = 0;
		while (iter.hasNext()) {
			HistoryPanel panel = (HistoryPanel) iter.next();
			PlotArea area = panel.getPlotArea();
			if (area.getLeft() > left) {
				left = area.getLeft();
			}
		}
		
		iter = plots.iterator();
		while (iter.hasNext()) {
			HistoryPanel panel = (HistoryPanel) iter.next();
			PlotArea area = panel.getPlotArea();
			area.setLeft(left);
		}
	}
	
	/**
	 * In SCROLL mode each plot keeps its preferred height and gets zero width. In STRETCH mode it
	 * asks for no size at all, which leaves its height to the layout and the window.
	 */
	private void addThePlot(HistoryPanel hPanel) {
		plots.add(hPanel);
		plotPanel.add(hPanel);
		if (layoutType == SCROLL) {
			hPanel.setPreferredSize(new Dimension(0, (int) hPanel.getPreferredSize().getHeight()));
		}
		else {
			hPanel.setPreferredSize(new Dimension(0, 0));
		}
	}
	
	/**
	 * Makes one plot per variable name, ignoring case, with null names treated as "". For example,
	 * "Temp", null, "temp", "Volt" sort to "", "Temp", "temp", "Volt" and give three plots, the
	 * "Temp" one holding two data items. It returns false only when there is no data.
	 */
	private boolean createSingleVariablePlots() {
		
		plots.removeAllElements();
		
		if (allPlotData.size() == 0) {
			return false;
		}
			
		ArrayList varList = new ArrayList();
		// Create an array list of all the variable names and sort it;
		Iterator iter = allPlotData.iterator();
		
		while (iter.hasNext()) {
			PlotData data = (PlotData) iter.next();
			String name = data.getVariableName();
			if (name == null) {
				name = "";
			}
			varList.add(name);
		}
		
		if (varList.size() == 0) {
			return false;
		}
		
		Collections.sort(varList, String.CASE_INSENSITIVE_ORDER);
		// Now take each variable name in order and plot it
		String previousName = ".";
		String var;
			
		ArrayList failedPlots = new ArrayList();
		
		for (int i = 0; i < varList.size(); i++) {
			var = (String) varList.get(i);

			// After the sort, equal names sit next to each other and previousName holds the one before.
			// Only one plot is made per name, compared ignoring case, and it is filled with every
			// data item for that name.
			if (!stringsAreEqual(var, previousName)) {
				// search the allPlotData vector to find plotdata with var;
				Vector list = collectPlotDataByVariable(var);
				HistoryPanel hPanel = new SingleVariablePlot(list, startTime, endTime, thresholdChoice, firstDiff);
				if (hPanel.success()) {
					addThePlot(hPanel);
				}
				else {
					failedPlots.add(hPanel);
				}
				previousName = var;
			}
		}
		addFailedPlots(failedPlots);
		return true;		
	}

	
	/**
	 * Puts every data item into one CombineAllPlots panel built from a copy of allPlotData. Unlike
	 * the other builders, it adds the panel without checking success().
	 */
	private boolean combineAllPlots() {
		plots.removeAllElements();

		if (allPlotData.size() == 0) {
			return false;
		}
		Vector allData = new Vector();
		Iterator iter = allPlotData.iterator();
		while (iter.hasNext()) {
			allData.add(iter.next());
		}
		
		HistoryPanel hPanel = new CombineAllPlots(allData, startTime, endTime, thresholdChoice, firstDiff);
		addThePlot(hPanel);
		return true;

	}
	
	/**
	 * Failed panels are still added to plots and to the panel, so they are shown and can be
	 * deleted from the Data menu.
	 */
	private void addFailedPlots(ArrayList failedPlots) {
		for (int i = 0; i < failedPlots.size(); i++) {
			HistoryPanel plot = (HistoryPanel) failedPlots.get(i);
			addThePlot(plot);
		}
	}
	
	/**
	 * A linear scan of allPlotData that uses stringsAreEqual, so case is ignored and null matches
	 * "".
	 */
	private Vector collectPlotDataByVariable(String var) {
		Vector list = new Vector();		
		Iterator iter = allPlotData.iterator();
		
		while (iter.hasNext()) {
			PlotData data = (PlotData) iter.next();
			if (stringsAreEqual(data.getVariableName(),var)) {
				list.add(data);
			}
		}
		return list;
	}
	
	/**
	 * Case-insensitive equality in which null and "" count as equal; identical references,
	 * including two nulls, return at once.
	 */
	private boolean stringsAreEqual(String s1, String s2) {
		if (s1 == s2) {
			return true;
		}
		
		if (s1 == null) {
			s1 = "";
		}
		if (s2 == null) {
			s2 = "";
		}
		
		return s1.equalsIgnoreCase(s2);
	}
	
	private void prepareData(ArrayList nodes) {
		for (int i = 0; i < nodes.size(); i++) {
			DoubleNode node = (DoubleNode) nodes.get(i);
			prepareData(node);
		}
	}
	
	/**
	 * Identity (==) decides whether a node is already present. The break right after remove stops
	 * the iterator from being used once the Vector has changed. The new data goes to the end, so a
	 * re-added node moves to the last place. setColor runs before the add so the new item cannot
	 * match itself.
	 */
	private void prepareData(DoubleNode node) {
		
		Iterator iter = allPlotData.iterator();
		
		while (iter.hasNext()) {
			PlotData data = (PlotData) iter.next();
			if (data.getNode() == node) {
				// Remove the old data
				allPlotData.remove(data);
				break;
			}
		}

		PlotData data = new PlotData(node, startTime, endTime);
		setColor(data);
	
		allPlotData.add(data);		
	}


	protected void setStartTime(double time) {
		startTime = time;
	}
	
	protected void setEndTime(double time) {
		endTime = time;
	}
	
	protected double getStartTime() {
		return startTime;
	}
	
	protected double getEndTime() {
		return endTime;
	}	
	
	/**
	 * Copies the color of the first existing item whose node name matches, ignoring case, unless
	 * combine mode is on. Otherwise it takes the next palette color: with colorIndex at 6 it wraps
	 * to 0, assigns red and leaves the index at 1.
	 */
	private void setColor(PlotData newData) {
		
		/* Search through all of the known plot data and see if we find a data
			with the same node name, if we do then assign it the same color;
		*/
		Iterator iter = allPlotData.iterator();
		PlotData data;
		
		while (iter.hasNext()) {			
			data = (PlotData) iter.next();
			if (stringsAreEqual(data.getNode().getName(), newData.getNode().getName())) {
				// Found the same node
				if (!combineAllPlots) {
					newData.setColor(data.getColor());			
					return;
				}
			}
		}
		
		// Didn't find the same name, so take the next color, wrapping around
		// at the end of the list.
		if (colorIndex == colorValues.length) {
			colorIndex = 0;
		}
		newData.setColor(colorValues[colorIndex++]);
	}
	
	/**
	 * Recolors in list order while every item is still in allPlotData. Outside combine mode, the
	 * first item with a given name matches itself and keeps its color, and later items with that
	 * name copy it. In combine mode each item takes a fresh palette color.
	 */
	private void resetColors() {
		Iterator iter = allPlotData.iterator();
		
		while (iter.hasNext()) {
			PlotData data = (PlotData) iter.next();
			setColor(data);
		}
	}

	/**
	 * All four controls start disabled until activatePanel runs; the scroll and plot buttons are
	 * labelled with the mode they switch to.
	 */
	private JPanel createButtonPanel() {

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		firstDiffCheck = new JCheckBox("Plot First Difference");
		firstDiffCheck.setSelected(firstDiff);
		firstDiffCheck.addActionListener(new FirstDiffCheckboxAction());
		firstDiffCheck.setEnabled(false);
		buttonPanel.add(firstDiffCheck);
		
		if (layoutType == SCROLL) {
			scrollButton = new JButton(scrollTitles[STRETCH]);
		}
		else {
			scrollButton = new JButton(scrollTitles[SCROLL]);
		}
		scrollButton.setPreferredSize(new Dimension(120,30));
		scrollButton.addActionListener(new ScrollButtonAction());
		scrollButton.setEnabled(false);
		buttonPanel.add(scrollButton);

		if (plotType == SINGLE_PLOTS) {
			plotButton = new JButton(plotTypeTitles[SINGLE_VARIABLE_PLOTS]);
		}
		else {
			plotButton = new JButton(plotTypeTitles[SINGLE_PLOTS]);
		}
		plotButton.setPreferredSize(new Dimension(120,30));
		plotButton.addActionListener(new PlotButtonAction());
		plotButton.setEnabled(false);
		buttonPanel.add(plotButton);

		closeButton = new JButton("Close");
		closeButton.setPreferredSize(new Dimension(100,30));
		closeButton.addActionListener(new OkButtonAction());
		closeButton.setEnabled(false);
		buttonPanel.add(closeButton);

		return buttonPanel;
	}
	
	/**
	 * Updates the mode, button text and shared setting before rebuilding. resetColors runs after
	 * combineAllPlots is set, so combine mode gets distinct colors; switching to single plots
	 * keeps the current colors.
	 */
	protected void changePlotType(int type) {

		plotType = type;
		switch (plotType) {
			case SINGLE_PLOTS :
				combineAllPlots = false;
				plotButton.setText(plotTypeTitles[SINGLE_VARIABLE_PLOTS]);
				plotSettings.setSingleHistory(true);
				break;
			case SINGLE_VARIABLE_PLOTS :
				combineAllPlots = false;
				resetColors();
				plotButton.setText(plotTypeTitles[SINGLE_PLOTS]);
				plotSettings.setSingleHistory(false);
				break;
			case COMBINE_ALL_PLOTS :
				combineAllPlots = true;
				resetColors();
				plotButton.setText(plotTypeTitles[SINGLE_PLOTS]);
				plotSettings.setSingleHistory(false);
				break;
		}

		createPlotPanel();
		validate();
		lineUpPlots();
		validate();
	}	
	
	/**
	 * Stores the new layout, relabels the button to offer the other mode and saves the choice in
	 * the shared settings before rebuilding.
	 */
	protected void changePlotLayout(int type) {
		
		layoutType = type;
		switch (layoutType) {
			case SCROLL :
				scrollButton.setText(scrollTitles[STRETCH]);
				getPlotSettings().setScroll(true);
			break;
			case STRETCH :
				scrollButton.setText(scrollTitles[SCROLL]);
				getPlotSettings().setScroll(false);
			break;
		}
		createPlotPanel();
			
		validate();
		lineUpPlots();			
		validate();		
	}
	
	
	/**
	 * Writes this window's layout, plot type and threshold into the shared settings before
	 * closing; the first-difference choice is saved when it is toggled instead.
	 */
	public void closeWindow() {
		setPlotSettings();
		dispose(true);
	}
	
	public boolean success() {
		return success;
	}
	

	/**
	 * Removes the window from viewers so later titles can reuse its number.
	 */
	protected void dispose(boolean success) {
		viewers.remove(this);
		finalStatus = success;
		super.dispose();
	}
	
	// DropTargetListener methods
	public void dragEnter(DropTargetDragEvent dtde) { }
	public void dragExit(DropTargetEvent dte) { }
	public void dragOver(DropTargetDragEvent dtde) { }
	public void drop(DropTargetDropEvent dtde) {
		// The drop is accepted before its data is read, and completed once the node is added.
		dtde.acceptDrop(dtde.getDropAction());
		Transferable trans = dtde.getTransferable();
		
		Object obj = null;
		try {

			// The flavor is built from NaqsNode.class; only DoubleNode and StationNode results
			// lead to a rebuild and dropComplete, and any other object is ignored.
			obj = trans.getTransferData(new DataFlavor(NaqsNode.class, "DoubleNode"));
						
		} catch (UnsupportedFlavorException e) {
			System.out.println("Unsupported Flavor; message: "+e.getMessage());
			return;
		} catch (IOException ioe) {
			System.out.println("IOException on drop; message: "+ioe.getMessage());
			return;
		}

		if (obj == null) {
			return;
		}
		
		if (obj instanceof DoubleNode) {
			DoubleNode node = (DoubleNode) obj;
			prepareData(node);
			createPlotPanel();
			validate();
			lineUpPlots();
			validate();		
			dtde.dropComplete(true);
		}
		else if (obj instanceof StationNode) {
			StationNode sNode = (StationNode) obj;
			ArrayList nodes = sNode.getNodes();
			prepareData(nodes);
			
			createPlotPanel();
			validate();
			lineUpPlots();
			validate();		
			dtde.dropComplete(true);
		}
	}

	/**
	 * The same path as a dropped node, for callers in code: replace or append the data, rebuild
	 * and line up.
	 */
	public void addNode(DoubleNode node) {
		prepareData(node);
		createPlotPanel();
		validate();
		lineUpPlots();
		validate();		
	}

	public void addNodes(ArrayList nodes) {
		prepareData(nodes);
		createPlotPanel();
		validate();
		lineUpPlots();
		validate();		
	}

	public void dropActionChanged(DropTargetDragEvent dtde) { }

	/**
	 * Closing from the title bar goes through closeWindow, so the settings are saved just as with
	 * the Close button.
	 */
	class WindowCloser extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == HistoryViewer.this) {
				closeWindow();
			}
		}
	}

	class OkButtonAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			closeWindow();
		}
	}
	
	/**
	 * Toggles between single and single-variable plots; from combine-all mode it goes to single
	 * plots.
	 */
	class PlotButtonAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (plotType == SINGLE_PLOTS) {
				changePlotType(SINGLE_VARIABLE_PLOTS);
			}
			else {
				changePlotType(SINGLE_PLOTS);
			}
		}
	}
	
	class ScrollButtonAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (layoutType == SCROLL) {
				changePlotLayout(STRETCH);
			}
			else {
				changePlotLayout(SCROLL);
			}
		}
	}	

	/**
	 * Each panel in plots, failed ones included, is asked to save its data into the chosen
	 * directory; the chooser starts in the working directory.
	 */
	private class SaveAllAction extends AbstractAction {
		public SaveAllAction() {
			super("Save All Data");
		}

		// A single directory will be chosen for all of the data to be collected
		// into
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle("Save To");
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			String dir = System.getProperty("user.dir");
			chooser.setCurrentDirectory(new File(dir));

			if (chooser.showSaveDialog(HistoryViewer.this) != JFileChooser.APPROVE_OPTION) {
				return;
			}

			File file = chooser.getSelectedFile();
			String directoryName = file.getPath();

			// Now loop through the plots and save their data	
			Iterator iter = plots.iterator();
			
			while (iter.hasNext()) {
				HistoryPanel plot = (HistoryPanel) iter.next();

				plot.saveData(directoryName);
			}
		}
	}


	/**
	 * Print errors are shown in a dialog; cancelling the dialog prints nothing.
	 */
	private class PrintAllAction extends AbstractAction {
		public PrintAllAction() {
			super("Print All Plots");
		}

		public void actionPerformed(ActionEvent e) {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			printJob.setPageable(new PlotPageable(printJob.defaultPage()));
			if (printJob.printDialog()) {
				try {
					printJob.print();
				} catch (Exception ex) {
					ErrorDisplay.display("Print Error: " + ex.getMessage(), "Printing Error");
				}
			}
		}
	}

	/**
	 * Uses the same portrait format for every page and routes every page to this frame's print
	 * method.
	 */
	private class PlotPageable implements Pageable {
		private PageFormat format;

		public PlotPageable(PageFormat format) {
			this.format = format;
			format.setOrientation(PageFormat.PORTRAIT);
		}

		// Two plots are printed on each page
		public int getNumberOfPages() {
			// Rounds up, e.g. 5 plots give 2 and then 3 pages.
			int retVal = plots.size() / 2;
			if (plots.size() % 2 > 0) {
				retVal++;
			}
			return retVal;
		}

		public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
			return format;
		}

		public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
			return HistoryViewer.this;
		}
	}	
	
	/**
	 * Keeps only panels whose isPlot() is true; both print paths index this list, not plots.
	 */
	private ArrayList getActualPlots() {
		ArrayList list = new ArrayList();
	
		for (int i = 0; i < plots.size(); i++) {
			HistoryPanel plot = (HistoryPanel) plots.get(i);
			if (plot.isPlot()) {
				list.add(plot);
			}		
		}
		return list;
	}
	
	
	/**
	 * Changes the existing panels in place and saves the choice, without rebuilding the panel.
	 */
	protected void setFirstDifferencePlot(boolean setFirstDiff) {
		firstDiff = setFirstDiff;
		plotSettings.setDoFirstDifferences(firstDiff);

		Enumeration enumeration = plots.elements();
		while (enumeration.hasMoreElements()) {
			HistoryPanel panel = (HistoryPanel) enumeration.nextElement();
			panel.firstDifferencePlot(setFirstDiff);
		}		
	}
	
	/**
	 * Prints every plot on page 0 only. Each is rendered 600 wide and one share of the page height
	 * tall, e.g. a height of 792 with 3 plots gives 264 each, and the images are stacked from the
	 * top.
	 */
	public int printStretch(Graphics graphics, PageFormat pageFormat, int pageIndex)
		throws PrinterException {

		if (pageIndex > 0) {
			return(Printable.NO_SUCH_PAGE);
		}
		int i = 0;
		int width = 0;
		int height = 0;
		ArrayList images = new ArrayList();
		
		BufferedImage image = null;
		
		ArrayList actualPlots = getActualPlots();

		int plotHeight = (int) Math.round(pageFormat.getHeight()/actualPlots.size());
		
		for (i=0; i < actualPlots.size(); i++) {
			HistoryPanel plot = (HistoryPanel) actualPlots.get(i);			
			image = plot.getImage(600, plotHeight);
			height += image.getHeight();
			
			images.add(image);
		}
		
		// With no printable plots the loop never runs, image stays null and no page is printed.
		if (image == null) {
			return(Printable.NO_SUCH_PAGE);
		}
		
		width = image.getWidth();

		Graphics2D graph2D = (Graphics2D) graphics;
		// Scale it so the image isn't too small or too big
		double scalex = pageFormat.getImageableWidth()/width;
		double scaley = pageFormat.getImageableHeight()/height;
		// Taking the smaller ratio keeps the aspect ratio and fits both directions.
		double scale = Math.min(scalex, scaley);
		// Now translate it so that the plot starts at the top left
		graph2D.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		graph2D.scale(scale, scale);

		// Set after scaling, so the clip is in image units and covers exactly the stacked images.
		graph2D.setClip(0,0,width,height);		
		
		int curHeight = 0;
		for (i = 0; i < images.size(); i++) {
			image = (BufferedImage) images.get(i);
			
			drawBufferedImage(image, graph2D, 0, curHeight);
			curHeight += image.getHeight();			
		}
		return (Printable.PAGE_EXISTS);		
	}
		
	/**
	 * In SCROLL mode page k holds printable plots 2k and 2k+1, each rendered at 600x400; for
	 * example, page 1 shows plots 2 and 3. STRETCH mode goes to printStretch.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
		throws PrinterException {

		if (layoutType == STRETCH) {
			return printStretch(graphics, pageFormat, pageIndex);
		}
		
		int plot1 = pageIndex*2;
		int plot2 = plot1+1;
		
		BufferedImage plot1Image = null;
		BufferedImage plot2Image = null;
		
		ArrayList actualPlots = getActualPlots();

		if (plot1 < actualPlots.size()) {
			HistoryPanel p1 = (HistoryPanel) actualPlots.get(plot1);
			plot1Image = p1.getImage(600,400);
			
			if (plot2 < actualPlots.size()) {
				HistoryPanel p2 = (HistoryPanel) actualPlots.get(plot2);
				plot2Image = p2.getImage(600,400);
			}
			
			int width = 0;
			int height = 0;
			
			if (plot1Image != null) {
				width = plot1Image.getWidth();
				height = plot1Image.getHeight();
				
				if (plot2Image != null) {
					height += plot2Image.getHeight();
				}
				
				Graphics2D graph2D = (Graphics2D) graphics;		
				// Scale it so the image isn't too small or too big
				double scalex = pageFormat.getImageableWidth()/width;
				double scaley = pageFormat.getImageableHeight()/height;
				double scale = Math.min(scalex, scaley);
				// Now translate it so that the plot starts at the top left
				graph2D.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

				graph2D.scale(scale, scale);

				graph2D.setClip(0,0,width,height);		

				int curHeight = 0;
				if (plot1Image != null) {
					drawBufferedImage(plot1Image, graph2D, 0, curHeight);
					curHeight = plot1Image.getHeight();
				}
				if (plot2Image != null) {
					drawBufferedImage(plot2Image, graph2D, 0, curHeight);
				}
				return (Printable.PAGE_EXISTS);
			}
			else {
				return (Printable.NO_SUCH_PAGE);
			}
		}
		else {
			return (Printable.NO_SUCH_PAGE);
		}		
	}	
	
	/**
	 * Ignores events that match the current state, so a rebuild happens only on a real change.
	 */
	private class FirstDiffCheckboxAction extends AbstractAction {

		public FirstDiffCheckboxAction() {
			
		}

		public void actionPerformed(ActionEvent e) {
			if (firstDiffCheck.isSelected()) {
				if (firstDiff) {
					// Already set
					return;
				}
				else {
					setFirstDifferencePlot(true);
				}
			}
			else {
				if (!firstDiff) {
					// Already off
					return;
				}
				else {
					setFirstDifferencePlot(false);
				}
			}
			validate();
			lineUpPlots();
			validate();
		}
	}	
	
	public static PlotSettings getPlotSettings() {
		return plotSettings;
	}
	
	/**
	 * Saves layout, plot type and threshold; any plot type other than single plots is saved as not
	 * single history.
	 */
	private void setPlotSettings() {
		PlotSettings pSettings = getPlotSettings();
		
		if (layoutType == SCROLL) {
			pSettings.setScroll(true);
		}
		else {
			pSettings.setScroll(false);		
		}

		if (plotType == SINGLE_PLOTS) {
			pSettings.setSingleHistory(true);
		}
		else {
			pSettings.setSingleHistory(false);
		}
		
		pSettings.setShowThreshold(thresholdChoice);		
	}
	
	
	// Updates these settings based on the ones in the HistoryViewer
	public static void updateSettings(NaqsViewSettings naqsSettings) {
		PlotSettings pSettings = getPlotSettings();

		// The PlotSettings held by naqsSettings is changed field by field in place, not replaced.
		PlotSettings updateSettings = naqsSettings.getPlotSettings();		
		updateSettings.setDuration(pSettings.getDuration());
		updateSettings.setMostRecent(pSettings.getMostRecent());
		updateSettings.setScroll(pSettings.scroll());
		updateSettings.setShowThreshold(pSettings.getShowThreshold());
		updateSettings.setSingleHistory(pSettings.getSingleHistory());
		updateSettings.setStartTime(pSettings.getStartTime());
		updateSettings.setUnitsString(pSettings.getUnitString());
		updateSettings.setDoFirstDifferences(pSettings.getDoFirstDifferences());
	}
	
	/**
	 * The reverse of updateSettings. Open viewers read the shared settings only in their
	 * constructors, so this reaches viewers created later.
	 */
	public static void applySettings(NaqsViewSettings naqsSettings) {
		PlotSettings pSettings = getPlotSettings();
		
		PlotSettings newSettings = naqsSettings.getPlotSettings();
		pSettings.setDuration(newSettings.getDuration());
		pSettings.setMostRecent(newSettings.getMostRecent());
		pSettings.setScroll(newSettings.scroll());
		pSettings.setShowThreshold(newSettings.getShowThreshold());
		pSettings.setSingleHistory(newSettings.getSingleHistory());
		pSettings.setStartTime(newSettings.getStartTime());
		pSettings.setUnitsString(newSettings.getUnitString());
		pSettings.setDoFirstDifferences(newSettings.getDoFirstDifferences());		
	}
	
	
	/**
	 * Closes only this window, by the same path as the Close button.
	 */
	private class ExitAction extends AbstractAction {

		public ExitAction() {
			super("Exit");
		}

		public void actionPerformed(ActionEvent e) {
			closeWindow();
		}
	}	
	
	private class PlotComboAction extends AbstractAction {
	
		private int type;
	
		/**
		 * i indexes plotTypeTitles for the label and is the plot type applied.
		 */
		public PlotComboAction(int i) {
			super(plotTypeTitles[i]);
			type = i;
		}
	
		public void actionPerformed(ActionEvent e) {
		  changePlotType(type);
		}
	}
	
	private class DeletePlotAction extends AbstractAction {
		private HistoryPanel plot;

		public DeletePlotAction(HistoryPanel plot) {
			super(plot.getPlotName());
			this.plot = plot;
		}

		/**
		 * Removes each of the plot's data items from allPlotData and rebuilds, so other plots that
		 * share an item lose it too; null data shows an error and changes nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			Vector datas = plot.getData();
			if (datas == null) {
				String message = "Unable to delete plot: " + plot.getPlotName();
				ErrorDisplay.display(message,"Delete plot failed");
				return;
			}
			
			Iterator iter = datas.iterator();
			while (iter.hasNext()) {
				PlotData data = (PlotData) iter.next();
				if (allPlotData.contains(data)) {
					allPlotData.remove(data);
				}
			}

			createPlotPanel();
			validate();
			lineUpPlots();
			validate();
		}
	}

	private class ChangeTimesAction extends AbstractAction {
		public ChangeTimesAction() {
			super("Change Times");
		}

		public void actionPerformed(ActionEvent e) {

			HistoryDurationDialog dlog = null;
			
			try {
				// The dialog is given the current start and the duration, so it shows the window
				// as it is now.
				dlog = new HistoryDurationDialog(getStartTime(), getEndTime() - getStartTime());
			}
			catch (IOException exc) {
				String error = "Unable to display History Duration Dialog; Error: " + exc.getMessage();
				ErrorDisplay.display(error," Dialog Failure");
				return;
			}
			
			NaqsView.statusBar.push("Recreating plots with new times");
			setStartTime(dlog.getStartTime());
			// The new end is start plus duration, e.g. start 1000 with duration 3600 gives 4600;
			// every PlotData is then reloaded for the new window before the rebuild.
			setEndTime(getStartTime() + dlog.getDuration());
			Iterator iter = allPlotData.iterator();
			while (iter.hasNext()) {
				PlotData data = (PlotData) iter.next();
				data.updateData(getStartTime(), getEndTime());
			}

			createPlotPanel();
			validate();
			lineUpPlots();
			validate();	
			NaqsView.statusBar.pop();			
		}
	}

	private class DataMenuListener implements MenuListener {
		
		public DataMenuListener() {		
		}
		
		// Rebuilds the delete menu from the current plots each time the menu opens
		public void menuSelected(MenuEvent e) {
			if (deletePlotsMenu != null) {
				dataMenu.remove(deletePlotsMenu);
			}
			if (plots.size() == 0) {
				return;
			}
			
			deletePlotsMenu = new JMenu("Delete Plots");

			for (int i = 0; i < plots.size(); i++) {
				deletePlotsMenu.add(new DeletePlotAction((HistoryPanel) plots.get(i)));
			}

			dataMenu.add(deletePlotsMenu);			
		}
		
		public void menuDeselected(MenuEvent e) {
		}
		
		public void menuCanceled(MenuEvent e) {
		}		
		
	}
	
	class ThresholdAction
			extends AbstractAction {
	
		int type;
	
		public ThresholdAction(int aType) {
			// aType also indexes thresholdList for the label, so it must be 0 to 2.
			super(thresholdList[aType]);
			type = aType;
		}
	
		public void actionPerformed(ActionEvent e) {
			
			if (type == thresholdChoice) {
				// Already set.
				return;
			}
			
			switch (type) {
				case 0 :
					thresholdChoice = DEFAULT_THRESHOLDS;
					break;
				case 1 :
					thresholdChoice = ALL_THRESHOLDS;
					break;
				case 2 :
					thresholdChoice = NO_THRESHOLDS;
					break;
			}
			// Saves the choice in the shared settings and rebuilds, since each plot takes the
			// threshold when it is constructed.
			plotSettings.setShowThreshold(thresholdChoice);
			createPlotPanel();
			validate();
			lineUpPlots();
			validate();			
		}
	}	
	
	/**
	 * Draws with an observer that returns true for every update it receives.
	 */
	private void drawBufferedImage(BufferedImage image, Graphics2D graphics, int x, int y) {
		graphics.drawImage(image, x, y, new ImageObserver() {
			public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
				return true;
			}
		});
	}	
	
	private class PlotRunnable implements Runnable {
		
		public PlotRunnable() {
		
		}
		
		/**
		 * Runs off the event thread. plotPanel gets an empty panel first; if no data is found, the
		 * error dialog shows, success becomes false, and the window keeps its loading label,
		 * disabled buttons and no menu.
		 */
		public void run() {		
			plotPanel = new JPanel();
			if (!createPlotPanel()) {
				ErrorDisplay.display("History Viewer failed to retrieve data.", "Data Failure");
				success = false;
				return;
			}			
			createMenu();
			activatePanel();
			
			validate();
			repaint();
			lineUpPlots();
			validate();		
			repaint();
		}
	}

}
