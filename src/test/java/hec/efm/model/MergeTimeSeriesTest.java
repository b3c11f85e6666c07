package hec.efm.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import hec.io.TimeSeriesContainer;

import java.util.List;

import org.junit.jupiter.api.Test;

class MergeTimeSeriesTest {

    static TimeSeriesContainer series(int[] times, double[] values) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.times = times;
        tsc.values = values;
        tsc.numberValues = times.length;
        return tsc;
    }

    @Test
    void stacksPositiveAndNegativePartsOnTheUnionOfTimes() {
        List<TimeSeriesContainer> result = new MergeTimeSeries(List.of(
                series(new int[] { 1440, 2880, 4320 }, new double[] { 2, -3, Double.NaN }),
                series(new int[] { 2880, 4320, 5760 }, new double[] { 5, -1, Double.NEGATIVE_INFINITY })))
                .computeStackedBarTimeSeries();

        assertArrayEquals(new int[] { 1440, 2880, 4320, 5760 }, result.get(0).times);
        assertArrayEquals(new double[] { 2, 5, 0, 0 }, result.get(0).values);
        assertArrayEquals(new int[] { 1440, 2880, 4320, 5760 }, result.get(1).times);
        assertArrayEquals(new double[] { 0, -3, -1, 0 }, result.get(1).values);
    }

}
