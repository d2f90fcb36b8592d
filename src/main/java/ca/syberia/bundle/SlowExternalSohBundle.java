package ca.syberia.bundle;

import ca.syberia.util.InvalidInputException;

/**
 * The three external SOH channels of an instrument, in volts (bundle type 33).
 * The readings are laid out in SohBundle.
 *
 */
public class SlowExternalSohBundle extends SohBundle {

    public static final int TYPE = 33;


    /**
     * @exception InvalidInputException if the bundle is not of type 33.
     */
    public SlowExternalSohBundle(SohBundle bundle)
        throws InvalidInputException
    {
        super(bundle, TYPE);
    }

    public float getSoh1()
    {
        return (float) getNumberByIndex(2);
    }

    public float getSoh2()
    {
        return (float) getNumberByIndex(3);
    }

    public float getSoh3()
    {
        return (float) getNumberByIndex(4);
    }
}
