package hec.io;

/**
 * Stand-in for hec.io.TimeSeriesContainer: a regular time series, its times in minutes (see
 * HecTime) parallel to its values.
 */
public class TimeSeriesContainer extends DataContainer {

    public int[] times;
    public double[] values;
    public int numberValues;
    /** Minutes between values. */
    public int interval;
    /** Data type, such as "PER-AVER" or "INST-VAL". */
    public String type;
    public String units;
    public String parameter;
    public String location;
    public String version;
    public String subLocation;
    public String subParameter;

    /** Copies this series into target, with arrays of its own. */
    public void clone(TimeSeriesContainer target) {
        target.fullName = fullName;
        target.fileName = fileName;
        target.times = times == null ? null : times.clone();
        target.values = values == null ? null : values.clone();
        target.numberValues = numberValues;
        target.interval = interval;
        target.type = type;
        target.units = units;
        target.parameter = parameter;
        target.location = location;
        target.version = version;
        target.subLocation = subLocation;
        target.subParameter = subParameter;
    }
}
