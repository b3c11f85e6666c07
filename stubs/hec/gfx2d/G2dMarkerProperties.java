package hec.gfx2d;

import java.awt.Color;

/**
 * Stand-in for hec.gfx2d.G2dMarkerProperties: line properties with a fill, of type 0 none,
 * 1 above or 2 below the line, a fill color and a fill pattern (FillPatternFactory code, 0 plain).
 */
public class G2dMarkerProperties extends G2dLineProperties {

    private int _fillType;
    private Color _fillColor = Color.blue;
    private int _fillPattern;

    public G2dMarkerProperties() {
    }

    /** A copy of the line; the fill too when other is a G2dMarkerProperties. */
    public G2dMarkerProperties(G2dLineProperties other) {
        super(other);
        if (other instanceof G2dMarkerProperties) {
            G2dMarkerProperties m = (G2dMarkerProperties) other;
            _fillType = m._fillType;
            _fillColor = m._fillColor;
            _fillPattern = m._fillPattern;
        }
    }

    public int getFillType() {
        return _fillType;
    }

    public void setFillType(int fillType) {
        _fillType = fillType;
    }

    public Color getFillColor() {
        return _fillColor;
    }

    public void setFillColor(Color fillColor) {
        _fillColor = fillColor;
    }

    public int getFillPattern() {
        return _fillPattern;
    }

    public void setFillPattern(int fillPattern) {
        _fillPattern = fillPattern;
    }
}
