package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.LogAxis;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Stand-in for hec.gfx2d.AxisTics: the tick marks and tick labels of a viewport axis (0 = x, drawn
 * below the viewport; 1 = y, drawn to its left). Labels are times on a time axis.
 */
public class AxisTics extends G2dComponent {

    private final Viewport _viewport;
    private final int _index;

    public AxisTics(Viewport viewport, int index) {
        _viewport = viewport;
        _index = index;
    }

    public Axis getAxis() {
        return _viewport.getScale().getAxis(_index);
    }

    /** Shows the axis on a logarithmic scale: the viewport's axis becomes a LogAxis. */
    public void setLogarithmic() {
        Axis axis = getAxis();
        if (!(axis instanceof LogAxis)) {
            _viewport.getScale().setAxis(_index, new LogAxis(axis));
        }
        _viewport.repaint();
        repaint();
    }

    /** The ticks for the viewport's current size. */
    double[] ticks() {
        int length = _index == 0 ? _viewport.getWidth() : _viewport.getHeight();
        return getAxis().getTicks(length <= 0 ? 6 : length / (_index == 0 ? 110 : 35));
    }

    @Override
    public Dimension getPreferredSizeLocal() {
        FontMetrics fm = getFontMetrics(getFont());
        if (_index == 0) {
            return new Dimension(0, fm.getHeight() + 6);
        }
        int w = 0;
        double[] ticks = ticks();
        for (double t : ticks) {
            w = Math.max(w, fm.stringWidth(getAxis().getTickLabel(t, ticks)));
        }
        return new Dimension(w + 8, 0);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (_index != 0 && getPreferredSize().width > getWidth()) {
            // New extents gave wider tick labels: the layout must make room for them.
            revalidate();
        }
        FontMetrics fm = g.getFontMetrics(getFont());
        g.setFont(getFont());
        g.setColor(getForeground());
        double[] ticks = ticks();
        for (double t : ticks) {
            String label = getAxis().getTickLabel(t, ticks);
            if (_index == 0) {
                int x = (int) Math.round(_viewport.getScale().xToPixel(t));
                g.drawLine(x, 0, x, 4);
                int lx = Math.max(0, Math.min(getWidth() - fm.stringWidth(label), x - fm.stringWidth(label) / 2));
                g.drawString(label, lx, 4 + fm.getAscent());
            } else {
                int y = (int) Math.round(_viewport.getScale().yToPixel(t)) + _viewport.getY() - getY();
                g.drawLine(getWidth() - 4, y, getWidth(), y);
                g.drawString(label, getWidth() - 6 - fm.stringWidth(label), y + fm.getAscent() / 2);
            }
        }
    }
}
