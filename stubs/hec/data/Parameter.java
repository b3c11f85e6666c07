package hec.data;

/**
 * Stand-in for hec.data.Parameter: the parameters the stand-in knows, Flow (cfs / cms) and Stage
 * (ft / m), found by name in any case; a sub-parameter after "-" (as in "FLOW-DIF") is allowed.
 */
public class Parameter {

    public static final int PARAMID_FLOW = 1;
    public static final int PARAMID_STAGE = 2;

    private record Known(String name, int id, String englishUnits, String metricUnits) {
    }

    private static final Known[] KNOWN = { new Known("Flow", PARAMID_FLOW, "cfs", "cms"),
            new Known("Stage", PARAMID_STAGE, "ft", "m") };

    private final Known _known;

    public Parameter(String name) {
        String base = name == null ? "" : name.trim();
        if (base.indexOf('-') > 0) {
            base = base.substring(0, base.indexOf('-'));
        }
        for (Known k : KNOWN) {
            if (k.name().equalsIgnoreCase(base)) {
                _known = k;
                return;
            }
        }
        throw new DataSetIllegalArgumentException("Unknown parameter: " + name);
    }

    public int getParameterId() {
        return _known.id();
    }

    /** The parameter's units in a units system: 2 is metric, any other English. */
    public String getUnitsStringForSystem(int unitSystem) {
        return unitSystem == 2 ? _known.metricUnits() : _known.englishUnits();
    }
}
