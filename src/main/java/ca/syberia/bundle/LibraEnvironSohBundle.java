package ca.syberia.bundle;

import ca.syberia.util.InvalidInputException;

/**
 * The three external SOH channels of a controller, in volts (bundle type 49).
 * The readings are laid out in SohBundle.
 *
 */
public class LibraEnvironSohBundle extends SohBundle {

    public static final int TYPE = 49;


    /**
     * @exception InvalidInputException if the bundle is not of type 49.
     */
    public LibraEnvironSohBundle(SohBundle bundle)
        throws InvalidInputException
    {
        super(bundle, TYPE);
    }

    public float getExtSoh1()
    {
        return (float) getNumberByIndex(2);
    }

    public float getExtSoh2()
    {
        return (float) getNumberByIndex(3);
    }

    public float getExtSoh3()
    {
        return (float) getNumberByIndex(4);
    }
}
