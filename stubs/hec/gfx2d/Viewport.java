package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.Scale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Stand-in for hec.gfx2d.Viewport: the plotting area of a G2dPanel. It draws its glyph vector in
 * order (skipping the glyphs of hidden G2dData) over a grid at the axis ticks. A right click calls
 * createPopupMenu() and shows _popupMenu. Axis and tick names ("x1", "y1") match in any case.
 */
public class Viewport extends G2dComponent {

    protected JPopupMenu _popupMenu;
    protected G2dPanel _parent;

    private final Vector<G2dGlyph> _glyphs = new Vector<>();
    private final Scale _scale = new Scale(new Axis(), new Axis(), this);
    final AxisTics _xTics = new AxisTics(this, 0);
    final AxisTics _yTics = new AxisTics(this, 1);

    /** Registered on the data shown, so that "update data" redraws. */
    @SuppressWarnings("deprecation")
    final Observer _observer = (o, arg) -> setDirty();

    public Viewport() {
        this(null);
    }

    public Viewport(G2dPanel parent) {
        _parent = parent;
        setOpaque(true);
        setBackground(Color.white);
        setBorder(BorderFactory.createLineBorder(Color.gray));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
        });
    }

    private void popup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            createPopupMenu();
            if (_popupMenu != null) {
                _popupMenu.show(this, e.getX(), e.getY());
            }
        }
    }

    /** Builds _popupMenu; this one offers the line style editor. */
    public void createPopupMenu() {
        _popupMenu = new JPopupMenu();
        JMenuItem item = new JMenuItem("Properties...");
        item.addActionListener(new EditPropertyListener(this));
        _popupMenu.add(item);
    }

    /** The live, ordered list of glyphs drawn. */
    public Vector<G2dGlyph> getGlyphVector() {
        return _glyphs;
    }

    public Scale getScale() {
        return _scale;
    }

    public Axis getAxis(String name) {
        return "x1".equalsIgnoreCase(name) ? _scale.getAxis(0) : null;
    }

    public AxisTics getAxisTics(String name) {
        return "x1".equalsIgnoreCase(name) ? _xTics : "y1".equalsIgnoreCase(name) ? _yTics : null;
    }

    /** Drops the drawing, so that it is made again from the glyphs. */
    public void setDirty() {
        repaint();
        _xTics.repaint();
        _yTics.repaint();
    }

    @Override
    public Dimension getPreferredSizeLocal() {
        return new Dimension(200, 120);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(new Color(225, 225, 225));
        for (double t : _xTics.ticks()) {
            int x = (int) Math.round(_scale.xToPixel(t));
            g.drawLine(x, 0, x, getHeight());
        }
        for (double t : _yTics.ticks()) {
            int y = (int) Math.round(_scale.yToPixel(t));
            g.drawLine(0, y, getWidth(), y);
        }
        for (G2dGlyph glyph : new ArrayList<>(_glyphs)) {
            if (glyph.getG2dObject() instanceof G2dData && !((G2dData) glyph.getG2dObject()).isVisible()) {
                continue;
            }
            Graphics2D g2 = (Graphics2D) g.create();
            g2.clip(glyph.getVisibleRect());
            glyph.draw(g2);
            g2.dispose();
        }
    }
}
