package hec.efm.model;

import hec.io.TimeSeriesContainer;

import java.util.List;
import java.util.TreeMap;

/**
 * Stacks time series for an area plot.
 */
public class MergeTimeSeries {

    private final List<TimeSeriesContainer> mInputs;

    public MergeTimeSeries(List<TimeSeriesContainer> inputs) {
        mInputs = inputs;
    }

    /**
     * On the union of the inputs' times, index 0 holds the sum of the positive parts of all inputs
     * and index 1 the sum of the negative parts. A missing or non-finite value counts as 0.
     */
    public List<TimeSeriesContainer> computeStackedBarTimeSeries() {
        TreeMap<Integer, double[]> sums = new TreeMap<>();
        for (TimeSeriesContainer tsc : mInputs) {
            int count = Math.min(tsc.times.length, tsc.values.length);
            for (int i = 0; i < count; i++) {
                double[] sum = sums.computeIfAbsent(tsc.times[i], t -> new double[2]);
                double v = tsc.values[i];
                if (Double.isFinite(v)) {
                    sum[v >= 0 ? 0 : 1] += v;
                }
            }
        }
        return List.of(stack(sums, 0), stack(sums, 1));
    }

    private static TimeSeriesContainer stack(TreeMap<Integer, double[]> sums, int part) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.numberValues = sums.size();
        tsc.times = new int[tsc.numberValues];
        tsc.values = new double[tsc.numberValues];
        int i = 0;
        for (var entry : sums.entrySet()) {
            tsc.times[i] = entry.getKey();
            tsc.values[i++] = entry.getValue()[part];
        }
        return tsc;
    }

}
