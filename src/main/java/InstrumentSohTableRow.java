/*
 * Models one row of a state-of-health table that shows a station's instrument, its last update
 * time, and its voltage and temperature readings. process() takes incoming bundles, reads time,
 * voltage and temperature from them, stores the values in lazily built date and colour nodes, and
 * then notifies observers. The table reads each column's name, class, renderer, width and value by
 * the index constants below. The threshold objects held by the row are handed to the nodes and
 * renderers, and applyThresholds changes those objects in place rather than replacing them.
 */
import ca.syberia.bundle.InstrumentSohBundle;
import ca.syberia.bundle.LibraInstrSohBundle;
import ca.syberia.bundle.SohBundle;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;
import ca.syberia.uitools.NmxHelp;
import ca.syberia.uitools.table.SimpleTableCellRenderer;
import ca.syberia.util.InvalidInputException;

import javax.swing.table.TableCellRenderer;

/**
 * A SohTable row containing voltage and temperature readings of the 
 * instrument.
 */
public class InstrumentSohTableRow extends AbstractSohTableRow {

	/**
	 * The two bundle types the row can read, passed to both value nodes when they are created.
	 */
	private int bundleTypes[] = { LibraInstrSohBundle.TYPE, InstrumentSohBundle.TYPE };

	public final static int COLUMN_COUNT = 5;

	/**
	 * Column indexes are chained from zero, so COLUMN_COUNT must stay equal to TEMPERATURE + 1 (5)
	 * whenever a column is added or removed.
	 */
	public final static int STATION_NAME = 0;
	public final static int INSTRUMENT = STATION_NAME + 1;
	public final static int LAST_UPDATE = INSTRUMENT + 1;
	public final static int VOLTAGE = LAST_UPDATE + 1;
	public final static int TEMPERATURE = VOLTAGE + 1;

	private long lastUpdate;
	private float voltage;
	private float temperature;
	private GradingThresholds voltageGT = null;
	private GradingThresholds tempGT = null;
	/**
	 * Chooses which bundle type process() accepts: LibraInstrSohBundle when true,
	 * InstrumentSohBundle when false. Only createTableRow sets it from the key, so a row built
	 * with the constructor alone stays false.
	 */
	private boolean hasCC;
	private DoubleColorNode voltageNode = null;
	private DoubleColorNode tempNode = null;
	private StationNode stationNode = null;
	private SohDataSource dataSource;

	public InstrumentSohTableRow(int theKey, String theStation) {
		super(theKey, theStation);
		lastUpdate = 0;
		voltage = 0f;
		temperature = 0f;
		hasCC = false;
		// Thresholds must exist before any node is built, because the node getters copy the
		// current thresholds into each new node.
		createThresholds();
	}

	/**
	 * Factory used on a prototype row. The new row receives this row's data source and the very
	 * same threshold objects, so later in-place threshold edits reach every row made this way.
	 * hasCC comes from Instrument.isController applied to the ID part of the key.
	 */
	public SohTableRow createTableRow(int key, String name) {
		InstrumentSohTableRow row = new InstrumentSohTableRow(key, name);
		row.setDataSource(getDataSource());
		row.setVoltageThresholds(getVoltageThresholds());
		row.setTemperatureThresholds(getTemperatureThresholds());
		int id = ChannelKey.getIDOf(key);
		row.hasCC = Instrument.isController(id);
		return row;
	}

	private void createThresholds() {
		voltageGT = new GradingThresholds(11.0, 12.0, 13.0, 14.0);
		tempGT = new GradingThresholds();
	}
	
	protected void setVoltageThresholds(GradingThresholds gt) {
		voltageGT = gt;
		// Builds the voltage node first if it does not exist yet, so the thresholds reach it
		// either way.
		getVoltageNode().setThresholds(gt);
	}

	protected GradingThresholds getVoltageThresholds() {
		return voltageGT;
	}

	protected void setTemperatureThresholds(GradingThresholds gt) {
		tempGT = gt;
		getTemperatureNode().setThresholds(gt);
	}

	protected GradingThresholds getTemperatureThresholds() {
		return tempGT;
	}

	public String getTableName() {
		String title = NmxHelp.getFieldName("ivat.title");
		// Falls back to a fixed English title when the help lookup gives null or only whitespace.
		if (title == null || title.trim().length() <= 0)
			return "Instrument Voltage and Temperature";
		return title;
	}

	public boolean acceptKey(int key) {
		int model = ChannelKey.getModelOf(key);
		if (ChannelKey.getTypeOf(key) == 2 &&
				model != 3) {
			return true;
		}
		return false;
	}

	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case STATION_NAME:
				return NmxHelp.getFieldName("station");
			case INSTRUMENT:
				return NmxHelp.getFieldName("instrument");
			case LAST_UPDATE:
				return NmxHelp.getFieldName("lastupdate");
			case VOLTAGE:
				return NmxHelp.getFieldName("ivat.voltage");
			case TEMPERATURE:
				return NmxHelp.getFieldName("ivat.temperature");
			default:
				return "";
		}
	}

	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case STATION_NAME:
				return StationNode.class;
			case INSTRUMENT:
				return String.class;
			case LAST_UPDATE:
				return DateNode.class;
			case VOLTAGE:
				return DoubleColorNode.class;
			case TEMPERATURE:
				return DoubleColorNode.class;
			default:
				return null;
			}
		}

		public TableCellRenderer getColumnRenderer(int columnIndex) {
		switch (columnIndex) {
		case STATION_NAME:
			return new SimpleTableCellRenderer();
		case INSTRUMENT:
			return new SimpleTableCellRenderer();
		case LAST_UPDATE:
			return new GradedDateSecTableCellRenderer(new GradingThresholds(
					-30.0, -10.0, 120.0,
					600.0));
		case VOLTAGE:
			return new GradedFloatTableCellRenderer(2,
					getVoltageThresholds());
		case TEMPERATURE:
			return new GradedFloatTableCellRenderer(1,
					getTemperatureThresholds());
		default:
			return null;
		}
	}

	/**
	 * Built once. The voltage and temperature nodes are attached as children, so the station cell
	 * groups both readings.
	 */
	private StationNode getStationNode() {
		if (stationNode == null) {
			stationNode = new StationNode(getStationName(), getChannelName(),
					getInstrument());
			stationNode.addNode(getVoltageNode());
			stationNode.addNode(getTemperatureNode());
		}
		return stationNode;
	}

	private DoubleColorNode getTemperatureNode() {
		if (tempNode == null) {
			// The node captures the dataSource and bundleType current at this moment. Later
			// changes reach it only through setDataSource and the setBundleType calls in
			// process().
			tempNode = new DoubleColorNode(getStationName(), getChannelName(),
					getInstrument(), "Temperature", bundleType, bundleTypes,
					"%0.2f", dataSource, 1);
			tempNode.setThresholds(getTemperatureThresholds());
		}
		return tempNode;
	}

	private DoubleColorNode getVoltageNode() {
		if (voltageNode == null) {
			voltageNode = new DoubleColorNode(getStationName(), getChannelName(),
					getInstrument(), "Voltage", bundleType, bundleTypes,
					"%0.2f", dataSource, 2);
			voltageNode.setThresholds(getVoltageThresholds());
		}
		return voltageNode;
	}

	public Object getValueAt(int columnIndex) {
		switch (columnIndex) {
			case STATION_NAME:
				return getStationNode();
			case INSTRUMENT:
				return getInstrument();
			case LAST_UPDATE:
				return getDateNode();
			case VOLTAGE:
				return getVoltageNode();
			case TEMPERATURE:
				return getTemperatureNode();
			default:
				return null;
		}
	}

	public int getPreferredWidth(int columnIndex) {
		switch (columnIndex) {
			case STATION_NAME:
				return 80;
			case INSTRUMENT:
				return 60;
			case LAST_UPDATE:
				return 120;
			case VOLTAGE:
				return 60;
			case TEMPERATURE:
				return 60;
			default:
				return 80;
		}
	}

	public void setValueAt(Object aValue, int columnIndex) {
	}

	public boolean isCellEditable(int columnIndex) {
		return false;
	}

	/**
	 * Finds which reading column holds each value by scanning the bundle's headers. Voltage is
	 * tested first, so a header matching both goes to voltage, and if several headers match, the
	 * last one wins. For example, with InstrumentSohBundle headers ["BatVoltage", "VCXOTemp"],
	 * voltage gets index 0 and temperature gets index 1.
	 */
	private void setNodeNamesAndIndexes(SohBundle bundle) {
		String temperatureHeader;
		if (bundle instanceof LibraInstrSohBundle)
			temperatureHeader = "ControllerTemp";
		else
			temperatureHeader = "VCXOTemp";

		for (int i = 0; i < bundle.getColumnCount(); i++) {
			String header = bundle.getReadingHeaderByIndex(i);
			if (header.indexOf("Voltage") >= 0) {
				getVoltageNode().setReadingName(header);
				getVoltageNode().setReadingDataIndex(i);
			} else if (header.indexOf(temperatureHeader) >= 0) {
				getTemperatureNode().setReadingName(header);
				getTemperatureNode().setReadingDataIndex(i);
			}
		}
	}

	/**
	 * Stores the source before touching the nodes, so nodes created by these calls are built with
	 * the new source as well.
	 */
	public void setDataSource(SohDataSource source) {
		dataSource = source;
		getVoltageNode().setDataSource(source);
		getTemperatureNode().setDataSource(source);
	}

	public SohDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Each row reads only one bundle type, chosen by hasCC, and ignores every other type. Both
	 * branches follow the same order: timestamp, voltage, temperature, reading names and indexes,
	 * bundle type, then notification.
	 */
	public void process(SohBundle bundle) throws InvalidInputException {
		if (bundle.getType() == LibraInstrSohBundle.TYPE) {
			// if the CC exists, we want to use the libra instr soh
			// instead of the instr soh.
			if (!hasCC)
				return;
			LibraInstrSohBundle isb = new LibraInstrSohBundle(bundle);

			// The same timestamp is given to the date node and to both value nodes, so all three
			// cells show one update.
			lastUpdate = isb.getLongSeconds();
			getDateNode().setCurrentTime(lastUpdate);

			voltage = isb.getBatVolt();
			getVoltageNode().setCurrentValues(voltage, lastUpdate);

			temperature = isb.getControllerTemp();
			getTemperatureNode().setCurrentValues(temperature, lastUpdate);

			setNodeNamesAndIndexes(isb);
			bundleType = LibraInstrSohBundle.TYPE;
			getVoltageNode().setBundleType(bundleType);
			getTemperatureNode().setBundleType(bundleType);
			setChanged();
			notifyObservers();
		} else if (!hasCC && bundle.getType() == InstrumentSohBundle.TYPE) {
			// we do this only if the cc doesn't exist
			InstrumentSohBundle isb = new InstrumentSohBundle(bundle);

			lastUpdate = isb.getLongSeconds();
			getDateNode().setCurrentTime(lastUpdate);

			voltage = isb.getBatVolts();
			getVoltageNode().setCurrentValues(voltage, lastUpdate);

			temperature = isb.getTemperature();
			getTemperatureNode().setCurrentValues(temperature, lastUpdate);

			setNodeNamesAndIndexes(isb);

			bundleType = InstrumentSohBundle.TYPE;
			getVoltageNode().setBundleType(bundleType);
			getTemperatureNode().setBundleType(bundleType);

			setChanged();
			notifyObservers();
		}
	}

	public boolean hasPopup(int col) {
		// Matches getDoubleNode, which returns a node only for these two columns.
		if (col == VOLTAGE || col == TEMPERATURE){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Any other column index is silently ignored.
	 */
	public void resetNode(int col) {
		switch (col) {
			case VOLTAGE:
				getVoltageNode().reset();
				break;
			case TEMPERATURE:
				getTemperatureNode().reset();
				break;
			default:
				break;
		}
	}

	public void resetAll() {
		getVoltageNode().reset();
		getTemperatureNode().reset();
	}

	public DoubleNode getDoubleNode(int col) {
		switch (col) {
			case VOLTAGE:
				return getVoltageNode();
			case TEMPERATURE:
				return getTemperatureNode();
			default:
				return null;
		}
	}

	/**
	 * Changes the existing threshold objects rather than replacing them, so nodes and renderers
	 * already holding them pick up the new limits. A missing table entry leaves the current
	 * thresholds unchanged.
	 */
	public void applyThresholds(GradingThresholdTable table) {
		GradingThresholds gt = table.get("Voltage");
		if (gt != null) {
			getVoltageThresholds().setThresholds(gt.getThreshold1(),
				gt.getThreshold2(),	gt.getThreshold3(),gt.getThreshold4());
		}

		gt = table.get("Temperature");
		if (gt != null) {
			getTemperatureThresholds().setThresholds(gt.getThreshold1(),
				gt.getThreshold2(), gt.getThreshold3(),gt.getThreshold4());
		}
	}
}
