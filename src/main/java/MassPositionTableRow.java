/*
 * Builds one table row per station, showing three mass position readings, their last update time,
 * sensor type, the count of centerable channels, and a selection flag for mass centering. Incoming
 * bundles reach process, which stores the readings, pushes them into three lazily created color
 * nodes and then notifies observers. The nodes take their data source and grading thresholds from
 * the row, so createTableRow carries both across to each new row. Channel info arrives separately,
 * as resetChannelInfo followed by addChannelInfo calls, and it decides whether the selector cell
 * can be edited or set.
 */
import ca.syberia.bundle.FastExternalSohBundle;
import ca.syberia.bundle.SohBundle;
import ca.syberia.packet.ChannelKey;
import ca.syberia.uitools.NmxHelp;
import ca.syberia.uitools.table.SimpleTableCellRenderer;
import ca.syberia.util.InvalidInputException;

import java.util.Enumeration;

import javax.swing.table.TableCellRenderer;

public class  MassPositionTableRow extends AbstractSohTableRow
{
   /**
    * Fallback title that getTableName uses when no localized title is found; it is static, so a
    * change affects every row.
    */
   public static String tableName = "Mass Position and Centering";

   /**
    * Bundle type list handed to each mass position node when it is built.
    */
   private int[] bundleTypes = { FastExternalSohBundle.TYPE };

   /**
    * Set true by process once a bundle carries a positive update time; while false, the selector
    * cell is never editable.
    */
   protected boolean enabled = false;

   /**
    * Column indexes; they are final with constant initializers, so the switch statements below can
    * use them as case labels.
    */
   public final int STATION = 0;
   public final int SELECTOR = 1;
   public final int INSTRUMENT = 2;
   public final int LAST_UPDATE = 3;
   public final int MASS_POS1 = 4;
   public final int MASS_POS2 = 5;
   public final int MASS_POS3 = 6;
   public final int SENSOR = 7;
   public final int CENTERABLE = 8;
   /**
    * Number of columns, one more than the last index, CENTERABLE.
    */
   public final int COLUMN_COUNT = 9;

   /**
    * Whether the station is chosen for mass centering; setValueAt keeps it false unless at least
    * one channel is centerable.
    */
   private boolean selected = false;
   /**
    * Time of the latest bundle as returned by getLongSeconds; it also stamps each mass position
    * value.
    */
   private long lastUpdate = 0L;
   private float massPos1 = 0.0f;
   private float massPos2 = 0.0f;
   private float massPos3 = 0.0f;
   /**
    * Starts as "none", but resetChannelInfo sets it to the empty string, and only the empty string
    * counts as unset in addChannelInfo.
    */
   private String sensorType = "none";
   /**
    * Count of calibration channels with mass centering enabled for this station.
    */
   private int centerable = 0;

   private DoubleColorNode massPosNode1;
   private DoubleColorNode massPosNode2;
   private DoubleColorNode massPosNode3;
   /**
    * Per-reading grading limits; createTableRow makes new rows hold these same objects rather than
    * copies.
    */
   protected GradingThresholds gt1,gt2,gt3;
   protected StationNode stationNode;
   private SohDataSource dataSource;

///////////////////////////////////////
// Methods for AbstractSohTableRow   //
///////////////////////////////////////

   public MassPositionTableRow (int theKey, String theStation)
   {
      // Default thresholds must exist before any mass position node is built, because node
      // creation reads them.
      super (theKey, theStation);
      createThresholds();
   }

   public SohTableRow createTableRow (int key, String name)
   {
      MassPositionTableRow row = new MassPositionTableRow(key, name);
      // Setting the data source creates the three nodes with the new row's default thresholds, so
      // the thresholds are assigned afterwards and pushed into those nodes.
      row.setDataSource(getDataSource());
      row.setGradingThresholds(getGradingThresholds(1), 1);
      row.setGradingThresholds(getGradingThresholds(2), 2);
      row.setGradingThresholds(getGradingThresholds(3), 3);
      return row;
   }

   /**
    * Copies the four limits of table entries named Mass Pos 1, 2 or 3, in any case, into the
    * matching threshold objects; other entries are ignored and a missing entry leaves its current
    * limits. gt1 to gt3 are not reassigned here, only their limits are set.
    */
   public void applyThresholds (GradingThresholdTable table)
   {
      Enumeration keys = table.keys();
      
      while (keys.hasMoreElements())
      {
         String key = (String)keys.nextElement();
         GradingThresholds gt = table.get(key);
         
         if (key.equalsIgnoreCase("Mass Pos 1"))
         {
            gt1.setThresholds(gt.getThreshold1(), gt.getThreshold2(),
               gt.getThreshold3(), gt.getThreshold4());
         }
         else if (key.equalsIgnoreCase("Mass Pos 2"))
         {
            gt2.setThresholds(gt.getThreshold1(), gt.getThreshold2(),
               gt.getThreshold3(), gt.getThreshold4());
         }
         else if (key.equalsIgnoreCase("Mass Pos 3"))
         {
            gt3.setThresholds(gt.getThreshold1(), gt.getThreshold2(),
               gt.getThreshold3(), gt.getThreshold4());
         }

      }
   }

   private void createThresholds ()
   {
      // Each reading starts with limits -5, -2, 2 and 5, the same values the mass position column
      // renderers use.
      gt1 = new GradingThresholds(-5.0, -2.0, 2.0, 5.0);
      gt2 = new GradingThresholds(-5.0, -2.0, 2.0, 5.0);
      gt3 = new GradingThresholds(-5.0, -2.0, 2.0, 5.0);
   }

   /**
    * Replaces threshold i, for 1 to 3, and hands it to that node, creating the node if needed; any
    * other value of i does nothing.
    */
   private void setGradingThresholds (GradingThresholds gt, int i)
   {
      switch (i)
      {
         case 1:
            gt1 = gt;
            getMassPosNode(i).setThresholds(gt1);
            break;
         case 2:
            gt2 = gt;
            getMassPosNode(i).setThresholds(gt2);
            break;
         case 3:
            gt3 = gt;
            getMassPosNode(i).setThresholds(gt3);
            break;
      }
   }

   /**
    * Returns the threshold object for reading 1 to 3, or null for any other number.
    */
   private GradingThresholds getGradingThresholds (int i)
   {
      switch (i)
      {
         case 1:
            return gt1;
         case 2:
            return gt2;
         case 3:
            return gt3;
      }
      return null;
   }

   public String getTableName ()
   {
      // A localized title is used when it is non-blank; otherwise the static default.
      String title = NmxHelp.getFieldName("mpc.title");

      if (title != null && title.trim().length() > 0)
         return title;
      else
         return tableName;
   }

   /**
    * Accepts any key whose type part is 2, whatever its model.
    */
   public boolean acceptKey (int key)
   {
      int model = ChannelKey.getModelOf(key);
      int type = ChannelKey.getTypeOf(key);

      if (type == 2)   //SOH channel type
         return true;

      return false;
   }

   public boolean isSelected ()
   {
      return selected;
   }

   /**
    * Clears channel info before a new calibration table is applied, so counts from an earlier
    * table do not add up.
    */
   public void resetChannelInfo ()
   {
      centerable = 0;
      sensorType = "";
   }

   /**
    * Counts enabled channels and records a sensor name: an enabled channel always overwrites the
    * name, a disabled one only fills it while empty. Example after a reset: (0, "A"), (1, "B"),
    * (0, "C") leaves count 1 and sensor "B".
    */
   public void addChannelInfo (int enable, String sensor)
   {
      if (enable > 0)
      {
         centerable++;
         sensorType = sensor;
      }
      else
      {
         if (sensorType.equals(""))
            sensorType = sensor;
      }
   }

   public int getColumnCount ()
   {
      return COLUMN_COUNT;
   }

   /**
    * Headers come from localized field names; an unknown index gives "Invalid".
    */
   public String getColumnName (int columnIndex)
   {
      switch (columnIndex)
      {
      case STATION:
         return NmxHelp.getFieldName("station");
      case SELECTOR:
         return NmxHelp.getFieldName("mpc.selected");
      case INSTRUMENT:
         return NmxHelp.getFieldName("instrument");
      case LAST_UPDATE:
         return NmxHelp.getFieldName("lastupdate");
      case MASS_POS1:
         return NmxHelp.getFieldName("mpc.masspos1");
      case MASS_POS2:
         return NmxHelp.getFieldName("mpc.masspos2");
      case MASS_POS3:
         return NmxHelp.getFieldName("mpc.masspos3");
      case SENSOR:
         return NmxHelp.getFieldName("mpc.sensortype");
      case CENTERABLE:
         return NmxHelp.getFieldName("mpc.numchannels");
      default:
         return "Invalid";
      }
   }

   public Class getColumnClass (int columnIndex)
   {
      switch (columnIndex)
      {
      case STATION:
         return StationNode.class;
      case SELECTOR:
         return Boolean.class;
      case INSTRUMENT:
         return String.class;
      case LAST_UPDATE:
         return DateNode.class;
      case MASS_POS1:
         return DoubleColorNode.class;
      case MASS_POS2:
         return DoubleColorNode.class;
      case MASS_POS3:
         return DoubleColorNode.class;
      case SENSOR:
         return String.class;
      case CENTERABLE:
         return Integer.class;
      default:
         return null;
      }
   }

   /**
    * A new renderer is built on every call, each with its own fixed limits, so applyThresholds
    * does not change them; SELECTOR and unknown columns get null.
    */
   public TableCellRenderer getColumnRenderer (int columnIndex)
   {
      switch (columnIndex)
      {
      case STATION:
         return new SimpleTableCellRenderer();
      case INSTRUMENT:
         return new SimpleTableCellRenderer();
      case LAST_UPDATE:
         // The update column is graded with its own limits of -30, -10, 120 and 600.
         return new GradedDateSecTableCellRenderer(
            new GradingThresholds(-30.0, -10.0, 120.0, 600.0));
      case MASS_POS1:
         return new GradedFloatTableCellRenderer(2,
            new GradingThresholds(-5.0, -2.0, 2.0, 5.0));
      case MASS_POS2:
         return new GradedFloatTableCellRenderer(2,
            new GradingThresholds(-5.0, -2.0, 2.0, 5.0));
      case MASS_POS3:
         return new GradedFloatTableCellRenderer(2,
            new GradingThresholds(-5.0, -2.0, 2.0, 5.0));
      case SENSOR:
         return new SimpleTableCellRenderer();
      case CENTERABLE:
         return new SimpleTableCellRenderer();
      default:
         return null;
      }
   }

   /**
    * Returns node 1 to 3, creating it on first use, or null for any other number.
    */
   private DoubleColorNode getMassPosNode (int i)
   {
      switch (i)
      {
         case 1:
            if (massPosNode1 == null)
               createMassPosNode(1);
            return massPosNode1;
         case 2:
            if (massPosNode2 == null)
               createMassPosNode(2);
            return massPosNode2;
         case 3:
            if (massPosNode3 == null)
               createMassPosNode(3);
            return massPosNode3;
      }
      return null;
   }

   /**
    * Builds node i with the row's names, data source and current thresholds for reading i, then
    * stores it; it returns early if the node exists. The label "Mass Pos " plus i matches the
    * names applyThresholds looks for.
    */
   private void createMassPosNode (int i)
   {
      DoubleColorNode node = null;

      switch (i)
      {
         case 1:
            node = massPosNode1;
            break;
         case 2:
            node = massPosNode2;
            break;
         case 3:
            node = massPosNode3;
            break;
         default:
            System.out.println("Node not created");
      }

      if (node != null)   //Already created.
         return;

      node = new DoubleColorNode(getStationName(), getChannelName(),
         getInstrument(),
         "Mass Pos " + i,
         bundleType, bundleTypes, "%0.2f", dataSource, 2);
      node.setThresholds(getGradingThresholds(i));
      switch (i)
      {
         case 1:
            massPosNode1 = node;
            break;
         case 2:
            massPosNode2 = node;
            break;
         case 3:
            massPosNode3 = node;
            break;
         default:
            System.out.println("Node not created");
      }
   }

   /**
    * Builds the station node once, with the three mass position nodes as its children, creating
    * them if needed.
    */
   private StationNode getStationNode ()
   {
      if (stationNode == null)
      {
         stationNode = new StationNode(getStationName(),
            getChannelName(), getInstrument());
         stationNode.addNode( getMassPosNode(1) );
         stationNode.addNode( getMassPosNode(2) );
         stationNode.addNode( getMassPosNode(3) );
      }
      return stationNode;
   }

   public Object getValueAt (int columnIndex)
   {
      switch (columnIndex)
      {
      case STATION:
         return getStationNode();
      case SELECTOR:
         return new Boolean(selected);
      case INSTRUMENT:
         return getInstrument();
      case LAST_UPDATE:
         return getDateNode();
      case MASS_POS1:
         return getMassPosNode(1);
      case MASS_POS2:
         return getMassPosNode(2);
      case MASS_POS3:
         return getMassPosNode(3);
      case SENSOR:
         return sensorType;
      case CENTERABLE:
         return new Integer(centerable);
      default:
         return null;
      }
   }

   /**
    * Only the selector column is writable; a request to select becomes false when no channel is
    * centerable, while deselecting always succeeds.
    */
   public void setValueAt (Object obj, int columnIndex)
   {
      if (columnIndex == SELECTOR && obj instanceof Boolean)
      {
         boolean doSelect = ((Boolean)obj).booleanValue();
         selected = doSelect && centerable > 0;
      }
   }

   /**
    * The selector is editable only after the first dated bundle, and only while the row is
    * selected, so it can be cleared, or has a centerable channel.
    */
   public boolean isCellEditable (int columnIndex)
   {
      if (columnIndex == SELECTOR && enabled)
      {
         if (selected || centerable > 0)
            return true;
      }

      return false;
   }

   /**
    * Preferred widths per column, with 20 for unknown indexes.
    */
   public int getPreferredWidth (int columnIndex)
   {
      switch (columnIndex)
      {
      case STATION:
         return 80;
      case SELECTOR:
         return 40;
      case INSTRUMENT:
         return 60;
      case LAST_UPDATE:
         return 120;
      case MASS_POS1:
         return 60;
      case MASS_POS2:
         return 60;
      case MASS_POS3:
         return 60;
      case SENSOR:
         return 80;
      case CENTERABLE:
         return 60;
      default:
         return 20;
      }
   }

   /**
    * Handles only FastExternalSohBundle bundles; any other type is ignored and observers are not
    * notified.
    */
   public void process (SohBundle bundle)
      throws InvalidInputException
   {
      if (bundle.getType() == FastExternalSohBundle.TYPE)
      {
         FastExternalSohBundle fesb = new FastExternalSohBundle(bundle);
         lastUpdate = fesb.getLongSeconds();
         // A positive time enables the selector; this method never turns it off.
         if (lastUpdate > 0)
         {
            enabled = true;
         }

         getDateNode().setCurrentTime(lastUpdate);

         // Each reading is stored and pushed to its node with the same update time.
         massPos1 = fesb.getMassPos1();
         getMassPosNode(1).setCurrentValues(massPos1, lastUpdate);
         massPos2 = fesb.getMassPos2();
         getMassPosNode(2).setCurrentValues(massPos2, lastUpdate);
         massPos3 = fesb.getMassPos3();
         getMassPosNode(3).setCurrentValues(massPos3, lastUpdate);

         // Reading names and data indexes are refreshed from the bundle headers on every bundle.
         setNodeNamesAndIndexes(fesb);
         bundleType = FastExternalSohBundle.TYPE;

         for (int i = 1; i < 4; i++)
            getMassPosNode(i).setBundleType(bundleType);

         // Observers are told only after every node holds the new values, names and bundle type.
         setChanged();
         notifyObservers();
      }
   }

   /**
    * Maps each reading column to a node by checking its header for "1", then "2", then "3".
    * Example: header "Mass Pos 2" at column 4 gives node 2 that reading name and data index 4.
    * Columns whose header holds none of these digits are skipped.
    */
   private void setNodeNamesAndIndexes (SohBundle bundle)
   {
      int index = 0;
      String header;
      for (int i = 0; i < bundle.getColumnCount(); i++)
      {
         header = bundle.getReadingHeaderByIndex(i);
         // The checks run in order 1, 2, 3, so a header holding several of these digits goes to
         // the lowest one it contains.
         if (header.indexOf("1") >= 0)
            index = 1;
         else if (header.indexOf("2") >= 0)
            index = 2;
         else if (header.indexOf("3") >= 0)
            index = 3;
         else
            index = 0;
         if (index != 0)
         {
            getMassPosNode(index).setReadingName(header);
            getMassPosNode(index).setReadingDataIndex(i);
         }
      }
   }

   /**
    * Stores the source and passes it to all three nodes, creating any that do not exist yet.
    */
   public void setDataSource(SohDataSource src)
   {
      dataSource = src;
      for (int i = 1; i < 4; i++)
         getMassPosNode(i).setDataSource(dataSource);
   }

   public SohDataSource getDataSource()
   {
      return dataSource;
   }

   /**
    * Only the three mass position columns offer a popup.
    */
   public boolean hasPopup (int col)
   {
      if ( (col != MASS_POS1) && (col != MASS_POS2) && (col != MASS_POS3) )
         return false;
      return true;
   }

   /**
    * Resets the node behind a mass position column; other columns are ignored.
    */
   public void resetNode(int col)
   {
      switch (col)
      {
         case MASS_POS1:
            getMassPosNode(1).reset();
            break;
         case MASS_POS2:
            getMassPosNode(2).reset();
            break;
         case MASS_POS3:
            getMassPosNode(3).reset();
            break;
      }
   }

   public void resetAll()
   {
         resetNode(MASS_POS1);
         resetNode(MASS_POS2);
         resetNode(MASS_POS3);
   }

   /**
    * Returns the node behind a mass position column, or null for any other column.
    */
   public DoubleNode getDoubleNode(int col)
   {
      switch (col)
      {
         case MASS_POS1:
            return getMassPosNode(1);
         case MASS_POS2:
            return getMassPosNode(2);
         case MASS_POS3:
            return getMassPosNode(3);
      }
      return null;
   }
}
