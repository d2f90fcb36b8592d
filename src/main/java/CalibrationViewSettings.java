/*
 * Bundles the row-selector settings and the calibration signal settings of the calibration view
 * into one serializable object. It compares two bundles by delegating to the equals of each part.
 */
import java.io.Serializable;

/**
 * holds all the persistent settings of the Calibration View.
 */
public class CalibrationViewSettings implements Serializable {
    private RowSelectorSettings selectorSettings = new RowSelectorSettings();
    private CalSignalSettings signalSettings = new CalSignalSettings();
    
    public RowSelectorSettings getSelectorSettings() {
        return selectorSettings;
    }
    
    public CalSignalSettings getSignalSettings() {
        return signalSettings;
    }

    /**
     * Equal only when both the selector settings and the signal settings compare equal; any other
     * type, including null, gives false.
     */
    public boolean equals(Object obj) {
        if (obj instanceof CalibrationViewSettings) {
            CalibrationViewSettings other = (CalibrationViewSettings)obj;
            if (getSelectorSettings().equals(other.getSelectorSettings()) &&
                getSignalSettings().equals(other.getSignalSettings())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
