package hec.gfx2d;

import hec.data.Parameter;
import hec.geometry.Axis;
import hec.geometry.LogAxis;
import hec.geometry.WorldRect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Stand-in for hec.gfx2d.G2dPanel: a plot of G2dObjects in one viewport, with an x axis (index 0)
 * and a y axis (index 2; there is no y2, index 3), their tick labels and axis labels. The axes take
 * their names and the x axis its type from the first object. Flow and Stage values are shown in
 * the display unit system (1 English, 2 metric).
 */
public class G2dPanel extends JPanel {

    protected final Vector<Viewport> _viewports = new Vector<>();
    protected List<G2dObject> _plotObjects = new ArrayList<>();
    private final JToolBar _toolbar = new JToolBar();
    private final JPanel _body = new JPanel(new GridBagLayout());
    private boolean _ignorePopupPlotEvents;
    /** Shows another panel's objects (the pop-up plot), which that panel loads and unloads. */
    private boolean _borrowed;
    private int _displayUnitsSystem = 1;

    public G2dPanel() {
        super(new BorderLayout());
        setBackground(Color.white);
        _toolbar.setFloatable(false);
        _body.setOpaque(false);
        add(_toolbar, BorderLayout.NORTH);
        add(_body, BorderLayout.CENTER);
    }

    @Override
    protected void paintComponent(Graphics g) {
        paintGfx(g);
    }

    public void paintGfx(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    protected Viewport createViewport() {
        return new Viewport(this);
    }

    /**
     * Shows objects: makes the viewport when there is none, replaces its glyphs by one glyph per
     * object (G2dGlyphFactory), in list order, hidden objects included, and sets the axes to the
     * objects' bounds. Objects that leave the panel are unloaded, those that enter it loaded.
     */
    @SuppressWarnings("deprecation")
    public void buildComponents(List objects, boolean drawAxes, boolean legend) {
        Viewport v;
        if (_viewports.isEmpty()) {
            v = createViewport();
            if (v._parent == null) {
                v._parent = this;
            }
            _viewports.add(v);
            layoutViewport(v);
        } else {
            v = _viewports.get(0);
        }
        forget(v, objects);
        _plotObjects = new ArrayList<>(objects);
        if (!_plotObjects.isEmpty()) {
            G2dObject first = _plotObjects.get(0);
            v.getScale().getAxis(0).setLabel(first.getXAxisName());
            v.getScale().getAxis(1).setLabel(first.getYAxisName());
            v.getScale().getAxis(0).setType(first instanceof G2dData ? ((G2dData) first).getXAxisType() : 0);
        }
        for (G2dObject o : _plotObjects) {
            v.getGlyphVector().add(G2dGlyphFactory.createGlyph(v, o, v.getScale()));
            if (o instanceof G2dData) {
                ((G2dData) o).addObserver(v._observer);
                if (!_borrowed) {
                    ((G2dData) o).load();
                }
            }
        }
        resetAllDataLimits();
        revalidate();
        repaint();
    }

    private void layoutViewport(Viewport v) {
        _body.add(new AxisLabel(v, 1), cell(0, 0, 0, 1, GridBagConstraints.VERTICAL));
        _body.add(v._yTics, cell(1, 0, 0, 1, GridBagConstraints.VERTICAL));
        _body.add(v, cell(2, 0, 1, 1, GridBagConstraints.BOTH));
        _body.add(v._xTics, cell(2, 1, 1, 0, GridBagConstraints.HORIZONTAL));
        _body.add(new AxisLabel(v, 0), cell(2, 2, 1, 0, GridBagConstraints.HORIZONTAL));
    }

    private static GridBagConstraints cell(int x, int y, double wx, double wy, int fill) {
        return new GridBagConstraints(x, y, 1, 1, wx, wy, GridBagConstraints.CENTER, fill,
                new Insets(y == 0 ? 10 : 0, x == 0 ? 4 : 0, y == 2 ? 4 : 0, x == 2 ? 24 : 0), 0, 0);
    }

    /** Drops the viewport's glyphs, unloading the objects not in staying (unless they are borrowed). */
    @SuppressWarnings("deprecation")
    private void forget(Viewport v, List<?> staying) {
        for (G2dGlyph glyph : v.getGlyphVector()) {
            if (glyph.getG2dObject() instanceof G2dData) {
                ((G2dData) glyph.getG2dObject()).deleteObserver(v._observer);
                if (!_borrowed && !staying.contains(glyph.getG2dObject())) {
                    ((G2dData) glyph.getG2dObject()).unload();
                }
            }
        }
        v.getGlyphVector().clear();
    }

    /** Empties the panel: no viewport, no objects. */
    public void clearPanel() {
        _viewports.forEach(v -> forget(v, List.of()));
        _viewports.clear();
        _body.removeAll();
        _plotObjects = new ArrayList<>();
        revalidate();
        repaint();
    }

    /** Sets each axis to the bounds of all objects (y in display units, padded); 0 to 1 for probability. */
    public void resetAllDataLimits() {
        WorldRect all = new WorldRect(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
        for (G2dObject o : _plotObjects) {
            WorldRect r = o instanceof G2dData ? ((G2dData) o).getBounds() : null;
            if (r != null) {
                G2dData d = (G2dData) o;
                all.grow(new WorldRect(r.w, d.toDisplay(r.n, _displayUnitsSystem), r.e, d.toDisplay(r.s, _displayUnitsSystem)));
            }
        }
        for (Viewport v : _viewports) {
            Axis x = v.getScale().getAxis(0), y = v.getScale().getAxis(1);
            if (x.getType() == 4 || !Double.isFinite(all.w)) {
                x.setWorldExtents(0, 1);
            } else {
                double pad = all.w == all.e ? (x.getType() == 1 ? 1440 : 1) : 0;
                x.setWorldExtents(all.w - pad, all.e + pad);
            }
            double s = Double.isFinite(all.s) ? all.s : 0, n = Double.isFinite(all.n) ? all.n : 1;
            double pad = s == n ? Math.max(1, Math.abs(s) * 0.1) : (n - s) * 0.05;
            y.setWorldExtents(y instanceof LogAxis && s > 0 ? s : s - pad, n + pad);
        }
    }

    public int getDisplayUnitsSystem() {
        return _displayUnitsSystem;
    }

    /** Shows Flow and Stage values in a unit system; a change resets the axes to the data. */
    public void setDisplayUnitsSystem(int unitSystem) {
        if (unitSystem != _displayUnitsSystem) {
            _displayUnitsSystem = unitSystem;
            resetAllDataLimits();
        }
        repaint();
    }

    /** An axis name as shown: "%S" becomes the units of the parameter named before "(". */
    public String displayLabel(String name) {
        if (name == null || !name.contains("%S")) {
            return name == null ? "" : name;
        }
        String param = name.substring(0, name.indexOf('(') > 0 ? name.indexOf('(') : name.indexOf("%S")).trim();
        String units;
        try {
            units = new Parameter(param).getUnitsStringForSystem(_displayUnitsSystem);
        } catch (RuntimeException e) {
            units = "";
        }
        return name.replace("%S", units);
    }

    public List getPlotObjects() {
        return _plotObjects;
    }

    public List<Viewport> getViewportVector() {
        return _viewports;
    }

    public Viewport[] getViewports() {
        return _viewports.toArray(new Viewport[0]);
    }

    /** 0 = x, 2 = y; null for any other index. */
    public Axis getViewportAxis(Viewport v, int index) {
        return index == 0 ? v.getScale().getAxis(0) : index == 2 ? v.getScale().getAxis(1) : null;
    }

    public AxisTics getViewportAxisTics(Viewport v, int index) {
        return index == 0 ? v._xTics : index == 2 ? v._yTics : null;
    }

    public Component getViewportToolbar() {
        return _toolbar;
    }

    public void setSelectedToolbarButton(int index) {
        if (index < _toolbar.getComponentCount()) {
            ((AbstractButton) _toolbar.getComponent(index)).setSelected(true);
        }
    }

    /** The panel's G2dComponents (viewports, axis tics and labels) that pass the filter. */
    public G2dComponent[] getComponents(Predicate<G2dComponent> filter) {
        return Arrays.stream(_body.getComponents()).filter(c -> c instanceof G2dComponent && filter.test((G2dComponent) c))
                .toArray(G2dComponent[]::new);
    }

    public void setIgnorePopupPlotEvents(boolean ignore) {
        _ignorePopupPlotEvents = ignore;
    }

    /** Opens the pop-up plot made by createPopupPlot, unless pop-up plot events are ignored. */
    public void showPopupPlot() {
        if (_ignorePopupPlotEvents) {
            return;
        }
        G2dDialog dialog = createPopupPlot();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** A window with a plot of this panel's objects, axes and zoom. */
    protected G2dDialog createPopupPlot() {
        String title = _viewports.isEmpty() ? "" : displayLabel(_viewports.get(0).getScale().getAxis(1).getLabel());
        G2dDialog dialog = new G2dDialog(SwingUtilities.getWindowAncestor(this), title);
        G2dPanel plot = dialog.getPlotpanel();
        plot._displayUnitsSystem = _displayUnitsSystem;
        plot._borrowed = true;
        plot.buildComponents(_plotObjects, true, false);
        for (int i = 0; i < 2 && !_viewports.isEmpty(); i++) {
            Axis a = _viewports.get(0).getScale().getAxis(i);
            plot._viewports.get(0).getScale().setAxis(i, a instanceof LogAxis ? new LogAxis(a) : new Axis(a));
        }
        return dialog;
    }
}
