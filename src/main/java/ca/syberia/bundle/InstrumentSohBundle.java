package ca.syberia.bundle;

import ca.syberia.util.InvalidInputException;

/**
 * Battery voltage and VCXO temperature of an instrument (bundle type 34).
 * The readings are laid out in SohBundle.
 *
 */
public class InstrumentSohBundle extends SohBundle {

    public static final int TYPE = 34;


    /**
     * @exception InvalidInputException if the bundle is not of type 34.
     */
    public InstrumentSohBundle(SohBundle bundle)
        throws InvalidInputException
    {
        super(bundle, TYPE);
    }

    public float getBatVolts()
    {
        return (float) getNumberByIndex(2);
    }

    public float getTemperature()
    {
        return (float) getNumberByIndex(3);
    }
}
