/*
 * Maintains one state-of-health table row, keyed by a channel key and a station, that shows GPS
 * and clock status for an instrument. process and processRockwellGps decode each incoming bundle
 * by its type, keep the decoded values in fields, and push them into display nodes that are built
 * lazily on first use. They then mark the nodes that bundle does not feed as old and notify
 * observers. The table reads these nodes column by column through getValueAt. createTableRow
 * builds new rows that reuse this row's data source and threshold objects, and applyThresholds
 * edits those objects in place, so every row sharing them sees the change.
 */
import ca.syberia.bundle.LibraGpsTimeQualityBundle;
import ca.syberia.bundle.LibraSystemTimeQualityBundle;
import ca.syberia.bundle.RockwellGpsSatelliteBundle;
import ca.syberia.bundle.SohBundle;
import ca.syberia.bundle.VcxoCalibrationBundle;
import ca.syberia.packet.ChannelKey;
import ca.syberia.uitools.NmxHelp;
import ca.syberia.uitools.table.SimpleTableCellRenderer;
import ca.syberia.util.InvalidInputException;

import java.util.Enumeration;

import javax.swing.table.TableCellRenderer;

public class InstrumentGpsTableRow extends AbstractSohTableRow
{
  /**
   * Fallback title used by getTableName when no localized title is found.
   */
  static public String  tableName = "Instrument GPS";
  /**
   * Each of these arrays lists the bundle types that feed one numeric node; it is handed to that
   * node's constructor. Satellite count comes from both the Libra GPS time quality and the
   * Rockwell bundles, and time error from both the Libra system time quality and the Vcxo bundles,
   * matching the branches in process and processRockwellGps.
   */
  public final int[] numSatBundleTypes =
  {
    LibraGpsTimeQualityBundle.TYPE, RockwellGpsSatelliteBundle.TYPE
  };
  public final int[] pdopBundleTypes =
  {
    LibraGpsTimeQualityBundle.TYPE
  };
  public final int[] tdopBundleTypes =
  {
    LibraGpsTimeQualityBundle.TYPE
  };
  public final int[] maxRatioBundleTypes =
  {
    RockwellGpsSatelliteBundle.TYPE
  };
  public final int[] timeErrBundleTypes =
  {
    LibraSystemTimeQualityBundle.TYPE, VcxoCalibrationBundle.TYPE
  };

  /**
   * Column indices run from 0 to 9, and COLUMN_COUNT must stay equal to their number because
   * getColumnCount reports it to the table.
   */
  public static final int COLUMN_COUNT  = 10;
  public static final int STATION_NAME  = 0;
  public static final int INSTRUMENT    = 1;
  public static final int LAST_UPDATE   = 2;
  public static final int PLLMODE       = 3;
  public static final int GPSSTAT       = 4;
  public static final int SYSTEM_TQ     = 5;
  public static final int NUMSAT        = 6;
  public static final int PDOP          = 7;
  public static final int TDOP          = 8;
  public static final int MAX_SNRATIO   = 9;
  
  /**
   * Latest decoded values; each update copies them into the matching node along with lastUpdate,
   * the time taken from the bundle's getLongSeconds.
   */
  private long    lastUpdate;
  private String  gpsState;
  private String  pllState;
  private int     systemTQ;
  private int     numSat;
  private float   pdop;
  private float   tdop;
  private int     maxSNRatio;

  StationNode      stationNode;
  DateNode         dateNode;
  DoubleColorNode  timeErrNode;
  DoubleColorNode  numSatNode;
  DoubleColorNode  pdopNode;
  DoubleColorNode  tdopNode;
  DoubleColorNode  maxRatioNode;
  StringNode       gpsStatusNode;
  StringNode       pllStatusNode;
  GradingThresholds  timeErrGT;
  GradingThresholds  numSatGT;
  GradingThresholds  pdopGT;
  GradingThresholds  tdopGT;
  GradingThresholds  maxRatioGT;

  /**
   * Starts true and is set false by the first Libra bundle; nothing in this class sets it back. It
   * decides which of PDOP/TDOP or Max S/N is the live column, and whether process still hands
   * non-Libra bundles on to processRockwellGps.
   */
  private boolean isRockwell = true;
  private SohDataSource  dataSource;

  /**
   * The constructor makes this row its own default threshold objects; rows built by createTableRow
   * replace them with the prototype's objects afterwards.
   */
  public InstrumentGpsTableRow(int theKey, String theStation)
  {
    super(theKey, theStation);
    lastUpdate = 0l;
    gpsState   = "unknown";
    pllState   = "unknown";
    systemTQ   = 0;
    numSat     = 0;
    pdop       = 0F;
    tdop       = 0F;
    maxSNRatio = 0;
    createThresholds();
  }

  /**
   * Builds a new row for the given key and name from this row used as a prototype. setDataSource
   * runs first so the lazily created nodes get the data source in their constructor. Each
   * setXThresholds call then passes the prototype's own GradingThresholds object, not a copy, and
   * pushes it into the new row's node.
   */
  @Override
  public SohTableRow createTableRow(int key, String name)
  {
    InstrumentGpsTableRow sohtr;

    sohtr = new InstrumentGpsTableRow(key, name);
    sohtr.setDataSource(getDataSource());
    sohtr.setTimeErrorThresholds(getTimeErrorThresholds());
    sohtr.setNumSatThresholds(getNumSatThresholds());
    sohtr.setPDOPThresholds(getPDOPThresholds());
    sohtr.setTDOPThresholds(getTDOPThresholds());
    sohtr.setMaxRatioThresholds(getMaxRatioThresholds());

    return sohtr;
  }
  
  private void createThresholds()
  {
    // Each grading takes four threshold values. PDOP and TDOP get separate instances, so editing
    // one leaves the other unchanged.
    timeErrGT = new GradingThresholds(0, 0, 300, 1000);
    numSatGT = new GradingThresholds(1, 4, 80, 100);
    // PDOP and TDOP share the same default thresholds
    pdopGT = new GradingThresholds(0, 0, 5, 8);
    tdopGT = new GradingThresholds(0, 0, 5, 8);
    maxRatioGT = new GradingThresholds(25, 35, 100, 100);
	}

  /**
   * Walks every key in the table and matches it, ignoring case, against the same labels the nodes
   * are created with; for example "pdop" selects pdopGT. Keys that match nothing are skipped. The
   * four values are copied into the existing object instead of replacing it, so nodes and other
   * rows holding that object pick up the new values.
   */
  @Override
  public void applyThresholds(GradingThresholdTable gtt)
  {
    Enumeration keys = gtt.keys();
    while (keys.hasMoreElements())
    {
      String key = (String) keys.nextElement();
      GradingThresholds gt = gtt.get(key);
      GradingThresholds localGT = null;
      if (key.equalsIgnoreCase("PDOP"))
        localGT = getPDOPThresholds();
      else if (key.equalsIgnoreCase("TDOP"))
        localGT = getTDOPThresholds();
      else if (key.equalsIgnoreCase("Max S/N Ratio"))
        localGT = getMaxRatioThresholds();
      else if (key.equalsIgnoreCase("Time Err (ns)"))
        localGT = getTimeErrorThresholds();
      else if (key.equalsIgnoreCase("# Satellites"))
        localGT = getNumSatThresholds();
      if (localGT != null)
        localGT.setThresholds(gt.getThreshold1(), gt.getThreshold2(), gt.getThreshold3(), gt.getThreshold4());
    }
  }

  /**
   * Each threshold setter stores the object and also creates the node if needed, so the node and
   * the row always refer to the same thresholds.
   */
  private void setMaxRatioThresholds(GradingThresholds gt)
  {
    maxRatioGT = gt;
    getMaxRatioNode().setThresholds(gt);
  }
	private GradingThresholds getMaxRatioThresholds()
  {
    return maxRatioGT;
  }
  private void setTDOPThresholds(GradingThresholds gt)
  {
    tdopGT = gt;
    getTDOPNode().setThresholds(gt);
  }
	private GradingThresholds getTDOPThresholds()
  {
    return tdopGT;
  }

  private void setPDOPThresholds(GradingThresholds gt)
  {
    pdopGT = gt;
    getPDOPNode().setThresholds(gt);
  }
	private GradingThresholds getPDOPThresholds()
  {
    return pdopGT;
  }

  private void setNumSatThresholds(GradingThresholds gt)
  {
    numSatGT = gt;
    getNumSatNode().setThresholds(gt);
  }
	private GradingThresholds getNumSatThresholds()
  {
    return numSatGT;
  }

  private void setTimeErrorThresholds(GradingThresholds gt)
  {
    timeErrGT = gt;
    getTimeErrNode().setThresholds(gt);
  }
	private GradingThresholds getTimeErrorThresholds()
  {
    return timeErrGT;
  }

  @Override
  public String getTableName()
  {
    // Uses the localized title when it exists and is not blank; otherwise it falls back to
    // tableName.
    String title = NmxHelp.getFieldName("igps.title");
    if ((title == null) || (title.trim().length() <= 0))
      return tableName;
    else
      return title;
  }

  @Override
	public boolean acceptKey(int key)
	{
    // A key is accepted only when its type code is 2 and its model code is anything other than 3.
    int model = ChannelKey.getModelOf(key);
		if (ChannelKey.getTypeOf(key) == 2 && model != 3)
			return true;
		else
			return false;
	}

  @Override
  public int getColumnCount()
  {
    return COLUMN_COUNT;
  }

  @Override
  public String getColumnName(int columnIndex)
  {
    // Unknown indices fall through to "Invalid" rather than throwing.
    switch (columnIndex)
    {
      case STATION_NAME:
        return NmxHelp.getFieldName("station");
      case INSTRUMENT:
        return  NmxHelp.getFieldName("instrument");
      case LAST_UPDATE:
        return NmxHelp.getFieldName("lastupdate");
      case PLLMODE:
        return NmxHelp.getFieldName("igps.clockstate");
      case GPSSTAT:
        return NmxHelp.getFieldName("igps.gpsstate");
      case SYSTEM_TQ:
        return NmxHelp.getFieldName("igps.timeerror");
      case NUMSAT:
        return NmxHelp.getFieldName("igps.numsat");
      case PDOP:
        return NmxHelp.getFieldName("igps.pdop");
      case TDOP:
        return NmxHelp.getFieldName("igps.tdop");
      case MAX_SNRATIO:
        return NmxHelp.getFieldName("igps.maxratio");
    }
    return "Invalid";
  }

  @Override
  public Class getColumnClass(int columnIndex)
  {
    switch (columnIndex)
    {
      case STATION_NAME:
        return StationNode.class;
      case INSTRUMENT:
        return String.class;
      case LAST_UPDATE:
        return DateNode.class;
      case PLLMODE:
        return String.class;
      case GPSSTAT:
        return String.class;
      case SYSTEM_TQ:
        return DoubleColorNode.class;
      case NUMSAT:
        return DoubleColorNode.class;
      case PDOP:
        // For the three columns that depend on the bundle source, the column not in use reports
        // Object.class, because getValueAt returns an empty string for it instead of a node.
        if (isRockwell)
          return Object.class;
        else
          return DoubleColorNode.class;
      case TDOP:
        if (isRockwell)
          return Object.class;
        else
          return DoubleColorNode.class;
      case MAX_SNRATIO:
        if (isRockwell)
          return DoubleColorNode.class;
        else
          return Object.class;
    }
    return null;
  }

  @Override
  public TableCellRenderer getColumnRenderer(int columnIndex)
  {
    // Every call builds new renderer instances. The graded renderers get their own fixed
    // thresholds, with the same values as the defaults in createThresholds, and are not tied to
    // this row's threshold objects.
    switch (columnIndex)
    {
      case STATION_NAME:
        return new SimpleTableCellRenderer();
      case INSTRUMENT:
        return new SimpleTableCellRenderer();
      case LAST_UPDATE:
        return new GradedDateSecTableCellRenderer(new GradingThresholds(-30, -10, 120, 600));
      case PLLMODE:
        return new NaqsViewTableCellRenderer();
      case GPSSTAT:
        return new NaqsViewTableCellRenderer();
      case SYSTEM_TQ:
        return new GradedFloatTableCellRenderer(0,
                new GradingThresholds(0, 0, 300, 1000));
      case NUMSAT:
        return new GradedFloatTableCellRenderer(0,
                new GradingThresholds(1, 4, 80, 100));
      case PDOP:
        return new GradedFloatTableCellRenderer(2,
                new GradingThresholds(0, 0, 5, 8));
      case TDOP:
        return new GradedFloatTableCellRenderer(2,
                new GradingThresholds(0, 0, 5, 8));
      case MAX_SNRATIO:
        return new GradedFloatTableCellRenderer(0,
                new GradingThresholds(25, 35, 100, 100));
    }
    return null;
  }

  /**
   * Each numeric node getter builds its node once, using the row's station, channel, instrument,
   * current bundleType and dataSource, plus the label that applyThresholds matches. It then
   * applies the current thresholds. Once created, a node is never replaced.
   */
  private DoubleColorNode  getTimeErrNode()
  {
    if (timeErrNode == null)
    {
      timeErrNode = new DoubleColorNode(getStationName(), getChannelName(), getInstrument(),
                              "Time Err (ns)", bundleType, timeErrBundleTypes, "%0.0f", dataSource, 0);
      timeErrNode.setThresholds(getTimeErrorThresholds());
    }
    return timeErrNode;
  }
  private DoubleColorNode  getNumSatNode()
  {
    if (numSatNode == null)
    {
      numSatNode = new DoubleColorNode(getStationName(), getChannelName(), getInstrument(),
                              "# Satellites", bundleType, numSatBundleTypes, "%0.0f", dataSource, 0);
      numSatNode.setThresholds(getNumSatThresholds());
    }
    return numSatNode;
  }

  private DoubleColorNode  getPDOPNode()
  {
    if (pdopNode == null)
    {
      pdopNode = new DoubleColorNode(getStationName(), getChannelName(), getInstrument(),
                              "PDOP", bundleType, pdopBundleTypes, "%0.2f", dataSource, 2);
      pdopNode.setThresholds(getPDOPThresholds());
    }
    return pdopNode;
  }
  private DoubleColorNode  getTDOPNode()
  {
    if (tdopNode == null)
    {
      tdopNode = new DoubleColorNode(getStationName(), getChannelName(), getInstrument(),
                              "TDOP", bundleType, tdopBundleTypes, "%0.2f", dataSource, 2);
      tdopNode.setThresholds(getTDOPThresholds());
    }
    return tdopNode;
  }
  private DoubleColorNode  getMaxRatioNode()
  {
    if (maxRatioNode == null)
    {
      maxRatioNode = new DoubleColorNode(getStationName(), getChannelName(), getInstrument(),
                              "Max S/N Ratio", bundleType, maxRatioBundleTypes, "%0.0f", dataSource, 0);
      maxRatioNode.setThresholds(getMaxRatioThresholds());
    }
    return maxRatioNode;
  }

  /**
   * Groups the five numeric nodes under one station node; calling it forces all five to exist.
   */
  private StationNode getStationNode()
  {
    if (stationNode == null)
    {
      stationNode = new StationNode(getStationName(), getChannelName(), getInstrument());
      stationNode.addNode(getTimeErrNode());
      stationNode.addNode(getNumSatNode());
      stationNode.addNode(getPDOPNode());
      stationNode.addNode(getTDOPNode());
      stationNode.addNode(getMaxRatioNode());
    }
    return stationNode;
  }

  /**
   * The two status nodes are built the same lazy way but carry no thresholds or data source.
   */
  private StringNode getGpsStatusNode()
  {
    if (gpsStatusNode == null)
      gpsStatusNode = new StringNode(getStationName(), getChannelName(), getInstrument(), bundleType);
    return gpsStatusNode;
  }
  private StringNode getPllStatusNode()
  {
    if (pllStatusNode == null)
      pllStatusNode = new StringNode(getStationName(), getChannelName(), getInstrument(), bundleType);
    return pllStatusNode;
  }
  
  /**
   * Columns whose source is not in use get an empty string; unknown indices give null.
   */
  @Override
  public Object getValueAt(int columnIndex)
  {
    switch (columnIndex)
    {
      case STATION_NAME:
        return getStationNode();
      case INSTRUMENT:
        return  getInstrument();
      case LAST_UPDATE:
        return getDateNode();
      case PLLMODE:
        return getPllStatusNode();
      case GPSSTAT:
        return getGpsStatusNode();
      case SYSTEM_TQ:
        return getTimeErrNode();
      case NUMSAT:
        return getNumSatNode();
      case PDOP:
        if (isRockwell)
          return "";
        else
        {
          return getPDOPNode();
        }
      case TDOP:
        if (isRockwell)
          return "";
        else
        {
          return getTDOPNode();
        }
      case MAX_SNRATIO:
        if (!isRockwell)
          return "";
        else
        {
          return getMaxRatioNode();
        }
    }
    return null;
  }
  
  @Override
  public int getPreferredWidth(int columnIndex)
  {
    switch (columnIndex)
    {
      case STATION_NAME:
        return 80;
      case INSTRUMENT:
        return 60;
      case LAST_UPDATE:
        return 120;
      case PLLMODE:
        return 60;
      case GPSSTAT:
        return 60;
      case SYSTEM_TQ:
        return 60;
      case NUMSAT:
        return 60;
      case PDOP:
        return 60;
      case TDOP:
        return 60;
      case MAX_SNRATIO:
        return 60;
    }
    // Columns not listed above default to a width of 80.
    return 80;
  }

  @Override
  public void	setValueAt(Object aValue,int columnIndex)
  {
  }

  @Override
	public boolean isCellEditable(int columnIndex)
  {
    return false;
  }

  /**
   * Handles only Rockwell satellite and Vcxo calibration bundles; any other type is ignored
   * without notifying observers. Each branch marks the nodes it feeds as new and every node it
   * does not feed as old, so the display can tell fresh cells from stale ones.
   */
  public void processRockwellGps(SohBundle b) throws InvalidInputException
  {
  	int type = b.getType();
    if (type == RockwellGpsSatelliteBundle.TYPE)
    {
  		RockwellGpsSatelliteBundle rgsb = new RockwellGpsSatelliteBundle(b);
  		// The same timestamp updates the date node and stamps every value written below.
  		this.lastUpdate = rgsb.getLongSeconds();
  		getDateNode().setCurrentTime(lastUpdate);
  		this.numSat = rgsb.getNumberOfSatellitesBeingTracked();
  		getNumSatNode().setCurrentValues(numSat, lastUpdate);
  		getNumSatNode().setNew();
  		this.maxSNRatio = rgsb.getMaxSNRatio();
  		getMaxRatioNode().setCurrentValues(maxSNRatio, lastUpdate);
  		getMaxRatioNode().setNew();
		  // Reading names and indexes are refreshed from this bundle's headers before bundleType
		  // changes.
		  setNodeNamesAndIndexes(rgsb);
      // bundleType records the type of the last bundle processed, and it is passed to the nodes
      // this bundle feeds.
      bundleType = RockwellGpsSatelliteBundle.TYPE;
      getNumSatNode().setBundleType(bundleType);
      getMaxRatioNode().setBundleType(bundleType);

      getTimeErrNode().setOld();
      getPDOPNode().setOld();
      getTDOPNode().setOld();
      getPllStatusNode().setOld();
      getGpsStatusNode().setOld();

			setChanged();
			notifyObservers();
    }
    else if (type == VcxoCalibrationBundle.TYPE)
    {
  		VcxoCalibrationBundle vcb = new VcxoCalibrationBundle(b);
  		this.lastUpdate = vcb.getLongSeconds();
  		getDateNode().setCurrentTime(lastUpdate);
  		// Unlike the Rockwell satellite branch, this branch does not touch isRockwell.
  		this.pllState = vcb.getPllStatusString();
  		getPllStatusNode().setCurrentValues(pllState, lastUpdate);
  		getPllStatusNode().setNew();
  		this.gpsState = vcb.getGpsStatusString();
  		getGpsStatusNode().setCurrentValues(gpsState, lastUpdate);
  		getGpsStatusNode().setNew();
  		// Converts seconds to whole nanoseconds and drops the sign; for example -3.5e-7 s becomes
  		// -350.0, then -350, then 350. Java's double-to-int cast clamps magnitudes beyond the int
  		// range.
  		this.systemTQ = Math.abs((int)(1E09 * vcb.getTimeErrorSeconds()));
  		getTimeErrNode().setCurrentValues(systemTQ, lastUpdate);
  		getTimeErrNode().setNew();
      setNodeNamesAndIndexes(vcb);
      bundleType = VcxoCalibrationBundle.TYPE;
      getTimeErrNode().setBundleType(bundleType);

			getNumSatNode().setOld();
      getPDOPNode().setOld();
      getTDOPNode().setOld();
      getMaxRatioNode().setOld();

      setChanged();
      notifyObservers();
    }
	}

  /**
   * Readings are numbered from 1 up to and including getColumnCount. For each header, the first
   * substring test that matches wins, so the order of the checks decides which node gets a header
   * that contains more than one key. A header that matches nothing is skipped.
   */
  private void setNodeNamesAndIndexes(SohBundle bundle)
  {
    //
    // set reading names and indexes for DoubleNode
    //
    for (int i = 1; i <= bundle.getColumnCount(); i++)
    {
      String header = bundle.getReadingHeaderByIndex(i);
      if (header.indexOf("SystemTimeQuality") >= 0)
      {
        getTimeErrNode().setReadingName(header);
        getTimeErrNode().setReadingDataIndex(i);
      }
      else if (header.indexOf("UsableSatellites") >= 0)
      {
        getNumSatNode().setReadingName(header);
        getNumSatNode().setReadingDataIndex(i);
      }
      else if (header.indexOf("PDOP") >= 0)
      {
        getPDOPNode().setReadingName(header);
        getPDOPNode().setReadingDataIndex(i);
      }
      else if (header.indexOf("TDOP") >= 0)
      {
        getTDOPNode().setReadingName(header);
        getTDOPNode().setReadingDataIndex(i);
      }
      // for Rockwell bundles
      else if (header.indexOf("NSatTracked") >= 0)
      {
        getNumSatNode().setReadingName(header);
        getNumSatNode().setReadingDataIndex(i);
      }
      else if (header.indexOf("Max S/N Ratio") >= 0)
      {
        getMaxRatioNode().setReadingName(header);
        getMaxRatioNode().setReadingDataIndex(i);
      }
      else if (header.indexOf("TimeError") >= 0)
      {
        getTimeErrNode().setReadingName(header);
        getTimeErrNode().setReadingDataIndex(i);
      }
    }
  }
  
  /**
   * Libra bundles are always handled here. Any other type reaches processRockwellGps only while
   * isRockwell is still true.
   */
  public void process(SohBundle b) throws InvalidInputException
  {
    if (b.getType() == LibraSystemTimeQualityBundle.TYPE)
    {
  		LibraSystemTimeQualityBundle stqb = new LibraSystemTimeQualityBundle(b);
  		this.lastUpdate = stqb.getLongSeconds();
  		getDateNode().setCurrentTime(lastUpdate);
  		this.pllState = stqb.getPllMode();
  		getPllStatusNode().setCurrentValues(pllState, lastUpdate);
  		getPllStatusNode().setNew();
  		// Unlike the Vcxo path, the time quality value is stored as given, with no unit conversion
  		// or absolute value.
  		this.systemTQ = stqb.getTimeQualityVal();
  		getTimeErrNode().setCurrentValues(systemTQ, lastUpdate);
  		getTimeErrNode().setNew();
		  setNodeNamesAndIndexes(stqb);
      bundleType = LibraSystemTimeQualityBundle.TYPE;
      getTimeErrNode().setBundleType(bundleType);

			getNumSatNode().setOld();
      getPDOPNode().setOld();
      getTDOPNode().setOld();
      getMaxRatioNode().setOld();
      getGpsStatusNode().setOld();
      
      // From now on this row shows PDOP and TDOP instead of Max S/N. Later Rockwell or Vcxo
      // bundles fall through every branch and are dropped.
      isRockwell = false;

			setChanged();
			notifyObservers();
    }
    else if (b.getType() == LibraGpsTimeQualityBundle.TYPE)
    {
    	LibraGpsTimeQualityBundle gtqb = new LibraGpsTimeQualityBundle(b);
  		this.lastUpdate = gtqb.getLongSeconds();
  		getDateNode().setCurrentTime(lastUpdate);
  		this.gpsState = gtqb.getGpsStatus();
  		getGpsStatusNode().setCurrentValues(gpsState, lastUpdate);
  		getGpsStatusNode().setNew();
  		this.numSat = gtqb.getNumSats();
  		// In this branch setNew comes before setCurrentValues, which is the reverse of the other
  		// branches.
  		getNumSatNode().setNew();
  		getNumSatNode().setCurrentValues(numSat, lastUpdate);
  		this.pdop = gtqb.getPDop();
    	getPDOPNode().setNew();
    	getPDOPNode().setCurrentValues(pdop, lastUpdate);
  		this.tdop = gtqb.getTDop();
    	getTDOPNode().setNew();
    	getTDOPNode().setCurrentValues(tdop, lastUpdate);
		  setNodeNamesAndIndexes(gtqb);
      bundleType = LibraGpsTimeQualityBundle.TYPE;
      getNumSatNode().setBundleType(bundleType);
      getPDOPNode().setBundleType(bundleType);
      getTDOPNode().setBundleType(bundleType);

      getTimeErrNode().setOld();
			getMaxRatioNode().setOld();
      getPllStatusNode().setOld();
      
      isRockwell = false;

      setChanged();
    	notifyObservers();
    }
    else if (isRockwell)
    {
      processRockwellGps(b);
    }
  }

  /**
   * The field is assigned before the nodes are touched, so any node created here already receives
   * the new source in its constructor; existing nodes are updated through setDataSource. The
   * status nodes are not given a data source.
   */
  public void setDataSource(SohDataSource dataSource)
  {
    this.dataSource = dataSource;
    getTimeErrNode().setDataSource(dataSource);
    getNumSatNode().setDataSource(dataSource);
    getPDOPNode().setDataSource(dataSource);
    getTDOPNode().setDataSource(dataSource);
    getMaxRatioNode().setDataSource(dataSource);
  }

  public SohDataSource getDataSource()
  {
    return dataSource;
  }

  /**
   * True for exactly the five graded numeric columns, which are the same columns for which
   * getDoubleNode returns a node.
   */
  public boolean hasPopup(int col)
  {
    boolean retval = false;
    
    if (col == SYSTEM_TQ
    || col == NUMSAT
    || col == PDOP
    || col == TDOP
    || col == MAX_SNRATIO
    )
			retval = true;
    return retval;
  }

  /**
   * Columns other than the five numeric ones are left alone.
   */
  public void resetNode(int col)
	{
    switch (col)
    {
			case SYSTEM_TQ:
        getTimeErrNode().reset();
			break;
			case NUMSAT:
        getNumSatNode().reset();
			break;
			case PDOP:
        getPDOPNode().reset();
			break;
			case TDOP:
        getTDOPNode().reset();
			break;
			case MAX_SNRATIO:
        getMaxRatioNode().reset();
			break;
    }
	}

  /**
   * Resets all five numeric nodes, creating any that do not exist yet.
   */
  public void resetAll()
	{
    getTimeErrNode().reset();
    getMaxRatioNode().reset();
    getPDOPNode().reset();
    getTDOPNode().reset();
    getNumSatNode().reset();
	}

  /**
   * Returns null for any column without a numeric node, such as the station, date or status
   * columns.
   */
  @Override
  public DoubleNode getDoubleNode(int col)
	{
    switch (col)
    {
			case SYSTEM_TQ:
        return getTimeErrNode();
			case NUMSAT:
        return getNumSatNode();
			case PDOP:
        return getPDOPNode();
			case TDOP:
        return getTDOPNode();
			case MAX_SNRATIO:
        return getMaxRatioNode();
    }
    return null;
	}

}
