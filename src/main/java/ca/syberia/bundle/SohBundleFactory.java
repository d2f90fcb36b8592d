package ca.syberia.bundle;

import ca.syberia.util.InvalidInputException;

import java.util.ArrayList;

/**
 * Builds the typed SohBundle of each known bundle type.
 *
 */
public class SohBundleFactory {

    /**
     * The bundle types with a typed class, in the order getBundleList lists them.
     */
    private static final int[] KNOWN_TYPES = { 34, 48, 32, 33, 49, 15, 7, 54, 55 };

    private SohBundleFactory()
    {
    }

    /**
     * The known types are fixed when the class is compiled, so there is
     * nothing to prepare; kept so callers can ready the factory before use.
     */
    public static void init()
    {
    }

    /**
     * Returns an empty typed bundle (time 0) of the given type,
     * or null if the type has no typed class.
     */
    public static SohBundle createBundle(int type)
    {
        return makeTyped(new SohBundle(type));
    }

    /**
     * Returns the bundle held by the 17 bytes at offset in buf: typed if
     * its type has a typed class, a plain SohBundle otherwise. Never null.
     */
    public static SohBundle createBundle(byte[] buf, int offset)
    {
        SohBundle bundle = new SohBundle(buf, offset);
        SohBundle typed = makeTyped(bundle);
        return (typed != null) ? typed : bundle;
    }

    /**
     * Returns a new empty bundle of each known type.
     */
    public static ArrayList getBundleList()
    {
        ArrayList list = new ArrayList();
        for (int i = 0; i < KNOWN_TYPES.length; i++)
            list.add(createBundle(KNOWN_TYPES[i]));
        return list;
    }

    private static SohBundle makeTyped(SohBundle bundle)
    {
        try {
            switch (bundle.getType()) {
                case InstrumentSohBundle.TYPE:
                    return new InstrumentSohBundle(bundle);
                case LibraInstrSohBundle.TYPE:
                    return new LibraInstrSohBundle(bundle);
                case FastExternalSohBundle.TYPE:
                    return new FastExternalSohBundle(bundle);
                case SlowExternalSohBundle.TYPE:
                    return new SlowExternalSohBundle(bundle);
                case LibraEnvironSohBundle.TYPE:
                    return new LibraEnvironSohBundle(bundle);
                case RockwellGpsSatelliteBundle.TYPE:
                    return new RockwellGpsSatelliteBundle(bundle);
                case VcxoCalibrationBundle.TYPE:
                    return new VcxoCalibrationBundle(bundle);
                case LibraGpsTimeQualityBundle.TYPE:
                    return new LibraGpsTimeQualityBundle(bundle);
                case LibraSystemTimeQualityBundle.TYPE:
                    return new LibraSystemTimeQualityBundle(bundle);
                default:
                    return null;
            }
        } catch (InvalidInputException e) {
            // cannot happen: each case matches the type its class checks
            return null;
        }
    }
}
