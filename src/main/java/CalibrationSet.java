import ca.syberia.msg.CalibrationInfo;

import java.util.Enumeration;
import java.util.Vector;

/**
 * CalibrationSet holds the channels of one instrument that are
 * calibrated together, and gives the largest signal they can all take.
 *
 * <p>The model is a plain one, using the largest signal of each channel's
 * calibration source (CalibrationInfo.getMaxSignal):
 * <ul>
 * <li>drive current = the largest signal for a current source (units 0, Amps),
 *     otherwise the largest signal (volts) / coil resistance (ohms);
 *     a coil shared with another channel gets half of it;
 * <li>the coil constant is taken as the acceleration per amp, (m/s^2)/A, so a
 *     sine of frequency f gives a velocity amplitude of
 *     1e6 * coilConstant * current / (2 pi f) um/s;
 * <li>the set can go no higher than its weakest channel, and an empty set
 *     gives 0.
 * </ul>
 * For example a source of at most 5 V on a 500 ohm coil of 2.0 (m/s^2)/A at
 * 1 Hz gives 1e6 * 2.0 * (5 / 500) / (2 pi) = 3183 um/s.
 *
 * @see CalibrationAgent
 */
public class CalibrationSet
{
   private Vector channels = new Vector();

/**
 *  Constructor for an empty set.
 */
   public CalibrationSet() { }

/**
 *  Constructor for a set starting with one channel.
 */
   public CalibrationSet(CalibrationInfo first)
   {  addChannel(first);
   }

/**
 *  addChannel adds a channel to the set.
 */
   public void addChannel(CalibrationInfo info)
   {  channels.addElement(info);
   }

/**
 *  getMaxVelocity returns the largest velocity amplitude in um/s that every
 *  channel of the set can take at the given frequency in Hz; 0 for an empty set.
 */
   public double getMaxVelocity(double frequency)
   {  if (channels.size() == 0)
         return 0.0;

      double max = Double.POSITIVE_INFINITY;
      Enumeration e = channels.elements();
      while (e.hasMoreElements())
      {  CalibrationInfo info = (CalibrationInfo) e.nextElement();
         double current;
         if (info.getCalUnits() == 0)
            current = info.getMaxSignal();
         else
            current = info.getMaxSignal() / info.getCoilResistance();
         if (info.isSharedCoil())
            current = current / 2.0;
         double velocity = 1e6 * info.getCoilConstant() * current / (2.0 * Math.PI * frequency);
         if (velocity < max)
            max = velocity;
      }

      return max;
   }
}
