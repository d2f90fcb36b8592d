/*
 * Shows one satellite-modem station as a table row of state-of-health readings: battery voltage,
 * three temperatures and frequency error. process() wraps each incoming SohBundle as a
 * LibraInstrSohBundle and caches its readings. It maps the bundle's reading headers to column
 * indexes, pushes the values into lazily built DoubleColorNode objects, and then notifies
 * observers. getValueAt hands those nodes, refreshed from the cached values, to the table, and the
 * station node groups all five reading nodes. Each row starts with default grading thresholds.
 * createTableRow gives new rows this row's data source and threshold objects, and applyThresholds
 * adjusts voltage and modem temperature thresholds from a named table.
 */
import ca.syberia.bundle.LibraInstrSohBundle;
import ca.syberia.bundle.SohBundle;
import ca.syberia.packet.ChannelKey;
import ca.syberia.uitools.NmxHelp;
import ca.syberia.uitools.table.SimpleTableCellRenderer;
import ca.syberia.util.InvalidInputException;

import javax.swing.table.TableCellRenderer;

/**
 * A row in a table of LibraSAT monitoring information.
 */
public class SatModemTableRow extends AbstractSohTableRow 
{

	/**
	 * Holds only LibraInstrSohBundle.TYPE and is passed to every reading node when it is built.
	 */
	private int[] bundleTypes = new int[]{LibraInstrSohBundle.TYPE};
	/**
	 * the number of columns in the table
	 */
	public static final int COLUMN_COUNT = 8;

	/**
	 * the index of the station name column
	 */
	public static final int STATION_NAME = 0;
	/**
	 * the index of the instrument type column
	 */
	public static final int INSTRUMENT = 1;

	/**
	 * the index of the last update column
	 */
	public static final int LAST_UPDATE = 2;
	
	/**
	 * the index of the lisat voltage column
	 */
	public static final int VOLTAGE = 3;
	/**
	 * the index of the lisat controller temperature column
	 */
	public static final int CONTTEMP = 4;
	/**
	 * the index of the lisat SSPB temperature column
	 */
	public static final int SSPBTEMP = 5;
	/**
	 * the index of the lisat modem temperature column
	 */
	public static final int MODMTEMP = 6;
	/**
	 * the index of the lisat frequency error column
	 */
	public static final int FREQERR = 7;
	
	/**
	 * Created on first use by getStationNode, which also forces creation of all five reading
	 * nodes.
	 */
	private StationNode stationNode;
	/**
	 * Cached readings from the last parsed bundle; they stay 0 until process() succeeds once, so
	 * getValueAt shows zeros before any data arrives.
	 */
	private long lastUpdate = 0;
	private float voltage = 0;
	private float contTemp = 0;
	private float sspbTemp = 0;
	private float modemTemp = 0;
	private float freqError = 0;
	/**
	 * Each node is built on first access and then reused, so thresholds, data source, reading
	 * index and reset all act on one object per column.
	 */
	private DoubleColorNode voltageNode;
	private DoubleColorNode contTempNode;
	private DoubleColorNode sspbTempNode;
	private DoubleColorNode modemTempNode;
	private DoubleColorNode freqErrorNode;
	
	/**
	 * Set to defaults by the constructor and replaced or adjusted by the threshold setters and
	 * applyThresholds.
	 */
	private GradingThresholds voltageGT;
	private GradingThresholds contTempGT;
	private GradingThresholds sspbTempGT;
	private GradingThresholds modemTempGT;
	private GradingThresholds freqErrorGT;
    
	  
  /**
   * Nodes capture this value when they are built; setDataSource assigns it before building nodes
   * so new nodes get the current source.
   */
  SohDataSource dataSource;


  PlotSettings plotSettings;

    public SatModemTableRow(int theKey, String theStation)
    {
    	super(theKey, theStation);
    	// Thresholds must exist before any node getter runs, because each getter hands its
    	// threshold object to the new node.
    	createThresholds();
    }

    /**
     * Builds a sibling row for another key and station. The setter calls make the new row hold the
     * same GradingThresholds references as this row, so in-place changes to one are seen by the
     * other. setDataSource builds all five nodes first, then each threshold setter pushes the
     * shared object to its node.
     */
    public SohTableRow createTableRow(int key, String name)
    {
    	SatModemTableRow row = new SatModemTableRow(key, name);
    	row.setDataSource(getDataSource());
    	row.setVoltageThresholds(getVoltageThresholds());
        row.setContTempThresholds(getContTempThresholds());
        row.setSSPBTempThresholds(getSSPBTempThresholds());
        row.setModemTempThresholds(getModemTempThresholds());
        row.setFreqErrorThresholds(getFreqErrorThresholds());
    	return row;
    }
    
    private void createThresholds()
	{
    	// Each channel gets four ascending bounds, the same numbers the renderers in
    	// getColumnRenderer use; for example voltage uses 11.0, 12.0, 15.0, 16.0.
    	voltageGT = new GradingThresholds(11.0, 12.0, 15.0, 16.0);
    	contTempGT = new GradingThresholds(5.0, 10.0, 40.0,  45.0);
    	sspbTempGT = new GradingThresholds(5.0, 10.0, 40.0, 45.0);
    	modemTempGT = new GradingThresholds(5.0, 10.0, 40.0, 45.0);
    	freqErrorGT = new GradingThresholds(-5000.0, -3000.0, 3000.0, 5000.0);
	}
    
	
	/**
	 * Only the "Voltage" and "Modem Temp" entries are consulted; controller, SSPB and frequency
	 * error thresholds are never changed here. A missing entry returns null and leaves the current
	 * values. Values are written into the existing object through setThresholds rather than
	 * replacing the reference.
	 */
	public void applyThresholds(GradingThresholdTable table)
	{
		// look up the thresholds by channel name and apply to the 
		// row
		GradingThresholds gt = table.get("Voltage");
		if (gt != null)
		{
			this.getVoltageThresholds().setThresholds(
				gt.getThreshold1(), gt.getThreshold2(),
				gt.getThreshold3(), gt.getThreshold4());
		}
		// look up the thresholds by channel name and apply to the 
		// row
		gt = table.get("Modem Temp");
		if (gt != null)
		{
			this.getModemTempThresholds().setThresholds(
				gt.getThreshold1(), gt.getThreshold2(),
				gt.getThreshold3(), gt.getThreshold4());
		}
		
	}

	
    /**
     * Each threshold setter stores the object and pushes it to its node, creating the node if it
     * does not exist yet.
     */
    private void setFreqErrorThresholds(GradingThresholds gt)
    {
    	freqErrorGT = gt;
    	getFreqErrorNode().setThresholds(freqErrorGT);
    }
    private GradingThresholds getFreqErrorThresholds()
    {
    	return freqErrorGT;
    }
    
    private void setVoltageThresholds(GradingThresholds gThresholds)
    {
    	voltageGT = gThresholds;
    	getVoltageNode().setThresholds(voltageGT);
    }
    
  	private GradingThresholds getVoltageThresholds()
  	{
  		return voltageGT;
  	}
  	private void setContTempThresholds(GradingThresholds gThresholds)
    {
    	contTempGT = gThresholds;
    	getContTempNode().setThresholds(contTempGT);
    }
    
  	private GradingThresholds getContTempThresholds()
  	{
  		return contTempGT;
  	}
  	private void setSSPBTempThresholds(GradingThresholds gThresholds)
    {
    	sspbTempGT = gThresholds;
    	getSSPBTempNode().setThresholds(sspbTempGT);
    }
    
  	private GradingThresholds getSSPBTempThresholds()
  	{
  		return sspbTempGT;
  	}
  	
  	private void setModemTempThresholds(GradingThresholds gThresholds)
    {
    	modemTempGT = gThresholds;
    	getModemTempNode().setThresholds(modemTempGT);
    }
    
  	private GradingThresholds getModemTempThresholds()
  	{
  		return modemTempGT;
  	}
  	
    
	  /**
	   * Gets the name of the table.
	   * 
	   */
    public String getTableName()
    {
		// The title comes from the help resource key rather than a literal string.
		return NmxHelp.getFieldName("smsoh.title");
    }

  /**
   * Determines whether this type of row accepts the channel specified by the
   * key.
   */
  public boolean acceptKey(int key) 
  {
  	// Accepts a key only when its type is 2 and its model is 4, 5 or 7; for example type 2 with
  	// model 5 is accepted, type 2 with model 6 is not.
  	int model = ChannelKey.getModelOf(key);
    if (ChannelKey.getTypeOf(key) == 2 &&
    	(model == 4 || model == 5 || model == 7)) 
      return true;
    else 
      return false;
  }

  public int getColumnCount()
  {
  	return COLUMN_COUNT;
  }
  
  /**
   * Names are looked up by resource key; an index outside 0 to 7 gets the literal "No Name".
   */
  public String getColumnName(int columnIndex)
  {
	switch (columnIndex)
	{
		case STATION_NAME:
			return NmxHelp.getFieldName("station");
		case INSTRUMENT:
			return NmxHelp.getFieldName("instrument");
		case LAST_UPDATE:
			return NmxHelp.getFieldName("lastupdate");
		case VOLTAGE:
			return NmxHelp.getFieldName("smsoh.voltage");
		case CONTTEMP:
			return NmxHelp.getFieldName("smsoh.controllertemp");
		case SSPBTEMP:
			return NmxHelp.getFieldName("smsoh.sspbtemp");
		case MODMTEMP:
			return NmxHelp.getFieldName("smsoh.modemtemp");
		case FREQERR:
			return NmxHelp.getFieldName("smsoh.freqerr");
		default:
			return "No Name";
	}
  }
  
  
    /**
     * Indexes outside 0 to 7 fall through to null.
     */
    public Class getColumnClass(int columnIndex)
    {
	switch(columnIndex)
	{
	case STATION_NAME :
	    return StationNode.class;
	case INSTRUMENT:
		return String.class;
	case LAST_UPDATE:
	    return DateNode.class;
	case VOLTAGE:
	    return DoubleColorNode.class;
	case CONTTEMP:
	    return DoubleColorNode.class;
	case SSPBTEMP:
	    return DoubleColorNode.class;
	case MODMTEMP:
	    return DoubleColorNode.class;
	case FREQERR:
	    return DoubleColorNode.class;
	
		
	}
	return null;
    }

    
  /**
   * Each call builds a new renderer with its own threshold object, so applyThresholds and the
   * row's threshold setters do not affect how cells are colored. The precision argument (2 for
   * voltage, 1 elsewhere) matches each node's format string. The last-update renderer uses bounds
   * -30, -10, 120, 600.
   */
  public TableCellRenderer getColumnRenderer(int columnIndex)
  {
	  switch (columnIndex)
	  {
			case STATION_NAME:
				return new SimpleTableCellRenderer();
			case INSTRUMENT:
				return new SimpleTableCellRenderer();
			case LAST_UPDATE:
				return new GradedDateSecTableCellRenderer(
									new GradingThresholds(-30, -10, 120, 600));
			case VOLTAGE:
				return new GradedFloatTableCellRenderer(2, new GradingThresholds(11.0, 12.0, 15.0, 16.0));
			case CONTTEMP:
				return new GradedFloatTableCellRenderer(1, new GradingThresholds(5.0, 10.0, 40.0, 45.0));
			case SSPBTEMP:
				return new GradedFloatTableCellRenderer(1, new GradingThresholds(5.0, 10.0, 40.0, 45.0));
			case MODMTEMP:
				return new GradedFloatTableCellRenderer(1, new GradingThresholds(5.0, 10.0, 40.0, 45.0));
			case FREQERR:
				return new GradedFloatTableCellRenderer(1, new GradingThresholds(-5000.0, -3000.0, 3000.0, 5000.0));
			default:
				return null;
	  }
  }
  
  /**
   * Each reading-node getter builds its node once from the station, channel, instrument, a reading
   * label, the inherited bundleType, bundleTypes, a format, the current dataSource and a
   * precision. A node built before setDataSource keeps whatever dataSource held at that moment
   * until setDataSource pushes a new one.
   */
  private DoubleColorNode getVoltageNode()
  {
    if(voltageNode == null)
    {
      voltageNode = new DoubleColorNode(
            getStationName(), getChannelName(),
            getInstrument(),
          "Voltage",
            bundleType, bundleTypes,  "%0.2f", dataSource, 2);
      voltageNode.setThresholds(getVoltageThresholds());
    }
    return voltageNode;
  }
  private DoubleColorNode getContTempNode()
  {
    if(contTempNode == null)
    {
    	contTempNode = new DoubleColorNode(
            getStationName(), getChannelName(),
            getInstrument(),
          "Controller Temp",
            bundleType, bundleTypes,  "%0.1f", dataSource, 1);
    	contTempNode.setThresholds(getContTempThresholds());
    }
    return contTempNode;
  }
  private DoubleColorNode getSSPBTempNode()
  {
    if(sspbTempNode == null)
    {
    	sspbTempNode = new DoubleColorNode(
            getStationName(), getChannelName(),
            getInstrument(),
          "SSPB Temp",
            bundleType, bundleTypes,  "%0.1f", dataSource, 1);
    	sspbTempNode.setThresholds(getSSPBTempThresholds());
    }
    return sspbTempNode;
  }
  private DoubleColorNode getModemTempNode()
  {
    if(modemTempNode == null)
    {
    	modemTempNode = new DoubleColorNode(
            getStationName(), getChannelName(),
            getInstrument(),
          "Modem Temp",
            bundleType, bundleTypes,  "%0.1f", dataSource, 1);
    	modemTempNode.setThresholds(getModemTempThresholds());
    }
    return modemTempNode;
  }
  
  private DoubleColorNode getFreqErrorNode()
  {
    if(freqErrorNode == null)
    {
    	freqErrorNode = new DoubleColorNode(
            getStationName(), getChannelName(),
            getInstrument(),
          "Freq Err",
            bundleType, bundleTypes,  "%0.1f", dataSource, 1);
    	freqErrorNode.setThresholds(getFreqErrorThresholds());
    }
    return freqErrorNode;
  }
  
  private StationNode getStationNode()
  {
    if(stationNode == null)
    {
      // Adding all five reading nodes ties the station cell to the readings it summarises; each
      // getter call here creates its node if needed.
      stationNode = new StationNode(getStationName(), getChannelName(), getInstrument());
      stationNode.addNode(getVoltageNode());
      stationNode.addNode(getContTempNode());
      stationNode.addNode(getSSPBTempNode());
      stationNode.addNode(getModemTempNode());
      stationNode.addNode(getFreqErrorNode());
    }
    return stationNode;
  }
  

  /**
   * Reading columns re-apply the cached value and lastUpdate on every call, so the returned node
   * always reflects the latest process() result even if its values were reset. The instrument
   * column returns a plain String, matching getColumnClass, and unknown indexes return null.
   */
  public Object getValueAt(int columnIndex)
  {
	switch (columnIndex)
	{
		case STATION_NAME:
			return getStationNode();
		case INSTRUMENT:
			return getInstrument();
		case LAST_UPDATE:
		{
			DateNode dNode = getDateNode();
			dNode.setCurrentTime(lastUpdate);
			return dNode;
		}
		case VOLTAGE:
		{
			DoubleColorNode node = getVoltageNode();
			node.setCurrentValues(voltage, lastUpdate);
			return node;
		}
		case CONTTEMP:
	    {
			DoubleColorNode node = getContTempNode();
			node.setCurrentValues(contTemp, lastUpdate);
	    	return node;
	    }
		case SSPBTEMP:
	    {
			DoubleColorNode node = getSSPBTempNode();
			node.setCurrentValues(sspbTemp, lastUpdate);
	    	return node;
	    }
		case MODMTEMP:
	    {
			DoubleColorNode node = getModemTempNode();
			node.setCurrentValues(modemTemp, lastUpdate);
	    	return node;
	    }
		case FREQERR:
	    {
			DoubleColorNode node = getFreqErrorNode();
			node.setCurrentValues(freqError, lastUpdate);
	    	return node;
	    }
		

	}
	return null;
  }


  /**
   * Gets the preferred width for a column
   */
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
		case VOLTAGE:
			return 60;
		case CONTTEMP:
			return 60;
		case SSPBTEMP:
			return 60;
		case MODMTEMP:
			return 60;
		case FREQERR:
			return 60;
		default:
			return 80;
	}
  }

  /**
   * Cells are read-only; setValueAt below accordingly ignores every value.
   */
  public boolean isCellEditable(int columnIndex) 
  { 
    return false;
  }
  
  public void setValueAt(Object aValue, int columnIndex) 
  { 
    ;
  }


	/**
	 * Reading headers are indexed from 1 to getColumnCount inclusive. Each header is matched by
	 * substring, and the first matching branch wins; headers matching none are skipped. For
	 * example, a header containing "SSPBTemp" at index 3 gives the SSPB node that header as its
	 * reading name and 3 as its data index.
	 */
	private void setNodeNamesAndIndexes(SohBundle bundle)
	{
		for (int i = 1; i <= bundle.getColumnCount(); i++)
		{
			String header = bundle.getReadingHeaderByIndex(i);
			if (header.indexOf("BatteryVoltage") >= 0)
			{
				getVoltageNode().setReadingName(header);
				getVoltageNode().setReadingDataIndex(i);
				
			}
			else if (header.indexOf("10MHzFreqError") >= 0)
			{
				getFreqErrorNode().setReadingName(header);
				getFreqErrorNode().setReadingDataIndex(i);
			}
			else if (header.indexOf("SSPBTemp") >= 0)
			{
				getSSPBTempNode().setReadingName(header);
				getSSPBTempNode().setReadingDataIndex(i);
			}
			else if (header.indexOf("ControllerTemp") >= 0)
			{
				getContTempNode().setReadingName(header);
				getContTempNode().setReadingDataIndex(i);
			}
			else if (header.indexOf("ModemTemp") >= 0)
			{
				getModemTempNode().setReadingName(header);
				getModemTempNode().setReadingDataIndex(i);
			}
		}	
	}

  /**
   * A bundle that raises InvalidInputException is dropped without notifying observers.
   */
  public void process(SohBundle bundle)
  {
		try
	    {
			LibraInstrSohBundle lisb = new LibraInstrSohBundle(bundle);
			lastUpdate = lisb.getLongSeconds();
			voltage = lisb.getBatVolt();
			contTemp = lisb.getControllerTemp();
			sspbTemp = lisb.getSspbTemp();
			modemTemp = lisb.getModemTemp();
			freqError = lisb.getTenMHzFreqError();
			setNodeNamesAndIndexes(lisb);
			// The bundle type is fixed to LibraInstrSohBundle.TYPE and pushed to every reading
			// node so each node is tagged with that type.
			bundleType = LibraInstrSohBundle.TYPE;
			this.getVoltageNode().setBundleType(bundleType);
			this.getContTempNode().setBundleType(bundleType);
			this.getSSPBTempNode().setBundleType(bundleType);
			this.getModemTempNode().setBundleType(bundleType);
			this.getFreqErrorNode().setBundleType(bundleType);
			// The date node and reading nodes are updated before notifying, so observers that read
			// the nodes see the whole new bundle.
			getDateNode().setCurrentTime(lastUpdate);
			getVoltageNode().setCurrentValues(voltage, lastUpdate);
			getContTempNode().setCurrentValues(contTemp, lastUpdate);
			getSSPBTempNode().setCurrentValues(sspbTemp, lastUpdate);
			getModemTempNode().setCurrentValues(modemTemp, lastUpdate);
			getFreqErrorNode().setCurrentValues(freqError, lastUpdate);
			// The row is marked changed first, then observers are notified.
			this.setChanged();
			this.notifyObservers();
	    }
    catch(InvalidInputException e)
	    {
		// bundles that cannot be parsed are ignored
	    }
	}

	public void setDataSource(SohDataSource source)
	{
		// The field is assigned before the node getters run, so any node created by these calls is
		// built with the new source as well as receiving it explicitly.
		dataSource = source;
		getVoltageNode().setDataSource(source);
		getContTempNode().setDataSource(source);
		getSSPBTempNode().setDataSource(source);
		getModemTempNode().setDataSource(source);
		getFreqErrorNode().setDataSource(source);
		
	}

	public SohDataSource getDataSource()
	{
		return dataSource;
	}


	public boolean hasPopup(int col)
	{
		// Only the five reading columns (3 to 7) offer a popup; station, instrument and last
		// update do not.
		if (col == VOLTAGE || col == CONTTEMP || col == SSPBTEMP 
			|| col == MODMTEMP || col == FREQERR)
			return true;
		return false;
	}

	
	public void resetNode(int col)
	{
		// Only reading columns are reset; other indexes do nothing.
		switch (col)
		{
			case VOLTAGE:
				getVoltageNode().reset();
				break;
			case CONTTEMP:
				getContTempNode().reset();
				break;
			case SSPBTEMP:
				getSSPBTempNode().reset();
				break;
			case MODMTEMP:
				getModemTempNode().reset();
				break;
			case FREQERR:
				getFreqErrorNode().reset();
				break;
		}
		
	}


	/**
	 * Returns the reading node for columns 3 to 7, creating it if needed, and null for any other
	 * column.
	 */
	public DoubleNode getDoubleNode(int col)
	{
		DoubleNode newNode = null;
		switch (col)
		{
			case VOLTAGE:
				newNode = getVoltageNode();
				break;
			case CONTTEMP:
				newNode = getContTempNode();
				break;
			case SSPBTEMP:
				newNode = getSSPBTempNode();
				break;
			case MODMTEMP:
				newNode = getModemTempNode();
				break;
			case FREQERR:
				newNode = getFreqErrorNode();
				break;
			default:
				newNode = null;
		}
		
		return newNode;
	}

	/**
	 * Resets the five reading nodes only; the station and date nodes and the cached readings are
	 * left as they are.
	 */
	public void resetAll()
	{
		getVoltageNode().reset();
		getContTempNode().reset();
		getSSPBTempNode().reset();
		getModemTempNode().reset();
		getFreqErrorNode().reset();
	}


}
