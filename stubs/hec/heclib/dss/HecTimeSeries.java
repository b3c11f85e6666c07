package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for hec.heclib.dss.HecTimeSeries: reads and writes a regular time series record of a
 * text DSS file (see HecDSSUtilities).
 */
public class HecTimeSeries {

    private static final Pattern INTERVAL = Pattern.compile("(\\d+)(MIN|HOUR|DAY|WEEK|MON|YEAR).*");

    private String _pathname;
    private String _file;

    public void setPathname(String pathname) {
        _pathname = pathname;
    }

    public void setDSSFileName(String file) {
        _file = file;
    }

    /**
     * Fills tsc with the record (its fullName is the pathname asked for). Returns 0, -1 when there
     * is no such time series, -2 when the file can't be read.
     */
    public int read(TimeSeriesContainer tsc) {
        HecDSSUtilities.Record r;
        try {
            r = HecDSSUtilities.findRecord(_file, _pathname);
        } catch (IOException e) {
            HecDSSUtilities.log(e);
            return -2;
        }
        if (r == null || r.isPairedData()) {
            return -1;
        }
        DSSPathname path = new DSSPathname(r.pathname);
        tsc.fullName = _pathname;
        tsc.fileName = _file;
        tsc.numberValues = r.rows.size();
        tsc.times = new int[tsc.numberValues];
        tsc.values = new double[tsc.numberValues];
        for (int i = 0; i < tsc.numberValues; i++) {
            tsc.times[i] = (int) r.rows.get(i)[0];
            tsc.values[i] = r.rows.get(i)[1];
        }
        tsc.interval = intervalMinutes(path.ePart());
        tsc.units = r.get("UNITS");
        tsc.type = r.get("TYPE");
        tsc.location = path.bPart();
        tsc.parameter = path.cPart();
        tsc.version = path.fPart();
        return 0;
    }

    /**
     * Writes tsc under the pathname and file set, else under its own fullName and fileName.
     * Returns 0, or -1 when the file can't be written.
     */
    public int write(TimeSeriesContainer tsc) {
        String pathname = _pathname != null ? _pathname : tsc.fullName;
        List<String> lines = new ArrayList<>();
        lines.add(pathname);
        lines.add("UNITS=" + (tsc.units == null ? "" : tsc.units));
        lines.add("TYPE=" + (tsc.type == null ? "" : tsc.type));
        for (int i = 0; i < tsc.numberValues; i++) {
            // A time at 0000 is written as 2400 of the day before.
            boolean midnight = Math.floorMod(tsc.times[i], 1440) == 0;
            HecTime t = new HecTime(midnight ? tsc.times[i] - 1440 : tsc.times[i], 1);
            lines.add(t.date(4) + " " + (midnight ? "2400" : t.time()) + " " + tsc.values[i]);
        }
        lines.add("END");
        return HecDSSUtilities.writeRecord(_file != null ? _file : tsc.fileName, pathname, lines);
    }

    public void close() {
    }

    private static int intervalMinutes(String ePart) {
        Matcher m = INTERVAL.matcher(ePart.toUpperCase());
        if (!m.matches()) {
            return 0;
        }
        int[] minutes = { 1, 60, 1440, 10080, 43200, 525600 };
        int unit = List.of("MIN", "HOUR", "DAY", "WEEK", "MON", "YEAR").indexOf(m.group(2));
        return Integer.parseInt(m.group(1)) * minutes[unit];
    }
}
