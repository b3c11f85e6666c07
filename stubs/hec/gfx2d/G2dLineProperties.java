package hec.gfx2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Stand-in for hec.gfx2d.G2dLineProperties: a curve's line style (drawn or not, dash pattern,
 * width, color).
 */
public class G2dLineProperties {

    public static final float[] DASH_STYLE_PATTERN = { 8f, 4f };
    public static final float[] DOT_STYLE_PATTERN = { 2f, 4f };
    public static final float[] DASHDOT_STYLE_PATTERN = { 8f, 4f, 2f, 4f };
    public static final float[] DASHDOTDOT_STYLE_PATTERN = { 8f, 4f, 2f, 4f, 2f, 4f };

    private boolean _drawLine = true;
    private float[] _linePattern;
    private float _lineWidth = 1f;
    private Color _lineColor = Color.black;

    public G2dLineProperties() {
    }

    /** A copy; the pattern array is shared, so a pattern constant stays that constant. */
    public G2dLineProperties(G2dLineProperties other) {
        _drawLine = other._drawLine;
        _linePattern = other._linePattern;
        _lineWidth = other._lineWidth;
        _lineColor = other._lineColor;
    }

    public boolean drawLine() {
        return _drawLine;
    }

    public void setDrawLine(boolean drawLine) {
        _drawLine = drawLine;
    }

    /** The dash pattern as stored; null is a solid line. */
    public float[] getLinePattern() {
        return _linePattern;
    }

    public void setLinePattern(float[] linePattern) {
        _linePattern = linePattern;
    }

    public float getLineWidth() {
        return _lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        _lineWidth = lineWidth;
    }

    public Color getLineColor() {
        return _lineColor;
    }

    public void setLineColor(Color lineColor) {
        _lineColor = lineColor;
    }

    /** A stroke of this width and pattern, for drawing. */
    public Stroke getStroke() {
        return new BasicStroke(_lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, _linePattern, 0f);
    }
}
