package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Stand-in for hec.gfx2d.G2dGlyph: draws one G2dObject in a viewport through the viewport's scale.
 * Glyphs are drawn in the order of the viewport's glyph vector, onto the viewport's own graphics.
 */
public class G2dGlyph {

    protected Viewport _viewport;
    protected G2dObject _object;
    protected Scale _scale;

    public G2dGlyph(Viewport viewport, G2dObject object, Scale scale) {
        _viewport = viewport;
        _object = object;
        _scale = scale;
    }

    public G2dObject getG2dObject() {
        return _object;
    }

    public Viewport getViewport() {
        return _viewport;
    }

    public Scale getScale() {
        return _scale;
    }

    /** The plotting area, in the coordinates draw is given. */
    public Rectangle getVisibleRect() {
        return new Rectangle(0, 0, _viewport.getWidth(), _viewport.getHeight());
    }

    /** Draws nothing; subclasses draw their object. */
    public void draw(Graphics g) {
    }

    /** The pixel column of world x. */
    public double xPixel(double x) {
        return _scale.xToPixel(x);
    }

    /** The pixel row of a y value of this glyph's data, shown in the panel's display unit system. */
    public double yPixel(double y) {
        if (_object instanceof G2dData && _viewport._parent != null) {
            y = ((G2dData) _object).toDisplay(y, _viewport._parent.getDisplayUnitsSystem());
        }
        return _scale.yToPixel(y);
    }
}
