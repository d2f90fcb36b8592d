package ca.syberia.bundle;

import ca.syberia.util.InvalidInputException;

/**
 * Satellites tracked and best signal to noise ratio of a GPS receiver (bundle type 15).
 * The readings are laid out in SohBundle.
 *
 */
public class RockwellGpsSatelliteBundle extends SohBundle {

    public static final int TYPE = 15;


    /**
     * @exception InvalidInputException if the bundle is not of type 15.
     */
    public RockwellGpsSatelliteBundle(SohBundle bundle)
        throws InvalidInputException
    {
        super(bundle, TYPE);
    }

    public int getNumberOfSatellitesBeingTracked()
    {
        return (int) getNumberByIndex(2);
    }

    public int getMaxSNRatio()
    {
        return (int) getNumberByIndex(3);
    }
}
