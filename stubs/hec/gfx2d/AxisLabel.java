package hec.gfx2d;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Stand-in for hec.gfx2d.AxisLabel: the name of a viewport axis (0 = x, unrotated; 1 = y, rotated
 * 90 degrees), with "%S" replaced by the units of the panel's display unit system. A time axis
 * shows no name, its tick labels being dates.
 */
public class AxisLabel extends G2dComponent {

    /** The label's drawing properties; rotation in degrees. */
    public static class Properties {
        public int rotation;
    }

    private final Properties _properties = new Properties();
    private final Viewport _viewport;
    private final int _index;

    public AxisLabel(Viewport viewport, int index) {
        _viewport = viewport;
        _index = index;
        _properties.rotation = index == 0 ? 0 : 90;
    }

    public Properties getProperties() {
        return _properties;
    }

    public String getText() {
        hec.geometry.Axis axis = _viewport.getScale().getAxis(_index);
        if (axis.getType() == 1 || _viewport._parent == null) {
            return "";
        }
        return _viewport._parent.displayLabel(axis.getLabel());
    }

    @Override
    public Dimension getPreferredSizeLocal() {
        String text = getText();
        FontMetrics fm = getFontMetrics(getFont());
        int w = text.isEmpty() ? 0 : fm.stringWidth(text) + 4, h = text.isEmpty() ? 0 : fm.getHeight() + 4;
        return _properties.rotation == 0 ? new Dimension(w, h) : new Dimension(h, w);
    }

    @Override
    protected void paintComponent(Graphics g) {
        String text = getText();
        Graphics2D g2 = (Graphics2D) g.create();
        FontMetrics fm = g2.getFontMetrics(getFont());
        g2.setFont(getFont());
        g2.setColor(getForeground());
        if (_properties.rotation == 0) {
            g2.drawString(text, (getWidth() - fm.stringWidth(text)) / 2, fm.getAscent() + 2);
        } else {
            g2.translate(fm.getAscent() + 2, (getHeight() + fm.stringWidth(text)) / 2);
            g2.rotate(-Math.PI / 2);
            g2.drawString(text, 0, 0);
        }
        g2.dispose();
    }
}
