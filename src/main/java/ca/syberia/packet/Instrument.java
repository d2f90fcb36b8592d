package ca.syberia.packet;

/**
 * An instrument ID packs the model and the serial number:
 *  bits 12-15  model  (0-15)
 *  bits 0-11   serial (0-4095)
 * Models the viewer knows by number: 3 = RM4, 4, 5 and 7 = LibraSAT
 * (satellite modem with a controller that sends the Libra bundles 48/49/54/55),
 * 11 = Taurus. The name shown for an instrument is the model name, a dash and
 * the serial number, e.g. "RM4-17"; unnamed models show as "Model6-17".
 *
 */
public final class Instrument {

    static final int MODEL_SHIFT = 12;
    static final int MODEL_MASK = 0xF;
    static final int SERIAL_MASK = 0xFFF;

    private static final String[] MODEL_NAMES = {
        null, null, null, "RM4", "LibraSAT", "LibraSAT", null, "LibraSAT",
        null, null, null, "Taurus", null, null, null, null };

    private Instrument()
    {
    }

    public static int getIDOf(int model, int serial)
    {
        return ((model & MODEL_MASK) << MODEL_SHIFT) | (serial & SERIAL_MASK);
    }

    public static int getModelOf(int id)
    {
        return (id >> MODEL_SHIFT) & MODEL_MASK;
    }

    private static int getSerialOf(int id)
    {
        return id & SERIAL_MASK;
    }

    public static String getNameOf(int id)
    {
        int model = getModelOf(id);
        String name = MODEL_NAMES[model];
        if (name == null)
            name = "Model" + model;
        return name + "-" + getSerialOf(id);
    }

    /**
     * Returns true for the models with a controller, whose rows use the
     * Libra bundles (48, 49) instead of the instrument bundles (34, 33).
     */
    public static boolean isController(int id)
    {
        int model = getModelOf(id);
        return (model == 4 || model == 5 || model == 7);
    }
}
