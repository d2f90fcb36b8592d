package ca.syberia.bundle;

import ca.syberia.util.InvalidInputException;

/**
 * GPS state, usable satellites and dilutions of precision of a controller (bundle type 54).
 * The readings are laid out in SohBundle.
 *
 */
public class LibraGpsTimeQualityBundle extends SohBundle {

    public static final int TYPE = 54;


    /**
     * @exception InvalidInputException if the bundle is not of type 54.
     */
    public LibraGpsTimeQualityBundle(SohBundle bundle)
        throws InvalidInputException
    {
        super(bundle, TYPE);
    }

    public String getGpsStatus()
    {
        return (String) getReadingByIndex(2);
    }

    public int getNumSats()
    {
        return (int) getNumberByIndex(3);
    }

    public float getPDop()
    {
        return (float) getNumberByIndex(4);
    }

    public float getTDop()
    {
        return (float) getNumberByIndex(5);
    }
}
