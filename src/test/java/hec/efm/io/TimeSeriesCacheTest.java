/*
 * Checks that the time series cache gives a fresh container on each read.
 */
package hec.efm.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.io.TimeSeriesContainer;

import java.io.File;

import org.junit.jupiter.api.Test;

class TimeSeriesCacheTest {

    static final File DSS = new File("src/test/resources/sample/sample.dss");

    @Test
    void eachReadIsAFreshCopyNamedAsAsked() throws Exception {
        TimeSeriesCache cache = TimeSeriesCache.getInstance();
        String path = "/river/cottonwood/flow//1mon/existing/";
        TimeSeriesContainer first = cache.readTimeSeries(DSS, path);
        // Changing a value and replacing the times array of the first result must not reach later
        // reads.
        first.values[0] = -99;
        first.times = new int[0];
        TimeSeriesContainer second = cache.readTimeSeries(DSS, path);
        // The full name is the lower-case path exactly as it was asked for.
        assertEquals(path, second.fullName);
        assertEquals(24, second.times.length);
        // The second read still has 24 times and a first value of 1500.
        assertEquals(1500.0, second.values[0]);
    }

}
