package hec.gfx2d;

import hec.geometry.Scale;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;

import rma.util.FillPatternFactory;

/**
 * Stand-in for the library's line glyph: draws a TimeSeriesDataSet or PairedDataSet in the line
 * properties the data set returns (black when none). Period data are steps: each value over the
 * time since the previous one (end of period) or until the next one. A G2dMarkerProperties fill
 * (1 above, 2 below) fills between the curve and the top or bottom of the viewport, under the
 * line. Other objects draw nothing.
 */
public class G2dLineGlyph extends G2dGlyph {

    public G2dLineGlyph(Viewport viewport, G2dObject object, Scale scale) {
        super(viewport, object, scale);
    }

    @Override
    public void draw(Graphics g) {
        G2dLineProperties lp = _object instanceof TimeSeriesDataSet ? ((TimeSeriesDataSet) _object).getLineProperties()
                : _object instanceof PairedDataSet ? ((PairedDataSet) _object).getLineProperties() : null;
        if (lp != null && !lp.drawLine()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(lp == null || lp.getLineColor() == null ? Color.black : lp.getLineColor());
        if (lp != null) {
            g2.setStroke(lp.getStroke());
        }
        if (_object instanceof TimeSeriesDataSet) {
            TimeSeriesDataSet ds = (TimeSeriesDataSet) _object;
            TimeSeriesContainer tsc = ds.getData();
            int n = tsc == null || tsc.times == null || tsc.values == null ? 0 : Math.min(tsc.times.length, tsc.values.length);
            double[] x0 = new double[n], x1 = new double[n];
            for (int i = 0; i < n; i++) {
                int step = tsc.interval > 0 ? tsc.interval : n > 1 ? tsc.times[1] - tsc.times[0] : 0;
                x0[i] = ds._periodData && ds._endOfPeriod ? (i > 0 ? tsc.times[i - 1] : tsc.times[i] - step) : tsc.times[i];
                x1[i] = ds._periodData && !ds._endOfPeriod ? (i + 1 < n ? tsc.times[i + 1] : tsc.times[i] + step) : tsc.times[i];
            }
            drawPath(g2, x0, x1, tsc == null ? null : tsc.values, lp);
        } else if (_object instanceof PairedDataSet && ((PairedDataSet) _object)._pairedData != null) {
            PairedDataContainer pd = ((PairedDataSet) _object)._pairedData;
            for (int c = 0; pd.yOrdinates != null && c < pd.yOrdinates.length; c++) {
                drawPath(g2, pd.xOrdinates, pd.xOrdinates, pd.yOrdinates[c], lp);
            }
        }
    }

    /** Value i runs from x0[i] to x1[i]; runs of set values are joined, a lone point is a dot. */
    private void drawPath(Graphics2D g2, double[] x0, double[] x1, double[] y, G2dLineProperties lp) {
        Path2D.Double path = new Path2D.Double(), area = new Path2D.Double();
        int fill = lp instanceof G2dMarkerProperties ? ((G2dMarkerProperties) lp).getFillType() : 0;
        double edge = fill == 1 ? 0 : _viewport.getHeight(), end = 0;
        boolean down = false;
        for (int i = 0; i < x0.length && i < y.length; i++) {
            if (!Double.isFinite(y[i])) {
                closeRun(area, down, end, edge);
                down = false;
                continue;
            }
            double py = yPixel(y[i]), pa = xPixel(x0[i]);
            if (!down) {
                path.moveTo(pa, py);
                area.moveTo(pa, edge);
                if (x0[i] == x1[i] && (i + 1 >= y.length || !Double.isFinite(y[i + 1]))) {
                    g2.fill(new Ellipse2D.Double(pa - 2, py - 2, 4, 4));
                }
            }
            end = xPixel(x1[i]);
            path.lineTo(pa, py);
            path.lineTo(end, py);
            area.lineTo(pa, py);
            area.lineTo(end, py);
            down = true;
        }
        closeRun(area, down, end, edge);
        if (fill == 1 || fill == 2) {
            Color line = g2.getColor();
            G2dMarkerProperties mp = (G2dMarkerProperties) lp;
            g2.setPaint(FillPatternFactory.createFillPattern(mp.getFillPattern(), mp.getFillColor()));
            g2.fill(area);
            g2.setColor(line);
        }
        g2.draw(path);
    }

    /** Ends the fill outline of a run of values at the fill's edge. */
    private static void closeRun(Path2D.Double area, boolean down, double end, double edge) {
        if (down) {
            area.lineTo(end, edge);
            area.closePath();
        }
    }
}
