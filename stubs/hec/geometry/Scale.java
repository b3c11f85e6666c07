package hec.geometry;

import java.awt.Component;

/**
 * Stand-in for hec.geometry.Scale: maps the world coordinates of a viewport's x axis (index 0) and
 * y axis (index 1) to the pixels of the component it draws on.
 */
public class Scale {

    private final Axis[] _axes;
    private final Component _component;

    public Scale(Axis xAxis, Axis yAxis, Component component) {
        _axes = new Axis[] { xAxis, yAxis };
        _component = component;
    }

    /** 0 = x, 1 = y. */
    public Axis getAxis(int i) {
        return _axes[i];
    }

    public void setAxis(int i, Axis axis) {
        _axes[i] = axis;
    }

    public double xToPixel(double x) {
        return _axes[0].toFraction(x) * (_component.getWidth() - 1);
    }

    public double yToPixel(double y) {
        return (1 - _axes[1].toFraction(y)) * (_component.getHeight() - 1);
    }
}
