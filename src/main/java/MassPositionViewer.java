/*
 * Shows mass position rows in a table viewer with a button bar, and sends mass centering commands
 * for the stations the user has selected. It subscribes to a message producer and receives packets
 * through put: a calibration info table replaces the stored one and refreshes each row's channel
 * count and sensor, and a mass center result is shown in a dialog. Rows are matched to calibration
 * entries through an SOH key built from the instrument ID. The command carries the calibration
 * keys and a password the user enters.
 */
import ca.syberia.msg.CalibrationInfo;
import ca.syberia.msg.CalibrationInfoTable;
import ca.syberia.msg.MassCenterCommand;
import ca.syberia.msg.MassCenterResult;
import ca.syberia.msg.MsgConsumer;
import ca.syberia.msg.MsgProducer;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Packable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This is the Mass Position viewer.
 */
public class MassPositionViewer extends SohViewer
   implements MsgConsumer
{
   /**
    * Key parts used to build a row's SOH key from an instrument ID; type 2 is the one
    * MassPositionTableRow.acceptKey accepts.
    */
   static final int SOH_TYPE = 2;
   static final int SOH_CHANNEL = 0;
   private MsgProducer producer = null;
   /**
    * Starts empty, so until a table arrives no row has a centerable channel and mass centering
    * finds nothing selected.
    */
   private CalibrationInfoTable calTable = new CalibrationInfoTable();

   public MassPositionViewer (Frame f)
   {
      // The row given to the superclass has key 0 and station "STN"; the button bar goes along the
      // bottom of the main panel.
      super(new MassPositionTableRow(0, "STN"), f);
      JPanel buttonPanel = createButtonPanel();
      getMainPanel().add(buttonPanel, BorderLayout.SOUTH);
   }

   private JPanel createButtonPanel ()
   {
      JPanel p = new JPanel(new FlowLayout() );
      // The box is checked when the saved preference is to show active stations only.
      showButton = new JCheckBox("Show Active Only");

      //Set appearance based on preference property.
      if (!getShowAllSelected()) // Show active only
         showButton.setSelected(true);
      else                       // Show all
         showButton.setSelected(false);

      p.add(showButton);
      // SohViewer actions handle the show, reset, station and column buttons; Mass Center uses the
      // local action.
      showButton.addActionListener(new SohViewer.ShowAllAction());
      JButton b = new JButton("Reset All");
      p.add(b);
      b.addActionListener(new SohViewer.ResetAllAction());
      b = new JButton("Select Stations");
      b.setMnemonic('S');
      p.add(b);
      b.addActionListener(new SohViewer.SelectStationAction());
      b = new JButton("Column Settings");
      b.setMnemonic('C');
      p.add(b);
      b.addActionListener(new SohViewer.ColumnSettingsAction());

      b = new JButton("Mass Center");
      b.setMnemonic('M');
      p.add(b);
      b.addActionListener(new MassCenterAction());

      return p;
   }

   class MassCenterAction implements ActionListener
   {
      public void actionPerformed (ActionEvent ae)
      {
         invokeMassCenter();
      }
   }

   /**
    * Collects calibration keys of channels whose station row is selected, asks for a password and
    * sends one mass center command. The array is sized to the whole table because the number
    * selected is not known yet; for example, 5 entries with 2 selected give a 2-element array
    * after the copy.
    */
   protected void invokeMassCenter ()
   {
      MassPositionTableRow entry;
      int ID;
      int sohKey;

      //count number of elements in table
      int[] keys = new int[calTable.size()];
      int numKeys = 0;

      for (Enumeration e = calTable.elements(); e.hasMoreElements(); )
      {
         CalibrationInfo info = (CalibrationInfo)e.nextElement();
         ID = info.getInstrumentID();
         sohKey = ChannelKey.getKeyOf(SOH_TYPE, SOH_CHANNEL, ID);
         // The row is found by SOH key, but the command takes each calibration entry's own key, so
         // an instrument with several channels contributes each of them.
         entry = (MassPositionTableRow)getEntry(sohKey);

         if (entry != null && entry.isSelected())
         {
            keys[numKeys] = info.getKey(); // from calibration table
            numKeys++;
         }
      }

      //show error if none selected
      if (numKeys == 0)
      {
         ErrorDialog edb = new ErrorDialog(this, "Mass Centering");
         edb.setText("\nError:  No channels were selected!");
         edb.setVisible(true);
         return;
      }

      //prompt for for password
      PasswordDialog pwd = new PasswordDialog(this);
      pwd.setTitle("Enter calibration password");
      pwd.setText("An authorized password is required", "to perform mass centering.");
      pwd.setVisible(true);

      // Cancelling the password dialog ends without sending.
      if (!pwd.isOk())
         return;

      String password = pwd.getPassword();

      //send the mass center message to NaqsServer
      int[] channelKeys = new int[numKeys];
      System.arraycopy(keys, 0, channelKeys, 0, numKeys);

      // send returns false when there is no producer or the producer refuses the request.
      boolean sent = send(new MassCenterCommand(channelKeys, password, 1.0f));

      if (!sent)
      {
         ErrorDialog edb = new ErrorDialog(this, "Mass Center send error");
         edb.setText("No connection to the NaqsServer host.",
                     "Cannot send mass center command.", "",
                     "Try again later.");
         edb.setVisible(true);
      }
   }

   /**
    * Moves the subscription from any previous producer to the new one; passing null just
    * unsubscribes.
    */
   public void subscribeTo (MsgProducer msgProducer)
   {
      if (producer != null)
         producer.removeSubscriber(this);

      producer = msgProducer;

      if (producer != null)
         producer.addSubscriber(this);
   }

   /**
    * Clears channel info on every row first, then adds each calibration entry to the row of its
    * instrument; entries with no matching row are skipped.
    */
   private void updateChannelInfo ()
   {
      MassPositionTableRow entry;
      int ID;
      int sohKey;

      for (Enumeration e = getEntries(); e.hasMoreElements(); )
      {
         entry = (MassPositionTableRow)e.nextElement();
         entry.resetChannelInfo();
      }

      for (Enumeration e = calTable.elements(); e.hasMoreElements(); )
      {
         CalibrationInfo info = (CalibrationInfo)e.nextElement();
         ID = info.getInstrumentID();
         sohKey = ChannelKey.getKeyOf(SOH_TYPE, SOH_CHANNEL, ID);
         entry = (MassPositionTableRow)getEntry(sohKey);

         if (entry != null)
            entry.addChannelInfo(info.getMassCenterEnable(), info.getSensorName());
      }
   }

   /**
    * Method invoked when packets arrived to viewer.
    * Mass Position viewer expects either calibration info table, or
    * mass center result.
    */
   public void put (Packable pkt)
   {
      // The new table replaces the old one whole; other packet types are ignored.
      if (pkt instanceof CalibrationInfoTable)
      {
         calTable = (CalibrationInfoTable)pkt;
         updateChannelInfo();
      }
      else if (pkt instanceof MassCenterResult)
      {
         MassCenterResult result = (MassCenterResult)pkt;
         InfoDialog idb = new InfoDialog(this, false);
         idb.setTitle("Mass Centering Result");
         idb.setText("MassCenter result from NaqsServer:\n\n" + result.getMessage() );
         idb.beep();
         idb.setVisible(true);
      }
   }

   /**
    * Send the request to the producer.
    */
   protected boolean send (Packable pkt)
   {
      if (producer != null)
      {
         return producer.acceptRequest(pkt);
      }
      return false;
   }

}
