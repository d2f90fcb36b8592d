// Part of the stand-ins for the outside servers (NaqsServer, DataServer): reads their input file; not part of the program.
import ca.syberia.bundle.SohBundle;
import ca.syberia.bundle.SohBundleFactory;
import ca.syberia.msg.CalibrationInfo;
import ca.syberia.msg.CalibrationInfoTable;
import ca.syberia.msg.ChannelList;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  SohReadingFile is part of the stand-ins for the outside servers (the
 * acquisition server NaqsServer and the DataServer); it is not part of the
 * program. It reads the plain text file of stations, SOH readings and
 * calibration channels that both stand-ins serve.
 *  One record a line, '#' starts a comment, fields separated by white space:
 * <pre>
 *  station &lt;STN&gt; &lt;model&gt; &lt;serial&gt;
 *  soh &lt;STN&gt; &lt;time&gt; &lt;bundleType&gt; &lt;value&gt; &lt;value&gt; ...
 *  cal &lt;STN&gt; &lt;channel&gt; &lt;channelName&gt; &lt;sensorName&gt; &lt;calSource&gt; &lt;maxSignal&gt;
 *      &lt;calEnable&gt; &lt;calRelay&gt; &lt;units&gt; &lt;coilResistance&gt; &lt;coilConstant&gt; &lt;massCenterEnable&gt;
 * </pre>
 *  The instrument id is Instrument.getIDOf(model, serial). A soh time is epoch
 * seconds, or a negative number of seconds before the time the file is read.
 * The soh values fill the readings 2, 3, ... of the bundle type in header order;
 * in a text value '_' stands for a space (e.g. "3D_Fix").
 * The cal channel is the one-based input channel of the instrument; its key is
 * a data channel key (type 1) of the station's instrument.
 */
public class SohReadingFile
{
   /** Channel type of a data (time series) channel. */
   public static final int DATA_TYPE = 1;
   /** Channel type and number of the SOH channel of an instrument. */
   public static final int SOH_TYPE = 2;
   public static final int SOH_CHANNEL = 0;

   private Vector stations = new Vector();          // station names, file order
   private Hashtable ids = new Hashtable();         // station name -> Integer instrument id
   private Hashtable readings = new Hashtable();    // Integer SOH key -> Vector of SohBundle
   private CalibrationInfoTable calTable = new CalibrationInfoTable();

/**
 *  Reads the file; throws IOException naming the line of a bad record.
 */
   public SohReadingFile(String fileName) throws IOException
   {  long now = System.currentTimeMillis() / 1000;
      SohBundleFactory.init();
      BufferedReader in = new BufferedReader(new FileReader(fileName));
      try
      {  String line;
         int lineNo = 0;
         while ((line = in.readLine()) != null)
         {  lineNo++;
            int hash = line.indexOf('#');
            if (hash >= 0) line = line.substring(0, hash);
            StringTokenizer st = new StringTokenizer(line);
            if (!st.hasMoreTokens()) continue;
            String kind = st.nextToken();
            try
            {  if (kind.equals("station")) readStation(st);
               else if (kind.equals("soh")) readSoh(st, now);
               else if (kind.equals("cal")) readCal(st);
               else throw new IOException("unknown record " + kind);
            }
            catch (Exception e)
            {  throw new IOException(fileName + ":" + lineNo + ": " + e.getMessage());
            }
         }
      }
      finally
      {  in.close();
      }
   }

   private void readStation(StringTokenizer st)
   {  String name = st.nextToken();
      int model = Integer.parseInt(st.nextToken());
      int serial = Integer.parseInt(st.nextToken());
      int id = Instrument.getIDOf(model, serial);
      if (!ids.containsKey(name)) stations.addElement(name);
      ids.put(name, new Integer(id));
      Integer key = new Integer(ChannelKey.getKeyOf(SOH_TYPE, SOH_CHANNEL, id));
      if (readings.get(key) == null) readings.put(key, new Vector());
   }

   private void readSoh(StringTokenizer st, long now) throws IOException
   {  int id = getIdOf(st.nextToken());
      long time = Long.parseLong(st.nextToken());
      if (time < 0) time = now + time;
      int type = Integer.parseInt(st.nextToken());
      SohBundle bundle = SohBundleFactory.createBundle(type);
      if (bundle == null) throw new IOException("unknown bundle type " + type);
      bundle.setLongSeconds(time);
      for (int index = 2; st.hasMoreTokens(); index++)
      {  String value = st.nextToken();
         Object reading;
         try
         {  reading = Double.valueOf(value);
         }
         catch (NumberFormatException e)
         {  reading = value.replace('_', ' ');
         }
         bundle.setReadingByIndex(index, reading);
      }
      Vector list = (Vector) readings.get(new Integer(ChannelKey.getKeyOf(SOH_TYPE, SOH_CHANNEL, id)));
      int ix = list.size();
      while (ix > 0 && ((SohBundle) list.elementAt(ix - 1)).getLongSeconds() > time) ix--;
      list.insertElementAt(bundle, ix);
   }

   private void readCal(StringTokenizer st) throws IOException
   {  int id = getIdOf(st.nextToken());
      int channel = Integer.parseInt(st.nextToken());
      String channelName = st.nextToken();
      String sensorName = st.nextToken();
      int calSource = Integer.parseInt(st.nextToken());
      double maxSignal = Double.parseDouble(st.nextToken());
      int calEnable = Integer.parseInt(st.nextToken());
      int calRelay = Integer.parseInt(st.nextToken());
      String units = st.nextToken();
      double coilResistance = Double.parseDouble(st.nextToken());
      double coilConstant = Double.parseDouble(st.nextToken());
      int massCenterEnable = Integer.parseInt(st.nextToken());
      int key = ChannelKey.getKeyOf(DATA_TYPE, channel - 1, id);
      calTable.addElement(new CalibrationInfo(key, channelName, calSource, maxSignal, calEnable,
         calRelay, units, coilResistance, coilConstant, sensorName, massCenterEnable));
   }

   private int getIdOf(String station) throws IOException
   {  Integer id = (Integer) ids.get(station);
      if (id == null) throw new IOException("station " + station + " not declared");
      return id.intValue();
   }

/**
 *  getChannelList returns one SOH channel per station, named "STN.SOH".
 */
   public ChannelList getChannelList()
   {  ChannelList list = new ChannelList();
      for (int i = 0; i < stations.size(); i++)
      {  String name = (String) stations.elementAt(i);
         int id = ((Integer) ids.get(name)).intValue();
         list.addElement(ChannelKey.getKeyOf(SOH_TYPE, SOH_CHANNEL, id), name + ".SOH");
      }
      return list;
   }

/**
 *  getStations returns the station names (String) in file order.
 */
   public Vector getStations()
   {  return stations;
   }

/**
 *  getReadings returns the SohBundle objects of a SOH channel key in time
 * order, or an empty Vector for an unknown key.
 */
   public Vector getReadings(int key)
   {  Vector list = (Vector) readings.get(new Integer(key));
      return (list != null) ? list : new Vector();
   }

/**
 *  getCalibrationInfoTable returns the calibration channels of the file.
 */
   public CalibrationInfoTable getCalibrationInfoTable()
   {  return calTable;
   }
}
