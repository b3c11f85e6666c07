package hec.efm.io;

import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the time series read from DSS files, so that redraws do not read them again. Each read
 * hands back a fresh copy, which the caller may change.
 */
public class TimeSeriesCache {

    /** The cause of the exception thrown for a record that is not in the DSS file. */
    public static class MissingRecordException extends Exception {

        public MissingRecordException(String message) {
            super(message);
        }

    }

    private static final TimeSeriesCache INSTANCE = new TimeSeriesCache();

    private final Map<String, TimeSeriesContainer> mCache = new HashMap<>();

    public static TimeSeriesCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a copy of the record whose fullName is the pathname asked for. A missing record gives
     * an IOException whose cause is a MissingRecordException.
     */
    public synchronized TimeSeriesContainer readTimeSeries(File dssFile, String pathname) throws IOException {
        String key = dssFile.getAbsolutePath() + "|" + pathname.toUpperCase();
        TimeSeriesContainer cached = mCache.get(key);
        if (cached == null) {
            TimeSeriesContainer tsc = new TimeSeriesContainer();
            HecTimeSeries hts = new HecTimeSeries();
            hts.setDSSFileName(dssFile.getAbsolutePath());
            hts.setPathname(pathname);
            int status = hts.read(tsc);
            hts.close();
            if (status == -1) {
                String message = "Record " + pathname + " not found in " + dssFile;
                throw new IOException(message, new MissingRecordException(message));
            } else if (status < 0) {
                throw new IOException("Cannot read " + dssFile);
            }
            cached = tsc;
            mCache.put(key, cached);
        }
        TimeSeriesContainer copy = new TimeSeriesContainer();
        cached.clone(copy);
        copy.fullName = pathname;
        return copy;
    }

    public synchronized void invalidateCache() {
        mCache.clear();
    }

}
