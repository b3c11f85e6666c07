package hec.gfx2d;

import hec.geometry.WorldRect;
import hec.io.TimeSeriesContainer;

/**
 * Stand-in for hec.gfx2d.TimeSeriesDataSet: a time series curve (x = times in minutes, y = values;
 * a value that is not finite is no value). Period data (type PER-...) is drawn as steps, each value
 * over the period that ends at its time when setEndOfPeriodData(true), else the one it starts.
 */
public class TimeSeriesDataSet extends G2dData {

    public TimeSeriesContainer _timeSeries;
    protected G2dLineProperties _lineProperties = new G2dLineProperties();
    protected boolean _periodData;
    protected boolean _endOfPeriod;

    public TimeSeriesDataSet(TimeSeriesContainer tsc) {
        read(tsc);
    }

    /** Keeps tsc; takes its units, parameter id and type (period or instantaneous) now. */
    public void setData(TimeSeriesContainer tsc) {
        read(tsc);
    }

    private void read(TimeSeriesContainer tsc) {
        _timeSeries = tsc;
        if (tsc == null) {
            return;
        }
        yunits = tsc.units;
        _yParameterId = parameterId(tsc.parameter);
        _periodData = tsc.type != null && tsc.type.toUpperCase().startsWith("PER");
        unitsChanged();
    }

    public TimeSeriesContainer getData() {
        return _timeSeries;
    }

    public void setEndOfPeriodData(boolean endOfPeriod) {
        _endOfPeriod = endOfPeriod;
    }

    /** x from the times, y from the values that are set; null when there is no data. */
    @Override
    public WorldRect getBounds() {
        if (_timeSeries == null || _timeSeries.times == null || _timeSeries.times.length == 0) {
            return null;
        }
        int[] t = _timeSeries.times;
        double w = t[0], e = t[0];
        for (int time : t) {
            w = Math.min(w, time);
            e = Math.max(e, time);
        }
        if (_periodData && _endOfPeriod && t.length > 1) {
            w -= _timeSeries.interval > 0 ? _timeSeries.interval : t[1] - t[0];
        }
        double[] y = range(_timeSeries.values, new double[] { Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY });
        return new WorldRect(w, y[1], e, y[0]);
    }

    @Override
    public String getXAxisName() {
        return "minutes";
    }

    @Override
    public String getYAxisName() {
        String p = _timeSeries == null || _timeSeries.parameter == null ? "" : _timeSeries.parameter;
        return p + " (" + (yunits == null ? "" : yunits) + ")";
    }

    @Override
    public int getXAxisType() {
        return 1;
    }

    @Override
    public String getName() {
        return _timeSeries == null ? "" : _timeSeries.fullName;
    }

    public G2dLineProperties getLineProperties() {
        return _lineProperties;
    }

    public void setLineProperties(G2dLineProperties lineProperties) {
        _lineProperties = lineProperties;
    }
}
