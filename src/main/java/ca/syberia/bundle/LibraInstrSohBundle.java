package ca.syberia.bundle;

import ca.syberia.util.InvalidInputException;

/**
 * Voltage, temperatures and 10 MHz frequency error of a controller (bundle type 48).
 * The readings are laid out in SohBundle.
 *
 */
public class LibraInstrSohBundle extends SohBundle {

    public static final int TYPE = 48;


    /**
     * @exception InvalidInputException if the bundle is not of type 48.
     */
    public LibraInstrSohBundle(SohBundle bundle)
        throws InvalidInputException
    {
        super(bundle, TYPE);
    }

    public float getBatVolt()
    {
        return (float) getNumberByIndex(2);
    }

    public float getTenMHzFreqError()
    {
        return (float) getNumberByIndex(3);
    }

    public float getSspbTemp()
    {
        return (float) getNumberByIndex(4);
    }

    public float getControllerTemp()
    {
        return (float) getNumberByIndex(5);
    }

    public float getModemTemp()
    {
        return (float) getNumberByIndex(6);
    }
}
