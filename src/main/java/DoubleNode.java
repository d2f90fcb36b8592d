/*
 * Tracks one double-valued monitoring channel: its latest reading, the running minimum and
 * maximum, and the time at which each was seen. setCurrentValues feeds these statistics, and reset
 * collapses them onto the current reading before notifying the node hierarchy. Connection settings
 * and history queries are passed to the SohDataSource, and query failures are turned into
 * user-facing error messages. A right-click menu offers reset, a history viewer and a report. When
 * shown in a table, it first forces a choice of bundle reading if no bundle type is set yet.
 */
import ca.syberia.bundle.SohBundle;
import ca.syberia.bundle.SohBundleFactory;
import ca.syberia.uitools.table.NmxTable;
import ca.syberia.util.ErrorDisplay;
import ca.syberia.util.Format;
import ca.syberia.util.Log;
import ca.syberia.util.NmxDateFormat;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DoubleNode extends NaqsNode{
  private double currentVal = 0.0;
  private double currentTime = 0.0;

  /**
   * Starts at positive infinity so the first accepted reading always becomes the minimum; until
   * then getMinValue returns infinity.
   */
  private double minVal = Double.POSITIVE_INFINITY;
  private double minValTime = 0.0;

  /**
   * Starts at negative infinity for the same reason as minVal.
   */
  private double maxVal = Double.NEGATIVE_INFINITY;
  private double maxValTime = 0.0;

  /**
   * Zero means no reading has been accepted yet; setCurrentValues replaces it with the first
   * positive time, and reset moves it to currentTime.
   */
  private double initialTime = 0.0;        //Used Max,Min, Reset etc

  private Format format;
  private NmxDateFormat dateFmt = new NmxDateFormat();

  private SohDataSource source;
  private int precision;
  private GradingThresholds thresholds;

  public DoubleNode(String stn, String chan, String instr,
                    String label, int bdlType, int[] bdlTypes,
                    String formatStr,
                    SohDataSource src,int precision){
    super(stn,chan,instr,label,bdlType,bdlTypes);

        format = new Format(formatStr);

    setDataSource(src);
    setPrecision(precision);

    // A default instance is created so the threshold getters have an object to read before
    // setThresholds is called.
    thresholds = new GradingThresholds();
  }

  public void setDataSource(SohDataSource src){
    source = src;
  }

  public void setPrecision(int precision){
    this.precision = precision;
  }

  public void setThresholds(GradingThresholds thresholds){
    this.thresholds = thresholds;
  }

  /**
   * These connection setters change the data source's settings, not any field of this node.
   */
  public void setUserName(String name){
    source.setUserName(name);
  }

  public void setPassword(String pword){
    source.setPassword(pword);
  }

  public void setHost(String host){
    source.setHost(host);
  }

  public void setPort(int port){
    source.setPort(port);
  }

  public void setCurrentValues(double val, double time) {

    // Readings with a zero or negative time are dropped entirely, so neither the current value nor
    // min/max change; zero is also the "unset" marker for initialTime.
    if (time<=0.0){
      return;
    }

    if (initialTime == 0.0) {
      initialTime = time;
    }

    // Strict comparisons keep the earliest time for a repeated extreme: 5 at t=10 then 5 at t=20
    // leaves minValTime at 10. A NaN value fails both tests, so it becomes currentVal but never
    // min or max.
    if (val < minVal) {
      minVal = val;
      minValTime = time;
    }

    if (val > maxVal) {
      maxVal = val;
      maxValTime = time;
    }

    currentVal = val;
    currentTime = time;
  }

//--------------------------------------------------------------
// Access methods

  public int getPrecision(){
    return precision;
  }

  /**
   * Recreates a default instance if setThresholds was given null.
   */
  public GradingThresholds getThresholds(){
    if (thresholds == null) {
      thresholds = new GradingThresholds();
    }
    return thresholds;
  }

  public double getThreshold1() {
    return thresholds.getThreshold1();
  }

  public double getThreshold2() {
    return thresholds.getThreshold2();
  }

  public double getThreshold3() {
    return thresholds.getThreshold3();
  }

  public double getThreshold4() {
    return thresholds.getThreshold4();
  }


  public Format getFormat(){
    return format;
  }

  public double getCurrentValue() { return currentVal; }
  public double getMinValue() { return minVal; }
  public double getMaxValue() { return maxVal; }

  public double getCurrentTime() { return currentTime; }
  public String getCurrentTimeValueText() {
      return dateFmt.format(getCurrentTime());
  }
  public String getMaxValueTimeText() {
      NmxDateFormat dateFmt = new NmxDateFormat();
      return dateFmt.format(getMaxValueTime());
  }
  public double getMaxValueTime() { return maxValTime; }
  public String getMinValueTimeText() {
      NmxDateFormat dateFmt = new NmxDateFormat();
      return dateFmt.format(getMinValueTime());
  }
  public double getMinValueTime() { return minValTime; }

  public double getInitialTime() { return initialTime; }

  /**
   * Unlike getTimeSeries, these pass the data source's IOException on to the caller.
   */
  public double getMinDataServerTime() throws IOException{
    return source.getMinDataServerTime(this);
  }

  public double getMaxDataServerTime() throws IOException{
    return source.getMaxDataServerTime(this);
  }
  public SohDataSource getDataSource(){
    return source;
  }

  public String getUserName(){
    return source.getUserName();
  }

  public String getPassword(){
    return source.getPassword();
  }

  public String getHost(){
    return source.getHost();
  }
  public int getPort(){
    return source.getPort();
  }

  /**
   * Falls back to plain Double.toString when no Format is present.
   */
  public String toString(){
    if (format == null) {
        return Double.toString(currentVal);
    }
    else {
        return format.form(currentVal);
    }
  }

  /**
   * Records the type, then offers the bundle's reading headers from index 2 onward, stopping at
   * the first null or blank one. The chosen name's list position plus 2 becomes the reading index.
   * For example, headers "A","B","" at indexes 2-4 offer [A,B], and picking B stores index 3.
   */
  public void updateBundleType(int type){

      // Because the type is stored before the dialog, a cancelled dialog still leaves the new type
      // set, with reading name and index unchanged.
      setBundleType(type);

      SohBundle bundle = SohBundleFactory.createBundle(type);

      //Ask user to chose a bundle data name
      int index = 2;

    ArrayList list = new ArrayList();
    String name;
    while ((name = bundle.getReadingHeaderByIndex(index++))!=null){
      if (name.trim().length()>0)
          list.add(name);
        else
            break;
    }
    String[] possibleValues = new String[list.size()];
    for (int i=0;i<possibleValues.length;i++)
      possibleValues[i]=(String)list.get(i);

    Object selectedValue =
      JOptionPane.showInputDialog(null,
                                  "Choose data name",
                                  bundle.getName(),
                                  JOptionPane.INFORMATION_MESSAGE,
                                  null,
                                  possibleValues,
                                  possibleValues[0]);

    // Dialog cancelled; no reading chosen
    if (selectedValue == null)
      return;

    // The match ignores case and converts the list position back to a header index by adding 2.
    for (int i=0;i<possibleValues.length;i++)
      if (possibleValues[i].equalsIgnoreCase((String)selectedValue)) {
          index = i+2;
          break;
      }

    setBundleType(type);
    setReadingName((String)selectedValue);
    setReadingDataIndex(index);

  }

  public void rightClick(JComponent showHere,int x,int y){
    JPopupMenu popUp = new JPopupMenu();
    popUp.add(new ResetAction(showHere));

    if (showHere instanceof NmxTable) {
      popUp.addSeparator();

      // A bundle type of 0 means no reading has been chosen. The reading must be picked before
      // reset, history or report are offered, so the main popup is not shown in this branch.
      if (getBundleType()==0){
          int [] types = getBundleTypes();
          // With only one allowed type, the reading dialog opens directly instead of a choice
          // menu.
          if (types.length==1){
            updateBundleType(types[0]);
            return;
          }

          JPopupMenu popUpList = new JPopupMenu();

          for (int i=0;i<types.length;i++)
              popUpList.add(new BundleChoiceAction(showHere,types[i]));

          popUpList.show(showHere,x,y);
          return;
      }

      // HistoryAction index 0 means "open a new viewer", and index i+1 means "join existing viewer
      // i"; createHistoryViewer undoes this offset.
      ArrayList viewers = HistoryViewer.viewers;
      if (viewers.size()!=0) {
          JMenu historyPopup = new JMenu("History");
          historyPopup.add(new HistoryAction("New History",0));

          for (int i = 0; i < viewers.size(); i++) {
              HistoryViewer viewer = (HistoryViewer) viewers.get(i);
              historyPopup.add(new HistoryAction(viewer.getTitle(), i+1));
          }
          popUp.add(historyPopup);
      }
      else
          popUp.add(new HistoryAction("History",0));
    }

    popUp.add(new ReportAction());

    popUp.show(showHere,x,y);
  }

/**
 * Marks the node changed before notifying the hierarchy.
 */
private void dataChanged(){
  setChanged();
  notifyHierarchy();
}

    /**
     * Returns null after showing an error dialog when the source throws IOException, so callers
     * must handle a null array. Messages containing "Connection refused" are shortened to a fixed
     * text.
     */
    public double[] getTimeSeries(double startTime,double endTime) {

        double[] vals = null;

        try {
            vals = source.getTimeSeries(this, startTime, endTime);
        }
        catch (IOException e){
            String message;
            if (e.getMessage()!=null && e.getMessage().indexOf("Connection refused")>=0)
                message = "Data Retrieval Failed; Connection refused.";
            else
                message = "Data Retrieval Failed; "+e.getMessage();

            ErrorDisplay.display(message,"Data Failure");
            vals = null;
        }

        return vals;
    }

    /**
     * Same error handling as getTimeSeries, but it fetches data values from the source instead of
     * times.
     */
    public double[] getDataSeries(double startTime,double endTime) {

        double[] vals = null;

        try {
            vals = source.getDataSeries(this, startTime, endTime);
        }
        catch (IOException e){
            String message;
            if (e.getMessage()!=null && e.getMessage().indexOf("Connection refused")>=0)
                message = "Data Retrieval Failed; Connection refused.";
            else
                message = "Data Retrieval Failed; "+e.getMessage();

            ErrorDisplay.display(message,"Data Failure");
            vals = null;
        }

        return vals;
    }

    /**
     * An index past the end of the viewer list is ignored.
     */
    private void joinHistoryViewer(int viewerIndex){
      if (viewerIndex>= HistoryViewer.viewers.size())
        return;

      HistoryViewer viewer = (HistoryViewer)HistoryViewer.viewers.get(viewerIndex);
      viewer.addNode(this);
    }

    /**
     * A positive index joins an existing viewer. Zero asks for a start time and duration, then
     * opens a new viewer holding only this node.
     */
    protected void createHistoryViewer(int viewerIndex){

      if (viewerIndex>0) {
        joinHistoryViewer(viewerIndex-1);
        return;
      }

      HistoryDurationDialog dlog = null;
      try {
        // The status message is popped on every path: after the dialog is built, in both catch
        // blocks, and after the viewer is created.
        NaqsView.statusBar.push(0, "Retrieving Dialog");
        dlog = new HistoryDurationDialog(this);
        NaqsView.statusBar.pop(0);
      }
      catch (java.io.IOException e){

      String message = "";
      String user = source.getUserName();

      // Builds the user part of the message, so an empty or null user name reads "No User Name".
      if (user==null || user.length()==0)
          user = "; No User Name.  ";
      else
          user = " for user: "+user+".  ";

      // Error text is matched for "invalid logon", then "Connection refused"; any other text is
      // shown as a generic dialog failure.
      if (e.getMessage()!=null && e.getMessage().indexOf("invalid logon")>=0)
          message = "Failed to logon to DataServer" + user;
      else
          if (e.getMessage()!=null && e.getMessage().indexOf("Connection refused")>=0)
              message = "Failed to logon to DataServer" + user + " Error: Connection refused.";
          else
              message = "History Duration Dialog Failure; Error: "+e.getMessage();

      Log.report(this,1,3,message);
      ErrorDisplay.display(message,"History Duration Dialog Failure");
      NaqsView.statusBar.pop();
      return;
      }
      catch (IllegalArgumentException iae){
        Log.report(this,1,3,"Failed to connect to DataServer; Error: Port Number: "+
                   source.getPort()+" out of range");

        ErrorDisplay.display("Failed to connect to DataServer; Error: Port Number: "+
                             source.getPort()+" out of range","DataServer Connection Problem");
        NaqsView.statusBar.pop();
        return;
      }

      // A cancelled duration dialog creates nothing.
      if (dlog.getSuccess()){
        double startTime = dlog.getStartTime();
        // The end time is the start plus the duration, for example a start of 1000 and a duration
        // of 3600 give an end of 4600.
        double endTime = startTime + dlog.getDuration();

        ArrayList list = new ArrayList();
        list.add(this);

        NaqsView.statusBar.push(0,"Creating History Viewer...");
        // The new viewer gets the number one past the current viewer count.
        HistoryViewer hv = new HistoryViewer(list,startTime,endTime,HistoryViewer.viewers.size()+1);

        if (!hv.success ()) {
          NaqsView.statusBar.pop();
          return;
        }
        hv.setVisible(true);
        hv.toFront();
        NaqsView.statusBar.pop();
      }
    }


    /**
     * Resets the node's statistics and repaints the component only when it is a JTable.
     */
    class ResetAction extends AbstractAction{

        private JTable table = null;

        public ResetAction(JComponent showHere){
        super("Reset");

        if (showHere instanceof JTable)
            table = (JTable)showHere;
        }

        public void actionPerformed(ActionEvent e){
        reset();
        if (table!=null)
            table.repaint();
        }
    }

    class HistoryAction extends AbstractAction{

        int viewerIndex=0;

        public HistoryAction(String name,int i){
        super(name);
        viewerIndex = i;
        }

        public void actionPerformed(ActionEvent e){
            createHistoryViewer(viewerIndex);
        }
    }

     /**
      * Opens a report dialog for the enclosing node.
      */
     class ReportAction extends AbstractAction{

        public ReportAction(){
        super("Report");
        }

         public void actionPerformed(ActionEvent e){
         new HistoryReportDialog(DoubleNode.this);
     }

    }

    class BundleChoiceAction extends AbstractAction{

        private int type;

        public BundleChoiceAction(JComponent showHere,int _type) {
            // The menu label is the bundle name followed by " *." and its CSV name.
            super(SohBundleFactory.createBundle(_type).getName()+" *."+
                  SohBundleFactory.createBundle(_type).getCsvName());
        type = _type;
    }

        public void actionPerformed(ActionEvent e){
        DoubleNode.this.updateBundleType(type);
    }

    }

    /**
     * Passes the IOException on to the caller, unlike the series getters.
     */
    public boolean saveData(double startTime,double endTime,String dirName)throws IOException{
        return source.saveData(this,startTime,endTime,dirName);
    }

    /**
     * Collapses min, max and their times onto the current reading. Before any reading, currentTime
     * is 0, so initialTime returns to its unset state and the next accepted reading sets it again.
     */
    public void reset(){
        maxVal = currentVal;
        minVal = currentVal;
        maxValTime = currentTime;
        minValTime = currentTime;
        initialTime = currentTime;

        dataChanged();
    }

    /**
     * A new renderer is built on each call, so it always uses the current precision.
     */
    public TableCellRenderer getCellRenderer(){
        return new FloatTableCellRenderer(getPrecision());
    }


}
