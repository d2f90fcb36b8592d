import ca.syberia.msg.CalibrationCommand;
import ca.syberia.uitools.table.VectorTableModel;
import ca.syberia.util.ErrorDisplay;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * CalibrationAgent implements the SelectionAgent interface
 * for channel selection/deselection during remote calibration.
 * All potential channel selection changes are validated by the
 * agent to prevent invalid calibrator configurations.
 * Client programs and classes use CalibrationAgent to perform
 * calibration and indirectly to display calibration selection states.
 *
 *
 * @see Selectable
 * @see SelectionAgent
 * @see SelectDialog
 * @see WarningDialog
 */

public class CalibrationAgent implements SelectionAgent
{
  private ViewerController   parent;
  private VectorTableModel	channels;

/**
 *  Constructor requires a channel table model to de-couple
 *  the agent from the specific channel implementation.
 */
	public CalibrationAgent(ViewerController frame, VectorTableModel chanTable)
	{  parent = frame;
		// The table may hold objects other than CalibrationChannel, and most methods below skip
		// those with instanceof checks.
		channels = chanTable;
	}

/**
 *  elements() returns an enumeration of the channel list.
 */
	protected Enumeration elements() { return channels.elements(); }

/**
 *  contains() returns the membership status of the
 *  argument in the agent's channel list.
 */
	protected boolean contains(Object item)
   {
		Enumeration e = elements();
		while (e.hasMoreElements())
      {  if (e.nextElement().equals(item))
            return true;
      }

		return false;
	}

/**
 * setSelected updates the selection status of the object.
 */
   public void setSelected(Selectable object, boolean request)
   {  if (object instanceof CalibrationChannel)
   {
   	// Requests for objects that are not CalibrationChannel, or are not in the table, are ignored.
   	if (contains(object) == true)
      {  if (request == true)
  		         select((CalibrationChannel) object);
         else
          		deselect((CalibrationChannel) object);
      }
   }
}

   /**
   *	getInstrumentSubset returns a sub-list of the channel
   *	table that contains all registered channels for an instrument.
   */
   private Vector getInstrumentSubset(int ID)
   {	Vector subset = new Vector();

      Enumeration e = elements();
      while (e.hasMoreElements())
     {  Object obj = e.nextElement();
      	if (obj instanceof CalibrationChannel)
         {	CalibrationChannel chan = (CalibrationChannel) obj;
      		if (chan.getInstrumentID() == ID)
               subset.addElement(chan);
         }
      }

   	return subset;
   }

   /**
	* getSelectedChannels returns a sub-list of the channel table that
   * contains all channels marked for selection.
   */
   private Vector getSelectedChannels()
	{  Vector subset = new Vector();

      Enumeration e = elements();
      while (e.hasMoreElements())
     {  Object obj = e.nextElement();
      	if (obj instanceof CalibrationChannel)
         {	CalibrationChannel item = (CalibrationChannel) obj;
      		if (item.isSelected() == true)
               subset.addElement(item);
         }
      }

   	return subset;
	}

   /**
	*	getSelectedSubset returns a sub-list of a polymorphic list containing
   *	all selected Selectable objects.
   */
	private Vector getSelectedSubset(Vector candidates)
   {	Vector subset = new Vector();

      Enumeration e = candidates.elements();
      while (e.hasMoreElements())
     {  Selectable item = (Selectable) e.nextElement();
      	if (item.isSelected() == true)
            subset.addElement(item);
      }

   	return subset;
   }

	/**
   * getUnelectedSubset returns a sub-list of a polymorphic list containing
   * all unselected Selectable objects.
   */
   private Vector getUnselectedSubset(Vector candidates)
   {	Vector subset = new Vector();

      Enumeration e = candidates.elements();
      while (e.hasMoreElements())
     {  Selectable item = (Selectable) e.nextElement();
      	if (item.isSelected() == false)
            subset.addElement(item);
      }

   	return subset;
   }

/**
 * setSelected changes the selection status of a polymorphic list of selectable objects.
 */
	private void setSelected(Vector set, boolean request)
	{  Enumeration e = set.elements();
		while (e.hasMoreElements())
      {  Object obj = e.nextElement();
      	if (obj instanceof Selectable)
         {	Selectable chan = (Selectable) obj;
      		// A CalibrationChannel ignores this when it has no enable or relay source, so such a
      		// channel never becomes selected.
      		chan.setSelected(request);
         }
      }
	}

	/**
   * getSelectPermission requests permission from the user to select the
   * dependent channel when the target channel is to be selected.
   */
	private int getSelectPermission(CalibrationChannel target, CalibrationChannel dependent)
	{
      SelectDialog sd = new SelectDialog(parent,
         		"Dependent calibration channels",
	            "Selecting channel  " + target.getChannelName(),
               "also requires selecting channel " + dependent.getChannelName());
   	sd.setVisible(true);
		// The build lists read 0 as cancel and 2 as yes for every further dependent. Any other
		// value accepts only this one pair.
		return sd.getResult();
	}

   /**
   * getDeselectPermission requests permission from the user to deselect the
   * dependent channel when the target channel is to be deselected.
   */
   private int getDeselectPermission(CalibrationChannel target, CalibrationChannel dependent)
	{
      SelectDialog sd = new SelectDialog(parent,
      		"Dependent calibration channels",
	            "Deselecting channel  " + target.getChannelName(),
               "also requires deselecting channel " + dependent.getChannelName());
   	sd.setVisible(true);
		return sd.getResult();
	}

   /**
   * buildCalSetTable returns a hashtable of calibration sets for the all
   * selected instruments.
   */
   private Hashtable buildCalSetTable(Vector selectedChannels)
   {
      Hashtable calSets = new Hashtable();
      for (int inx=0; inx < selectedChannels.size(); inx++)
     {  CalibrationChannel channel = (CalibrationChannel) selectedChannels.elementAt(inx);
      	// There is one CalibrationSet per instrument ID. The first selected channel creates it,
      	// and later channels on the same instrument join it.
      	Integer idKey = new Integer(channel.getInstrumentID());
      	CalibrationSet set = (CalibrationSet) calSets.get(idKey);
      	if (set == null)
            calSets.put(idKey, new CalibrationSet(channel.getInfo()));
         else
            set.addChannel(channel.getInfo());
      }

      return calSets;
   }

   /**
   *	countAmplitudeExceedances returns the number of instruments whose
   * 	maximum possible amplitude at the given frequency is below the requested one.
   */
   private int countAmplitudeExceedances(Hashtable calSets, double frequency, double amplitude)
   {
   	int count = 0;
      Enumeration e = calSets.elements();
      while (e.hasMoreElements())
      {
         CalibrationSet set = (CalibrationSet) e.nextElement();
         // Counted per instrument, not per channel: three channels on one instrument over the
         // limit add one.
         double maxAmp = set.getMaxVelocity(frequency);
         if (amplitude > maxAmp)
         	count++;
      }

      return count;
   }

   /**
   * getChannelKeys returns an integer array with the channel keys
   * of each channel in the argument vector.
   */
   private int[] getChannelKeys(Vector selectedChannels)
   {
	   int numChannels = selectedChannels.size();
      int[] channelKeys = new int[numChannels];

      for (int ix=0; ix < numChannels; ix++)
      {  CalibrationChannel channel = (CalibrationChannel) selectedChannels.elementAt(ix);
         channelKeys[ix] = channel.getKey();
      }

      return channelKeys;
   }


   /**
   *	calibrate builds and sends a calibration request with the argument parameters.
   */
	public void calibrate(double frequency, double amplitude, double duration)
	{
		// Get all selected channels
      Vector selectedChannels = getSelectedChannels();
      // Checks run in this order: selection, amplitude warning, password, send. Backing out of any
      // dialog returns before anything is sent.
      if (selectedChannels.size() < 1)
 		{	ErrorDisplay.display("No channels were selected!", "Calibration");
      	return;
		}

      // Do warning and confirmation checks and prompt
      Hashtable calSets = buildCalSetTable(selectedChannels);

      int exceedances = countAmplitudeExceedances(calSets, frequency, amplitude);
      // The command below still carries the requested amplitude unchanged, because this method
      // does no reset itself.
      if (exceedances > 0)
      {
         WarningDialog wdb = new WarningDialog(parent);
         wdb.setTitle("Calibration - Warning");
         wdb.setText("The maximum possible signal amplitude",
         			   "has been exceeded on " + exceedances + " instruments",
                     "and will be reset to the maximum level.");
         wdb.setVisible(true);
   		if (wdb.isOk() != true)
         	return;
      }

      // Prompt for password and create command
   	PasswordDialog pwDialog = new PasswordDialog(parent);
   	pwDialog.setTitle("Enter calibration password");
   	pwDialog.setText("An authorized password is required", "to perform remote calibration.");
   	pwDialog.setVisible(true);

      if (pwDialog.isOk() != true)
      	return;

      String password = pwDialog.getPassword();

      // Get a list of effected channel keys
   	int[] channelKeys = getChannelKeys(selectedChannels);

		// Send the command
      boolean sent = parent.send(new CalibrationCommand(channelKeys, password,
				frequency, amplitude, duration));
		// A false return from send is reported as no connection, and nothing is retried.
		if (sent == false)
		{	ErrorDialog edb = new ErrorDialog(parent, "Calibration send error");
   		edb.setText("No connection to the NaqsServer host.",
					"Cannot send calibration message.", "", "Try again later.");
         edb.setVisible(true);
   	}
   }

   /**
   * buildSelectList returns a list of all channel selections required
   * when a particular channel selection is made.
   */
   private Vector buildSelectList(CalibrationChannel item, Vector candidates)
   {	int permission = 0;
   	Vector additions = new Vector();
      additions.addElement(item);

      // additions grows while this loop runs, so each channel pulled in is itself checked for the
      // channels it compels. For example, A compels B and B compels C gives [A, B, C] with up to
      // two prompts.
      for (int inx=0; inx < additions.size(); inx++)
      {
         CalibrationChannel target = (CalibrationChannel) additions.elementAt(inx);
         // Removing the target keeps it from matching itself, since a selectable channel compels
         // itself. It also means each channel is asked about at most once.
         candidates.removeElement(target);
         Vector removals = new Vector();

         // Transfer compelled channels from candidates to additions;
         // a permission of 2 applies to all, 0 cancels the selection
         Enumeration e = candidates.elements();
         while (e.hasMoreElements())
         {
            CalibrationChannel chan = (CalibrationChannel) e.nextElement();
            if (target.compels(chan))
            {
         		// permission is kept across all targets, so once the user answers 2 no further
         		// prompts appear for this selection.
         		if (permission != 2)
            		permission = getSelectPermission(target, chan);
      			// Cancelling at any prompt returns an empty list, so nothing is selected.
      			if (permission == 0)
         			return new Vector();

            	removals.addElement(chan);
               additions.addElement(chan);
            }
         }
         // Removed after the enumeration ends, since removing from a Vector while enumerating it
         // skips elements.
         Enumeration e1 = removals.elements();
         while (e1.hasMoreElements())
         	candidates.removeElement(e1.nextElement());
      }

      return additions;
   }

   /**
   *	areParamsCompatible verifies that all selected channels have
   * compatible calibration parameters.
   */
   private boolean areParamsCompatible(Vector additions, Vector allSelected)
   {
   	// allSelected already holds the additions, so each addition is compared with the other
   	// additions as well as the preselected channels. The first conflict shows an error and stops,
   	// selecting nothing.
   	for (int ix=0; ix < additions.size(); ix++)
   	{
      	CalibrationChannel target = (CalibrationChannel) additions.elementAt(ix);
         Enumeration e = allSelected.elements();
         while (e.hasMoreElements())
      	{
            CalibrationChannel chan = (CalibrationChannel) e.nextElement();
            if (target.hasCompatibleParams(chan) == false)
            {
            	String message = "Cannot select calibration channel(s)" + "\n" +
                  	"Channel " + target.getChannelName() + " and channel " + chan.getChannelName() + "\n" +
                     "have incompatible calibration parameters.";
               ErrorDisplay.display(message, "Invalid selection");
               return false;
            }
			}
   	}

      return true;
   }

   private Vector addVectors(Vector first, Vector second)
   {
   	// The copy is shallow, so preSelected itself is not changed.
   	Vector combined = (Vector) first.clone();
      for (int inx = 0; inx < second.size(); inx++)
      	combined.addElement(second.elementAt(inx));
		return combined;
	}

   /**
   *	rescale updates the calibration scale for all table rows in
   *	the argument list, based on the selected channels among them.
   *
   */
   private void rescale(Vector allSelected)
   {
		// The scale comes only from the selected channels in the list, but is written to every
		// table row in it, selected or not.
		CalibrationSet set = new CalibrationSet();
      for (int ix=0; ix < allSelected.size(); ix++)
      {
      	CalibrationChannel channel = (CalibrationChannel) allSelected.elementAt(ix);
         if (channel.isSelected())
      		set.addChannel(channel.getInfo());
      }
      // This is the maximum velocity at a frequency of 1.0, the same call calibrate makes with the
      // requested frequency.
      double scale = set.getMaxVelocity(1.0);

      for (int ix=0; ix < allSelected.size(); ix++)
      {
      	Object obj = allSelected.elementAt(ix);
         if (obj instanceof CalibrationTableRow)
         {
            CalibrationTableRow row = (CalibrationTableRow) obj;
      		row.setScale(scale);
            channels.entryUpdated(row);
         }
      }
   }


   /**
   *	select handles channel selections that are marked during the
   * 	user interaction with the channel table.
   */
   private void select(CalibrationChannel item)
	{
   	Vector candidates = getInstrumentSubset(item.getInstrumentID());
      // The lists are split before buildSelectList, which removes entries from the candidates it
      // is given.
      Vector preSelected = getSelectedSubset(candidates);
      candidates = getUnselectedSubset(candidates);
      Vector additions = buildSelectList(item, candidates);
      Vector allSelected = addVectors(preSelected, additions);

   	// After a cancelled prompt additions is empty, so the check passes trivially and the existing
   	// selection is rescaled unchanged.
   	boolean canAdd = areParamsCompatible(additions, allSelected);
   	if (canAdd == true)
		{	setSelected(additions, true);
   		// This runs after setSelected so the new channels count as selected when the scale is
   		// built.
   		rescale(allSelected);
		}
	}

   /**
   * buildDeselectList returns a list of all channel deselections required
   * when a particular channel deselection is made.
   */
   private Vector buildDeselectList(CalibrationChannel item, Vector candidates)
   {	int permission = 0;
   	Vector deletions = new Vector();
      deletions.addElement(item);
      candidates.removeElement(item);

      for (int inx=0; inx < deletions.size(); inx++)
      {
         CalibrationChannel target = (CalibrationChannel) deletions.elementAt(inx);
         candidates.removeElement(target);
         Vector removals = new Vector();

         // Transfer compelling channels from candidates to deletions;
         // a permission of 2 applies to all, 0 cancels the deselection
         Enumeration e = candidates.elements();
         while (e.hasMoreElements())
         {
            CalibrationChannel chan = (CalibrationChannel) e.nextElement();
            // The dependency runs the other way from selection: a selected channel that compels
            // the target must also be deselected, or it would require the target again.
            if (chan.compels(target))
            {
         		if (permission != 2)
            		permission = getDeselectPermission(target, chan);
      			if (permission == 0)
         			return new Vector();

            	removals.addElement(chan);
               deletions.addElement(chan);
            }
         }
         Enumeration e1 = removals.elements();
         while (e1.hasMoreElements())
         	candidates.removeElement(e1.nextElement());
      }

      return deletions;
   }

   /**
   *	deselect handles channel deselections that are marked during the
   * 	user interaction with the channel table.
   *
   *	Note that the deselect method is simplified compared to the selection
   * method because incompatible parameters are not created when
   * channels are removed from the selected set.
   */
   private void deselect(CalibrationChannel item)
	{
   	Vector candidates = getInstrumentSubset(item.getInstrumentID());
      // Only channels already selected on the same instrument can be pulled into the deselection.
      candidates = getSelectedSubset(candidates);

      Vector deletions = buildDeselectList(item, candidates);
   	// An empty list means a prompt was cancelled, and the selection is left as it was.
   	if (deletions.size() > 0)
		{	setSelected(deletions, false);
   		// Deselected rows are rescaled first, from an empty selection. buildDeselectList has
   		// already removed every deleted channel from candidates, so the second call rescales only
   		// those still selected.
   		rescale(deletions);
         rescale(candidates);
		}
	}

}
