import ca.syberia.msg.CalibrationInfo;
import ca.syberia.packet.ChannelKey;
import ca.syberia.packet.Instrument;

/**
 *  CalibrationChannel contains all configuration information for a
 * remote calibration signal source.
 *
 *
 * @see CalibrationInfo
 */

public class CalibrationChannel implements Selectable
{
   /**
    * All accessors read through this shared info object. Only the selection flag is held here.
    */
   private CalibrationInfo info;
   private boolean        selected;

/**
 *  Default constructor initializes the object with
 * channel parameters from the info argument.
 */
   public CalibrationChannel(CalibrationInfo params)
   {  info = params;
      // Every channel starts unselected. A channel without an enable or relay source stays that
      // way, since setSelected ignores it.
      selected = false;
   }

/**
 *  getInfo returns the raw channel data for the object.
 */
	public CalibrationInfo getInfo() { return info; }

/**
 *  getChannelName returns the channel name.
 */
	public String getChannelName()  { return info.getChannelName(); }

/**
 *  getSensorName returns the channel sensor type name.
 */
   public String getSensorName()  { return info.getSensorName(); }

/**
 *  getInstrumentName returns the instrument name.
 */
	public String getInstrumentName()
	{	return Instrument.getNameOf(getInstrumentID());
	}

/**
 *  getKey returns the channel unique key value.
 */
	public int getKey() { return info.getKey(); }

/**
 *  getInstrumentID returns the unique instrument ID.
 */
	public int getInstrumentID() { return ChannelKey.getIDOf(getKey()); }

/**
 *  getChannelNumber returns the one-based calibration channel number within the
 * 	parent instrument logical input channel list.
 */
	public int getChannelNumber() { return 1 + ChannelKey.getChannelOf(getKey()); }

/**
 *  getCalEnable returns the calibrator source get used when
 *	enable is selected.
 */
	public int getCalEnable() { return info.getCalEnable(); }

/**
 *  getCalRelay returns the calibrator source that get used when
 *	relay A is selected.
 */
	public int getCalRelay() { return info.getCalRelay(); }

/**
 *  getCalUnits returns the calibration signal units.
 */
	public int getCalUnits() { return info.getCalUnits(); }

/**
 *  getCoilResistance returns the calibration coil resistance value.
 */
	public double getCoilResistance() { return info.getCoilResistance(); }

/**
 *  getCoilConstant returns the calibration coil constant value.
 */
	public double getCoilConstant() { return info.getCoilConstant(); }

/**
 *  getCalibrationSource returns the calibrator source.
 */
	public int getCalibrationSource() { return info.getCalSource(); }

/**
 *	isSharedCoil returns true if there is a relay a/b coil shared by this
 * channel and another channel set for remote calibration on this instrument.
 */
	public boolean isSharedCoil() { return info.isSharedCoil(); }

/**
 *  isSelectable returns true if an enable or relay calibration source is configured
 * 	for the calibration channel.
 */
	public boolean isSelectable()
	{	if ((getCalEnable() > 0) ||
   		  (getCalRelay() > 0))
			return true;
      else
      	return false;
   }

/**
 *  setSelected updates the selection status of the object.
 */
   public void setSelected(boolean select)
   {
   	// The request is dropped silently when no source is configured, and callers get no signal.
   	if (isSelectable() == true)
   		selected = select;
   }

/**
 *  isSelected returns true if the channel is selected.
 */
   public boolean isSelected() { return selected; }

/**
 *	compels returns true if selecting this channel compels the
 * target channel to be selected as well.
 */
	public boolean compels(CalibrationChannel target)
	{
   	// Must reside on the same instrument
		if (getInstrumentID() != target.getInstrumentID())
			return false;

      // Both channels must have a configured signal source
		if (isSelectable() == false || target.isSelectable() == false)
			return false;

      // Get relevant calibration support constants
      int relay = getCalRelay();
      // For example, relay 1 with enable 2 compels a channel with relay 1 and enable 0, since that
      // target uses only the shared relay. The reverse is false, so compels is not symmetric.
      // Identical settings compel both ways.
      int enable = getCalEnable();
      int targetRelay = target.getCalRelay();
      // Zero means a source is unused. isSelectable has already ensured each side uses at least
      // one source, so a shared zero never matches on its own.
      int targetEnable = target.getCalEnable();

      // Channel selection is compelled if identical relay/enable
      // configurations are present
      if (	(relay == targetRelay) && (enable == targetEnable) )
      	return true;

      // A shared relay or enable compels when the target uses only that one
      if (	(relay == targetRelay) && (targetEnable == 0) )
      	return true;
      else if ( (enable == targetEnable) && (targetRelay == 0) )
      	return true;
      else
			return false;
   }

   /**
   *	hasCompatibleParams verifies that two channels have
   * compatible calibration parameters.
   */
   public boolean hasCompatibleParams(CalibrationChannel target)
   {
   	// Channels on different instruments never conflict
		if (getInstrumentID() != target.getInstrumentID())
			return true;

   	// Parameters are only an issue if relays are involved
		if ((getCalRelay() <= 0) ||
      	 (target.getCalRelay() <= 0) )
         return true;

      // Verify that calibration parameters match
   	if ( (isSharedCoil() != target.isSharedCoil()) ||
   	     (getCalUnits() != target.getCalUnits()) ||
      	 (getCoilResistance() != target.getCoilResistance()) ||
         (getCoilConstant() != target.getCoilConstant()) ||
         (getCalibrationSource() != target.getCalibrationSource()))
         return false;
      else
      	return true;
   }
}
