package hec.geometry;

import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for hec.geometry.Axis: a full range (getMin/getMax, set by setWorldExtents) and a view
 * range (getViewMin/getViewMax, set by zoomIn), with tick positions and labels. Type 1 is a time
 * axis in minutes (HecTime values), any other a numeric axis (4, probability, runs 0 to 1).
 */
public class Axis {

    private static final int[] MINUTE_STEPS = { 15, 30, 60, 180, 360, 720, 1440, 2880, 10080, 20160 };
    private static final int[] MONTH_STEPS = { 1, 2, 3, 6, 12, 24, 60, 120, 240, 600 };

    protected double _min = 0, _max = 1, _viewMin = 0, _viewMax = 1, _actMax = 1;
    protected int _type;
    protected String _label = "";

    public Axis() {
    }

    public Axis(Axis a) {
        _min = a._min;
        _max = a._max;
        _viewMin = a._viewMin;
        _viewMax = a._viewMax;
        _actMax = a._actMax;
        _type = a._type;
        _label = a._label;
    }

    public double getMin() {
        return _min;
    }

    public double getMax() {
        return _max;
    }

    public double getViewMin() {
        return _viewMin;
    }

    public double getViewMax() {
        return _viewMax;
    }

    public double getActMax() {
        return _actMax;
    }

    public void setActualMaximumValue(double v) {
        _actMax = v;
    }

    /** Sets the full range and shows all of it. */
    public void setWorldExtents(double min, double max) {
        if (!Double.isFinite(min) || !Double.isFinite(max)) {
            return;
        }
        _min = Math.min(min, max);
        _max = Math.max(min, max);
        _actMax = _max;
        zoomIn(_min, _max);
    }

    /** Shows [min, max]; zoomIn(getMin(), getMax()) shows everything. */
    public void zoomIn(double min, double max) {
        if (!Double.isFinite(min) || !Double.isFinite(max)) {
            return;
        }
        _viewMin = Math.min(min, max);
        _viewMax = Math.max(min, max);
    }

    public void setViewLimits(double min, double max) {
        zoomIn(min, max);
    }

    public int getType() {
        return _type;
    }

    public void setType(int type) {
        _type = type;
    }

    /** The axis name as the data gives it ("%S" stands for the display units). */
    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label == null ? "" : label;
    }

    /** Where v lies in the view: 0 at the view minimum, 1 at the maximum. */
    public double toFraction(double v) {
        double d = _viewMax - _viewMin;
        return d == 0 ? 0.5 : (v - _viewMin) / d;
    }

    /** Tick positions inside the view, at most about maxCount of them. */
    public double[] getTicks(int maxCount) {
        maxCount = Math.max(2, maxCount);
        double range = _viewMax - _viewMin;
        List<Double> ticks = new ArrayList<>();
        if (range <= 0) {
            return new double[] { _viewMin };
        }
        if (_type == 1) {
            for (int step : MINUTE_STEPS) {
                if (range / step <= maxCount) {
                    for (double t = Math.ceil(_viewMin / step) * step; t <= _viewMax && ticks.size() < 500; t += step) {
                        ticks.add(t);
                    }
                    return toArray(ticks);
                }
            }
            for (int months : MONTH_STEPS) {
                if (range / (months * 43830.) <= maxCount || months == 600) {
                    HecTime h = new HecTime((int) _viewMin, 1);
                    int idx = (h.year() * 12 + h.month() - 1 + months - 1) / months * months;
                    for (;; idx += months) {
                        h.setYearMonthDay(idx / 12, idx % 12 + 1, 1, 0);
                        if (h.value() > _viewMax) {
                            break;
                        }
                        if (h.value() >= _viewMin) {
                            ticks.add((double) h.value());
                        }
                    }
                    return toArray(ticks);
                }
            }
        }
        double step = niceStep(range / maxCount);
        for (double t = Math.ceil(_viewMin / step) * step; t <= _viewMax + step * 1e-9 && ticks.size() < 500; t += step) {
            ticks.add(Math.abs(t) < step * 1e-9 ? 0 : t);
        }
        return toArray(ticks);
    }

    /** The label of tick v among the given ticks. */
    public String getTickLabel(double v, double[] ticks) {
        double step = ticks.length > 1 ? ticks[1] - ticks[0] : _viewMax - _viewMin;
        if (_type == 1) {
            HecTime h = new HecTime((int) Math.round(v), 1);
            String date = h.date(4);
            if (step < 1440) {
                return date.substring(0, 5) + " " + h.time();
            } else if (step < 40000) {
                return date;
            }
            return step < 500000 ? date.substring(2) : date.substring(5);
        }
        double span = step > 0 ? step : Math.abs(v);
        int decimals = span > 0 ? (int) Math.max(0, -Math.floor(Math.log10(span) + 1e-9)) : 0;
        return String.format("%." + decimals + "f", v);
    }

    static double niceStep(double raw) {
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / mag;
        return (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * mag;
    }

    static double[] toArray(List<Double> list) {
        return list.stream().mapToDouble(Double::doubleValue).toArray();
    }
}
