package ca.syberia.bundle;

import ca.syberia.util.InvalidInputException;

/**
 * PLL state, GPS state and time error of an instrument clock (bundle type 7).
 * The readings are laid out in SohBundle; the time error is kept in nanoseconds.
 *
 */
public class VcxoCalibrationBundle extends SohBundle {

    public static final int TYPE = 7;


    /**
     * @exception InvalidInputException if the bundle is not of type 7.
     */
    public VcxoCalibrationBundle(SohBundle bundle)
        throws InvalidInputException
    {
        super(bundle, TYPE);
    }

    public String getPllStatusString()
    {
        return (String) getReadingByIndex(2);
    }

    public String getGpsStatusString()
    {
        return (String) getReadingByIndex(3);
    }

    public double getTimeErrorSeconds()
    {
        return getNumberByIndex(4) * 1.0E-9;
    }
}
