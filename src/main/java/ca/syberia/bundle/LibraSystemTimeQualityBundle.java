package ca.syberia.bundle;

import ca.syberia.util.InvalidInputException;

/**
 * PLL mode and system time quality of a controller (bundle type 55).
 * The readings are laid out in SohBundle.
 *
 */
public class LibraSystemTimeQualityBundle extends SohBundle {

    public static final int TYPE = 55;


    /**
     * @exception InvalidInputException if the bundle is not of type 55.
     */
    public LibraSystemTimeQualityBundle(SohBundle bundle)
        throws InvalidInputException
    {
        super(bundle, TYPE);
    }

    public String getPllMode()
    {
        return (String) getReadingByIndex(2);
    }

    public int getTimeQualityVal()
    {
        return (int) getNumberByIndex(3);
    }
}
