package hec.heclib.dss;

import hec.data.Units;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

/**
 * Stand-in for hec.heclib.dss.HecDataConversion: converts a record's data between the English (1)
 * and metric (2) units systems.
 */
public class HecDataConversion {

    /** Converts the values from their labelled units to a units system; unknown units stay as they are. */
    public static void convertUnits(DataContainer dc, int unitSystem) {
        if (dc instanceof TimeSeriesContainer) {
            TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
            tsc.units = Units.convert(tsc.values, tsc.units, unitSystem);
        } else if (dc instanceof PairedDataContainer) {
            PairedDataContainer pdc = (PairedDataContainer) dc;
            pdc.xunits = Units.convert(pdc.xOrdinates, pdc.xunits, unitSystem);
            String yunits = Units.convert(null, pdc.yunits, unitSystem);
            for (double[] curve : pdc.yOrdinates) {
                Units.convert(curve, pdc.yunits, unitSystem);
            }
            pdc.yunits = yunits;
        }
    }
}
