package hec.geometry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for hec.geometry.LogAxis: an Axis drawn on a base-10 logarithmic scale. A view that
 * reaches zero or below is shown from a thousandth of its maximum.
 */
public class LogAxis extends Axis {

    public LogAxis(Axis a) {
        super(a);
    }

    private double hi() {
        return _viewMax > 0 ? _viewMax : 1;
    }

    private double lo() {
        return _viewMin > 0 && _viewMin < hi() ? _viewMin : hi() / 1000;
    }

    @Override
    public double toFraction(double v) {
        if (v <= 0) {
            return -1;
        }
        double l = Math.log10(lo());
        return (Math.log10(v) - l) / (Math.log10(hi()) - l);
    }

    @Override
    public double[] getTicks(int maxCount) {
        List<Double> ticks = new ArrayList<>();
        int first = (int) Math.floor(Math.log10(lo())), last = (int) Math.ceil(Math.log10(hi()));
        int[] mults = last - first <= 2 ? new int[] { 1, 2, 5 } : new int[] { 1 };
        for (int d = first; d <= last; d++) {
            for (int m : mults) {
                double t = m * Math.pow(10, d);
                if (t >= lo() * 0.999999 && t <= hi() * 1.000001) {
                    ticks.add(t);
                }
            }
        }
        return toArray(ticks);
    }

    @Override
    public String getTickLabel(double v, double[] ticks) {
        return new BigDecimal(v).round(new java.math.MathContext(3)).stripTrailingZeros().toPlainString();
    }
}
