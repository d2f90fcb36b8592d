/*
 * Holds the frequency, amplitude and duration of a calibration signal, defaulting to 1, 0 and 1,
 * and treats two objects as equal when all three values match exactly.
 */
import java.io.Serializable;

public class CalSignalSettings implements Serializable {
   private double frequency = 1;
   private double amplitude = 0;
   private double duration = 1;
   
   public void setFrequency(double newFrequency) {
      frequency = newFrequency;
   }
   
   public void setAmplitude(double newAmplitude) {
      amplitude = newAmplitude;
   }
   
   public void setDuration(double newDuration) {
      duration = newDuration;
   }
   
	public double getFrequency() {
		return frequency;
	}
	
	public double getAmplitude() {
		return amplitude;
	}
	
	public double getDuration() {
		return duration;
	}
   
   /**
    * Each value is compared with ==, so a NaN in any field makes an object unequal even to itself,
    * while 0.0 and -0.0 count as equal.
    */
   public boolean equals(Object obj) {
      if(obj instanceof CalSignalSettings) {
         CalSignalSettings other = (CalSignalSettings)obj;
         
         if(    getFrequency() == other.getFrequency()
             && getAmplitude() == other.getAmplitude()
             && getDuration() == other.getDuration())
         {
            return true;
         }
         else {
            return false;
         }  
      }
      else {
         return false;
      }
   }

}
