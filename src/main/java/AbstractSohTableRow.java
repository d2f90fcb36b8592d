import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;

import java.util.Observable;
import java.util.Observer;

/**
 * AbstractSohTableRow defines the base functionality of a table row implementation.
 *
 *
 */

public abstract class AbstractSohTableRow extends Observable
                         implements SohTableRow {
   private int      key;
   private String   name;
   private String   instrument;
   protected int    bundleType = 0;
   DateNode         dateNode;

/**
 *  Constructor sets the fully qualified channel name and the channel key.
 */
   protected AbstractSohTableRow(int ckey, String cname)
   {  key = ckey;
      // getStationName and getChannelName split this name at its first dot. "STN.BHZ" gives "STN"
      // and "BHZ", and "A.B.C" gives "A" and "B.C". A name without a dot is returned whole by
      // both.
      name = cname;
      // The instrument name is looked up once, from the ID that ChannelKey takes out of the key,
      // and is not refreshed later.
      int ID = ChannelKey.getIDOf(key);
      instrument = Instrument.getNameOf(ID);
   }

/**
 *  getKey returns the unique channel key associated with the row.
 */
   public int getKey() { return key; }

/**
 *  getName returns the fully qualified channel name.
 */
   public String getName() { return name; }

/**
 *  getInstrument returns the instrument name.
 */
   public String getInstrument() { return instrument; }

/**
 *  getStationName returns the station name.
 */
   public String getStationName()
   {  if (name.indexOf(".") >= 0)
         return name.substring(0, name.indexOf("."));
      else
         return name;
   }

/**
 *  getChannelName returns the channel name.
 */
   public String getChannelName()
   {  if (name.indexOf(".") >= 0)
         return name.substring(name.indexOf(".") + 1);
      else
         return name;
   }


/**
 *  hasPopup returns true if a right-click popup handler is implemented
 * for the specified column.
 */
   public boolean hasPopup(int col) { return false; }

/**
 *  getDoubleNode returns the double node associated with the table row.
 *  A DoubleNode is an indirect reference to a variant value node.
 */
   public DoubleNode getDoubleNode(int col) { return null; }

/**
 *  getDateNode returns the date node associated with the table row,
 *  creating it on first use.
 */
   protected DateNode getDateNode()
   {  if (dateNode == null)
      dateNode = new DateNode(getStationName(), getChannelName(),
                                       getInstrument(), bundleType);
      // The node is built once with the bundleType in effect at the first call, so changing
      // bundleType afterwards does not reach it.
      return dateNode;
   }

/**
 *  Returns default view setting.
 */
   public SohViewSettings getViewSettings() { return new SohViewSettings(); }

/**
 *  addThisObserver registers the specified observer with the observable subject.
 */
   public void addThisObserver(Observer row) { super.addObserver(row); }

/**
 *  isActive returns true if this row has data present in its date node
 */
   public boolean isActive()
   {
      // Calling this creates the date node if needed. A current time of zero or less counts as no
      // data.
      if (getDateNode().getCurrentTime() > 0)
         return true;
      else
         return false;
   }

/**
 * updateRow is not currently implemented.
 */
   public void updateRow(SohTableRow row) { }

}
