package ca.syberia.bundle;

import ca.syberia.util.InvalidInputException;

/**
 * The three mass positions of a sensor, in volts (bundle type 32).
 * The readings are laid out in SohBundle.
 *
 */
public class FastExternalSohBundle extends SohBundle {

    public static final int TYPE = 32;


    /**
     * @exception InvalidInputException if the bundle is not of type 32.
     */
    public FastExternalSohBundle(SohBundle bundle)
        throws InvalidInputException
    {
        super(bundle, TYPE);
    }

    public float getMassPos1()
    {
        return (float) getNumberByIndex(2);
    }

    public float getMassPos2()
    {
        return (float) getNumberByIndex(3);
    }

    public float getMassPos3()
    {
        return (float) getNumberByIndex(4);
    }
}
