package hec.data;

/**
 * Stand-in for hec.data.Units: the units of the parameters the stand-in knows (flow and stage),
 * their aliases, and conversion between the English (1) and metric (2) systems.
 */
public class Units {

    private record Unit(String name, int system, String other, double factorToOther, String... aliases) {
    }

    private static final Unit[] UNITS = { new Unit("cfs", 1, "cms", 0.028316846592, "FT3/S", "CU FT/S"),
            new Unit("cms", 2, "cfs", 1 / 0.028316846592, "M3/S", "CU M/S"),
            new Unit("ft", 1, "m", 0.3048, "FEET", "FOOT"),
            new Unit("m", 2, "ft", 1 / 0.3048, "METER", "METERS", "METRE", "METRES") };

    /** The standard name of a units string or one of its aliases (any case), or null if unknown. */
    public static String getUnitsForAlias(String units) {
        Unit u = find(units);
        return u == null ? null : u.name();
    }

    /**
     * Converts values in the given units, in place, to the same quantity in a units system, and
     * returns the units they are then in: the standard name, or the units as given when unknown.
     */
    public static String convert(double[] values, String units, int unitSystem) {
        Unit u = find(units);
        if (u == null) {
            return units;
        }
        if (u.system() == unitSystem) {
            return u.name();
        }
        for (int i = 0; values != null && i < values.length; i++) {
            values[i] *= u.factorToOther();
        }
        return u.other();
    }

    private static Unit find(String units) {
        if (units == null) {
            return null;
        }
        String s = units.trim();
        for (Unit u : UNITS) {
            if (u.name().equalsIgnoreCase(s)) {
                return u;
            }
            for (String alias : u.aliases()) {
                if (alias.equalsIgnoreCase(s)) {
                    return u;
                }
            }
        }
        return null;
    }
}
