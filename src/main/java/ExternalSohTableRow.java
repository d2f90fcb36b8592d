/*
 * Shows one table row of three external state-of-health readings, alongside station, instrument
 * and last-update columns, and updates it from incoming bundles. A prototype row makes per-channel
 * rows through createTableRow, which copies its data source and threshold objects and works out
 * from the key whether the instrument is a controller. process then takes only one of the two
 * bundle types, depending on that flag. It stores the bundle time and three values, binds reading
 * headers to the channel nodes, refreshes the nodes and notifies observers. Each channel node is
 * built lazily on first request and carries that channel's thresholds and data source.
 */
import ca.syberia.bundle.LibraEnvironSohBundle;
import ca.syberia.bundle.SlowExternalSohBundle;
import ca.syberia.bundle.SohBundle;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;
import ca.syberia.uitools.NmxHelp;
import ca.syberia.uitools.table.SimpleTableCellRenderer;
import ca.syberia.util.InvalidInputException;

import javax.swing.table.TableCellRenderer;

public class ExternalSohTableRow extends AbstractSohTableRow
{
    /**
     * Fallback title that getTableName returns when the help lookup gives nothing usable.
     */
    protected static String tableName=
	"Environmental State of Health";
    /**
     * The two bundle types this row can display; every channel node this row creates receives this
     * array.
     */
    private   int[]  bundleTypes = {LibraEnvironSohBundle.TYPE, 
				  SlowExternalSohBundle.TYPE};

    /**
     * Column indexes used by every switch below; the three SOH columns map to channel nodes 1, 2
     * and 3.
     */
    public final static int COLUMN_COUNT=       6;
    public final static int STATION_NAME=       0;
    public final static int INSTRUMENT=         1;
    public final static int LAST_UPDATE=        2;
    public final static int SOHCHAN1=           3;
    public final static int SOHCHAN2=           4;
    public final static int SOHCHAN3=           5;


    /**
     * Latest bundle time in seconds and the three channel values; each accepted bundle overwrites
     * them, and updateNodes and getValueAt read them.
     */
    protected long   lastUpdate  = 0;
    protected float  sohChan1   = 0;
    protected float  sohChan2   = 0;
    protected float  sohChan3   = 0;
    protected DoubleColorNode sohNode1;
    protected DoubleColorNode sohNode2;
    protected DoubleColorNode sohNode3;
    protected GradingThresholds gt1;
    protected GradingThresholds gt2;
    protected GradingThresholds gt3;
    protected StationNode stationNode;
    /**
     * Set by createTableRow from the key's instrument id; it decides which of the two bundle types
     * process accepts.
     */
    protected boolean hasCC = false;
    private SohDataSource dataSource;


    public ExternalSohTableRow( int theKey, String theStation )
    {
	super( theKey, theStation );
	// The default thresholds must exist before any node is built, because createSohNode hands each
	// new node getThresholds(i).
	createThresholds();
    }

    public SohTableRow createTableRow(int key, String name)
    {
	ExternalSohTableRow row = 
	    new ExternalSohTableRow(key, name);
	// setDataSource runs first so the nodes it lazily builds receive the source, and the
	// thresholds set next replace the defaults on those same nodes. The new row shares the
	// prototype's GradingThresholds instances rather than copies, so in-place changes made by
	// applyThresholds on either row show up in both.
	row.setDataSource(this.getDataSource());
	row.setThresholds(this.getThresholds(1),1);
	row.setThresholds(this.getThresholds(2),2);
	row.setThresholds(this.getThresholds(3),3);
	// Controller rows take the environmental bundle in process; all other rows take the slow
	// external bundle.
	int id = ChannelKey.getIDOf(key);
	row.hasCC = Instrument.isController(id);
	return row;
    }


    // use these default values until otherwise set
    private void createThresholds()
    {
	// Channel 1 is inner within ±2, margin out to ±3 and outer beyond; channels 2 and 3 use ±10
	// and ±15.
	gt1 = new GradingThresholds(-3d, -2d, 2d, 3d);
	gt2 = new GradingThresholds(-15d, -10d, 10d, 15d);
	gt3 = new GradingThresholds(-15d, -10d, 10d, 15d);
    }

    public void applyThresholds(GradingThresholdTable table)
    {
	// Values are copied into the row's existing threshold objects rather than swapped for new
	// ones; a missing "Channel n" entry leaves that channel as it was.
	GradingThresholds gt = table.get("Channel 1");
	if (gt != null)
	{
	    getThresholds(1).setThresholds(gt.getThreshold1(), 
				       gt.getThreshold2(),
				       gt.getThreshold3(),
				       gt.getThreshold4());
	}
	gt = table.get("Channel 2");
	if (gt != null)
	{
	    getThresholds(2).setThresholds(gt.getThreshold1(), 
				       gt.getThreshold2(),
				       gt.getThreshold3(),
				       gt.getThreshold4());
	}
	gt = table.get("Channel 3");
	if (gt != null)
	{
	    getThresholds(3).setThresholds(gt.getThreshold1(), 
				       gt.getThreshold2(),
				       gt.getThreshold3(),
				       gt.getThreshold4());
	}
    }

    private DoubleColorNode getSohNode(int i)
    {
	// Builds the node on first request; any index outside 1 to 3 returns null, and no caller in
	// this class passes one.
	switch (i)
	{
	case 1:
	    if (sohNode1 == null)
	    {
		createSohNode(1);
	    }
	    return sohNode1;
	case 2:
	    if (sohNode2 == null)
	    {
		createSohNode(2);
	    }
	    return sohNode2;
	case 3:
	    if (sohNode3 == null)
	    {
		createSohNode(3);
	    }
	    return sohNode3;
	default:
	    return null;
	}
    }


    private void createSohNode(int i)
    {
	// This first switch only checks whether the slot is already filled, so an existing node is
	// never replaced.
	DoubleColorNode node=null;
	switch (i)
	{
	case 1:
	    node = sohNode1;
	    break;
	case 2:
	    node = sohNode2;
	    break;
	case 3:
	    node = sohNode3;
	    break;
	default:
	    System.out.println("Node not created");
	    break;
	}
	if (node != null) 
	{
	    return;
	}

	// Each node is named "Soh" plus its index and takes the row's bundle type and data source as
	// they stand at creation; later changes reach it only through setBundleType and setDataSource.
	node = new DoubleColorNode( getStationName(),
				    getChannelName(),
				    getInstrument(),
				    "Soh" + i,
				    bundleType,
				    bundleTypes,
				    "%0.2f",
				    dataSource,
				    2 );
	node.setThresholds(getThresholds(i));
	switch (i)
	{
	case 1:
	    sohNode1 = node;
	    break;
	case 2:
	    sohNode2 = node;
	    break;
	case 3:
	    sohNode3 = node;
	    break;
	default:
	    System.out.println("Node not created");
	    break;
	}
    }


    private void setThresholds(GradingThresholds gt, int i)
    {
	// Stores the threshold object by reference and pushes it to the channel node, building the
	// node if needed; other indexes change nothing.
	switch (i)
	{
	case 1:
	    gt1 = gt;
	    getSohNode(1).setThresholds(gt1);
	    break;
	case 2:
	    gt2 = gt;
	    getSohNode(2).setThresholds(gt2);
	    break;
	case 3:
	    gt3 = gt;
	    getSohNode(3).setThresholds(gt3);
	    break;
	default:
	    break;
	}
    }

    private GradingThresholds getThresholds(int i)
    {
	switch (i)
	{
	case 1:
	    return gt1;
	case 2:
	    return gt2;
	case 3:
	    return gt3;
	default:
	    return null;
	}
    }


    public void setDataSource(SohDataSource source)
    {
	dataSource = source;
	// The loop builds all three nodes if they are absent, so after this call every channel node
	// exists and holds the new source.
	for (int i=1; i<4; i++)
	{
	    getSohNode(i).setDataSource(dataSource);
	}
    }

    public SohDataSource getDataSource()
    {
	return dataSource;
    }
   

    public String getTableName()
    {
	// A null or blank help entry falls back to the built-in title.
	String title = NmxHelp.getFieldName("esoh.title");
	if (title != null && title.trim().length() > 0)
	{
	    return title;
	}
	else
	{
	    return tableName;
	}
    }

    public boolean acceptKey(int key)
    {
	
	// Accepts a key only when its type is 2 and its model is not 2; for example, type 2 with model
	// 1 passes and type 2 with model 2 is rejected.
	int model = ChannelKey.getModelOf(key);
	if (ChannelKey.getTypeOf(key) == 2 &&
	    model != 2)
	{
	    return true;
	}
	return false;
    }

    private void setNodeNamesAndIndexes(SohBundle bundle)
    {
	int index = 0;
	// Bundle columns are walked 1-based, up to and including getColumnCount.
	for (int i=1; i<=bundle.getColumnCount(); i++)
	{
	    String header = bundle.getReadingHeaderByIndex(i);
	    // Digits are tested in the order 1, 2, 3, so a header such as "Ext 1 of 3" binds to
	    // channel 1. The matched node takes the header as its reading name and i as the bundle
	    // column it reads.
	    if (header.indexOf("1") >= 0)
	    {
		index = 1;
	    }
	    else if (header.indexOf("2") >= 0)
	    {
		index = 2;
	    }
	    else if (header.indexOf("3") >= 0)
	    {
		index = 3;
	    }
	    if (index != 0 && header.length() > 0)
	    {
		getSohNode(index).setReadingName(header);
		getSohNode(index).setReadingDataIndex(i);
	    }
	} 
    }

    private void updateNodes()
    {
	// Pushes the same values getValueAt would, but eagerly, so the nodes are current before
	// observers are notified.
	getDateNode().setCurrentTime(lastUpdate);
	getSohNode(1).setCurrentValues(sohChan1, lastUpdate);
	getSohNode(2).setCurrentValues(sohChan2, lastUpdate);
	getSohNode(3).setCurrentValues(sohChan3, lastUpdate);
    }

    public void process(SohBundle bundle) throws InvalidInputException
    {

	if (bundle.getType() == LibraEnvironSohBundle.TYPE)
	{
	    // Non-controller rows drop environmental bundles, and the branch below needs hasCC to be
	    // false, so each row handles exactly one bundle type and silently ignores all others.
	    if (!hasCC) return;
	    LibraEnvironSohBundle lesb = new LibraEnvironSohBundle(bundle);
	    lastUpdate = lesb.getLongSeconds();
	    sohChan1 = lesb.getExtSoh1();
	    sohChan2 = lesb.getExtSoh2();
	    sohChan3 = lesb.getExtSoh3();

	    // Header binding runs on every bundle, so a bundle with different headers rebinds the
	    // nodes.
	    setNodeNamesAndIndexes(lesb);

	    // The bundle type is recorded on the row and pushed to each node so the nodes know which
	    // bundle their data index refers to.
	    bundleType = LibraEnvironSohBundle.TYPE;
	    for (int i=1; i<4; i++)
	    {
		getSohNode(i).setBundleType(bundleType);
	    }
	    
	    updateNodes();
	    // The row is marked changed before observers are told about the new values.
	    setChanged();
	    notifyObservers();
	    return;
	}
	
	if (!hasCC && bundle.getType() == SlowExternalSohBundle.TYPE)
	{
	    SlowExternalSohBundle sesb = new SlowExternalSohBundle(bundle);
	    lastUpdate = sesb.getLongSeconds();
	    sohChan1 = sesb.getSoh1();
	    sohChan2 = sesb.getSoh2();
	    sohChan3 = sesb.getSoh3();

	    setNodeNamesAndIndexes(sesb);

	    bundleType = SlowExternalSohBundle.TYPE;
	    for (int i=1; i<4; i++)
	    {
		getSohNode(i).setBundleType(bundleType);
	    }
	    
	    updateNodes();
	    setChanged();
	    notifyObservers();
	    return;
	}
    }

    // returns true if col has a popup table
    public boolean hasPopup( int col )
    {
	if (col==SOHCHAN1 || col==SOHCHAN2 || col==SOHCHAN3) return true;
	return false; 
    }

    public void resetNode(int col)
    {
	// Columns other than the three SOH columns are left untouched.
	switch (col)
	{
	case SOHCHAN1:
	    getSohNode(1).reset();
	    break;
	case SOHCHAN2:
	    getSohNode(2).reset();
	    break;
	case SOHCHAN3:
	    getSohNode(3).reset();
	    break;
	}
    }


    public void resetAll()
    {
	// Only the channel nodes are reset; the stored time and values stay until the next bundle.
	resetNode(SOHCHAN1);
	resetNode(SOHCHAN2);
	resetNode(SOHCHAN3);
    }

    public DoubleNode getDoubleNode(int col)
    {
	// Returns the lazily built channel node for an SOH column and null for every other column.
	switch( col )
	    {
	    case SOHCHAN1:
		return getSohNode(1);
	    case SOHCHAN2:
		return getSohNode(2);
	    case SOHCHAN3:
		return getSohNode(3);
	    default:
		return null;
	    }
    }

    public int getColumnCount( )
    { 
	return COLUMN_COUNT;
    }

    public String getColumnName( int columnIndex )
    {
	// Labels come from help field names; an index out of range gives "Invalid".
	switch( columnIndex )
	    {
	    case STATION_NAME:
		return NmxHelp.getFieldName("station");
	    case INSTRUMENT:
		return NmxHelp.getFieldName("instrument");
	    case LAST_UPDATE:
		return NmxHelp.getFieldName("lastupdate");
	    case SOHCHAN1:
		return NmxHelp.getFieldName("esoh.channel1");
	    case SOHCHAN2:
		return NmxHelp.getFieldName("esoh.channel2");
	    case SOHCHAN3:
		return NmxHelp.getFieldName("esoh.channel3");
	    default:
		return "Invalid";
	    }
    }

    /** get the cell data type for the given column */
    public Class getColumnClass( int columnIndex )
    {
	switch( columnIndex )
	    {
	    case STATION_NAME:
		return StationNode.class;
	    case INSTRUMENT:
		return String.class;
	    case LAST_UPDATE:
		return DateNode.class;
	    case SOHCHAN1:
		return DoubleColorNode.class;
	    case SOHCHAN2:
		return DoubleColorNode.class;
	    case SOHCHAN3:
		return DoubleColorNode.class;
	    default:
		return null;
	    }
    }


    public TableCellRenderer getColumnRenderer(int columnIndex)
    {
	// A new renderer is built on each call, and the SOH renderers carry fixed thresholds equal to
	// the createThresholds defaults. LAST_UPDATE grades the age in seconds: an update 300 s old
	// lies between 120 and 600 and gets the margin band, while an age above 600 s or below -30 s
	// is outer.
	switch(columnIndex)
	{
	case STATION_NAME:
	    return new SimpleTableCellRenderer();
	case INSTRUMENT:
	    return new SimpleTableCellRenderer();
	case LAST_UPDATE:
	    return new GradedDateSecTableCellRenderer(
		   new GradingThresholds(-30d, -10d, 120d, 600d));
	case SOHCHAN1:
	    return new GradedFloatTableCellRenderer(
		2, new GradingThresholds(-3d, -2d, 2d, 3d));
	case SOHCHAN2:
	    return new GradedFloatTableCellRenderer(
		2, new GradingThresholds(-15d, -10d, 10d, 15d));
	case SOHCHAN3:
	    return new GradedFloatTableCellRenderer(
		2, new GradingThresholds(-15d, -10d, 10d, 15d));
	default:
	    return null;
	}
    }

    private StationNode getStationNode()
    {
	// Built once and given all three channel nodes, which forces those nodes to be built.
	if (stationNode == null)
	{
	    stationNode = 
		new StationNode(getStationName(),
				getChannelName(),
				getInstrument());
	    stationNode.addNode(getSohNode(1));
	    stationNode.addNode(getSohNode(2));
	    stationNode.addNode(getSohNode(3));
	}
	return stationNode;
    }


    public Object getValueAt( int columnIndex )
    {
	// Each read loads the stored values into the node before returning it, so the renderer sees
	// the latest bundle.
	switch( columnIndex )
	    {
	    case STATION_NAME:
		return getStationNode();
	    case INSTRUMENT:
		return getInstrument();
	    case LAST_UPDATE:
		DateNode dNode = getDateNode();
		dNode.setCurrentTime(lastUpdate);
		return dNode;
	    case SOHCHAN1:
	    {
		DoubleColorNode node = getSohNode(1);
		node.setCurrentValues(sohChan1, lastUpdate);
		return node;
	    }
	    case SOHCHAN2:
	    {
		DoubleColorNode node = getSohNode(2);
		node.setCurrentValues(sohChan2, lastUpdate);
		return node;
	    }
	    case SOHCHAN3:
	    {
		DoubleColorNode node = getSohNode(3);
		node.setCurrentValues(sohChan3, lastUpdate);
		return node;
	    }
	    default:
		return null;
	    }
    }

    public int getPreferredWidth(int columnIndex)
    {
	// An unknown column gets the same width as the station column, 80.
	switch( columnIndex )
	{
	case STATION_NAME:
	    return 80;
	case INSTRUMENT:
	    return 60;
	case LAST_UPDATE:
	    return 120;
	case SOHCHAN1:
	    return 60;
	case SOHCHAN2:
	    return 60;
	case SOHCHAN3:
	    return 60;
	default:
	    return 80;
	}
    }


    public void setValueAt( Object aValue, int columnIndex )
    {
    }


    public boolean isCellEditable( int columnIndex )
    {
	// Rows are read-only: setValueAt discards edits, and no cell is reported as editable.
	return false;
    }
}
