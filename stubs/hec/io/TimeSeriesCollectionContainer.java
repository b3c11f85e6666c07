package hec.io;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for hec.io.TimeSeriesCollectionContainer: an ordered set of time series shown together.
 */
public class TimeSeriesCollectionContainer {

    private final List<TimeSeriesContainer> _series = new ArrayList<>();

    public void add(TimeSeriesContainer tsc) {
        _series.add(tsc);
    }

    /** The series in the order they were added. */
    public List<TimeSeriesContainer> getSeries() {
        return _series;
    }
}
