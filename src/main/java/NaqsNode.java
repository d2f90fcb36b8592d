import ca.syberia.uitools.JavaObjectTransferable;
import ca.syberia.uitools.table.TableNode;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.net.URL;

import javax.swing.JComponent;

/**
 * Superclass of table node objects that provides basic behavior.  
 * This class also descends from {@link TableNode}, so table column renderers 
 * and editors for TableNode will handle these nodes.  
 *
 * <p>NaqsNode provides some basic data fields for storing a station name, 
 * a channel name, an instrument name, and reading information.  It also 
 * generates a combination of station and channel names separated by a 
 * period.  
 *
 * <p>By default, implements behavior to be a drag source.  The whole node is 
 * the draggable element.
 *
 * <p>You can provide different behavior by overriding the 
 * {@link #dragGestureRecognized dragGestureRecognized} method.  Overriding 
 * this method allows you to control the icon that appears.
 *
 * <p>By default, implements behavior to respond to right mouse clicks when 
 * placed in a {@link javax.swing.JComponent}.  No response happens.  You can 
 * provide different behavior by overriding the 
 * {@link #rightClick rightClick} method.  Overriding this methods allows you 
 * to control the popup menu, as each node might need a different popup.  
 *
 * <p>A node can be marked as old with {@link NaqsNode#setOld() setOld} and 
 * as current again with {@link NaqsNode#setNew() setNew}.
 */
public class NaqsNode extends TableNode 
{
   protected String station;
   protected String channel;
   protected String instrument;
   private int bundleType = 0;
   /**
    * Never null after construction: a null or empty list becomes the single type 0.
    */
   private int[] bundleTypes = null;
   /**
    * Stays 0 until setReadingDataIndex is called.
    */
   protected int readingIndex;
   protected String readingName;
   protected boolean old = false;

   /**
    * Constructor.  The station, channel, instrument and reading names, the 
    * bundle type and the bundle types take the provided values.
    */
   public NaqsNode (String stn, String chan, String instr, 
      String lbl, int bdlType, int[] bdlTypes)
   {
      station = stn;
      channel = chan;
      instrument = instr;
      bundleType = bdlType;
      setBundleTypes(bdlTypes);
      readingName = lbl;
   }

   /**
    * Constructor.  No bundle types are passed, so the list of bundle types 
    * the node listens for holds the single type 0.
    */
   public NaqsNode (String stn, String chan, String instr, String label)
   {
      this(stn, chan, instr, label, 0, (int[])null);
      setBundleTypes((int[])null);   //Default if none passed.
   }

   /**
    * Constructor.  It passes a single bundle type as an element of the array 
    * of bundle types that the node listens for so that it is correctly 
    * handled by the constructor chain.
    */
   public NaqsNode (String stn, String chan, String instr, 
      String label, int bdlType)
   {
      this(stn, chan, instr, label, bdlType, (int[])null);
      // The chained constructor already stored {0}; this replaces it with the single given type.
      setBundleTypes(bdlType);      //Default if none passed.
   }

   /**
    * Default constructor that calls {@link #NaqsNode(String, String, String, String) the 
    * basic constructor} with "" for each string value.
    */
   public NaqsNode ()
   {
      this("", "", "", "");
   }

   /**
    * Helper method to set the instance's array of bundle types that it
    * listens for.  If null or empty is passed, the single type 0 is used.
    */
   private void setBundleTypes (int[] bdlTypes)
   {
      // The caller's array is kept, not copied, so later changes to it show through
      // getBundleTypes.
      if (bdlTypes == null || bdlTypes.length <= 0)
         setBundleTypes(0);
      else
         bundleTypes = bdlTypes;
   }

   /**
    * Helper method to set the instance's array of bundle types from an
    * integer passed as a single bundle type
    */
   private void setBundleTypes (int bdlType)
   {
      bundleTypes = new int[1];
      bundleTypes[0] = bdlType;
   }

   /**
    * Returns the station name.
    */
   public String getStationName ()
   {
      return station;
   }

   /**
    * Returns the channel name.
    */
   public String getChannelName ()
   {
      return channel;
   }

   /**
    * Returns a composite name for this node consisting of the station name, 
    * a period ("."), and the channel name.
    */
   public String getName ()
   {
      // A null name becomes the text "null", e.g. station null and channel "X" give "null.X".
      return station + "." + channel;
   }

   /**
    * Returns the instrument name.
    */
   public String getInstrumentName ()
   {
      return instrument;
   }

   /**
    * Returns the reading name that this instance represents.
    */
   public String getReadingName()
   {
      return readingName;
   }

   /**
    * Returns the reading data index for the reading that this instance 
    * represents.
    */
   public int getReadingData()
   {
      return readingIndex;
   }

   /**
    * Returns the bundle type that this instance was determined from.
    */
   protected int getBundleType()
   {
      return bundleType;
   }

   /**
    * Returns the array of bundle types that this instance is meant to 
    * listen for.
    */
   protected int[] getBundleTypes()
   {
      // Returns the stored array itself, not a copy.
      return bundleTypes;
   }

   /**
    * Return true if the type passed is handled by this node.  This must 
    * match the instance's bundle type exactly.
    */
   public boolean bundleHandled(int type)
   {
      // Only the single bundleType is compared; the bundleTypes array plays no part.
      if (type == bundleType)
         return true;
      return false;
   }

   /**
    * Sets the station name.
    */
   public void setStationName (String stn)
   {
      station = stn;
   }

   /**
    * Sets the channel name.
    */
   public void setChannelName (String chan)
   {
      channel = chan;
   }

   /**
    * Sets the instrument name.
    */
   public void setInstrumentName (String instr)
   {
      instrument = instr;
   }

   /**
    * Sets the reading name.
    */
   public void setReadingName (String rdgName)
   {
      readingName = rdgName;
   }

   /**
    * Sets the reading data index.
    */
   public void setReadingDataIndex (int rdgIndex)
   {
      readingIndex = rdgIndex;
   }

   /**
    * Sets the bundle type.
    */
   public void setBundleType (int bdlType)
   {
      bundleType = bdlType;
   }

   /**
    * Starts dragging this node.  A custom cursor is used when the drag 
    * image is found, otherwise a predefined cursor.
    */
   public void dragGestureRecognized (DragGestureEvent dge)
   {
      // No drag starts when the event carries no drag source. The node itself is the transferred
      // object.
      DragSource dragSource = dge.getDragSource();

      if (dragSource != null)
      {
         JavaObjectTransferable trans = new JavaObjectTransferable(this);

            //Determine the cursor.
         Image image = null;
         // The image is looked up relative to the runtime class, which may be a subclass; the
         // cursor hotspot is the image's top-left corner.
         URL url = getClass().getResource("drag.GIF");
         if (url != null)
            image = Toolkit.getDefaultToolkit().getImage(url);

         Cursor cursor;
         if (image != null)
            cursor = 
               Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0,0), "mine");
         else
            cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

         dragSource.startDrag(dge, cursor, trans, null);
      }
   }

   /**
    * Called when the node is placed into a component and a right mouse button 
    * click occurs on the component.
    * Default behavior does nothing.
    */
   public void rightClick (JComponent showHere, int x, int y)
   {
      //Do nothing.  Override for other behavior.
   }

   public void setOld()
   {
      // Only sets the flag; nothing in this class reads it except isOld.
      old = true;
   }

   public void setNew()
   {
      old = false;
   }

   public boolean isOld()
   {
      return old;
   }
}
