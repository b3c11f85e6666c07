package hec.gfx2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Stand-in for hec.gfx2d.G2dLinePatternRenderer: a list cell showing a line in a dash pattern (a
 * float[] item; null or {50f} is solid) in the renderer's colour.
 */
public class G2dLinePatternRenderer extends JLabel implements ListCellRenderer {

    protected Color _color;
    protected float[] _pattern;
    protected float _width = 1.5f;

    public G2dLinePatternRenderer(Color color) {
        _color = color;
        setOpaque(true);
        setPreferredSize(new Dimension(80, 18));
    }

    public void setColor(Color color) {
        _color = color;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        if (value instanceof float[]) {
            float[] p = (float[]) value;
            _pattern = p.length == 1 && p[0] == 50f ? null : p;
        } else if (value instanceof Float) {
            _width = (Float) value;
            setText(value.toString());
        }
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        int x0 = getText() == null || getText().isEmpty() ? 4 : getFontMetrics(getFont()).stringWidth(getText()) + 8;
        if (_width > 0) {
            g2.setColor(_color == null ? Color.black : _color);
            g2.setStroke(new BasicStroke(_width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, _pattern, 0f));
            g2.drawLine(x0, getHeight() / 2, getWidth() - 4, getHeight() / 2);
        }
        g2.dispose();
    }
}
