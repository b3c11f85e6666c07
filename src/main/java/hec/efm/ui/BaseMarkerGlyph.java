package hec.efm.ui;

import hec.efm.model.AxisMarkers;
import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dMarkerProperties;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import rma.util.FillPatternFactory;

/**
 * Draws axis markers: lines at a marker's y values over a stretch of the x axis, with its fill
 * above (up to the top of the plot) or below (down to its bottom).
 */
public abstract class BaseMarkerGlyph extends G2dGlyph
{

    public BaseMarkerGlyph( Viewport viewport, MarkerPlotObject g2dObj, Scale scale )
    {
        super( viewport, g2dObj, scale );
    }

    /**
     * Draws one marker over [start, end] on the time axis.
     */
    protected void drawMarker( Graphics2D g2, AxisMarkers am, HecTime start, HecTime end )
    {
        drawMarker( g2, am, start.value(), end.value() );
    }

    /**
     * Draws one marker over the x values [x1, x2], clipped to the viewport.
     */
    protected void drawMarker( Graphics2D g2, AxisMarkers am, double x1, double x2 )
    {
        G2dMarkerProperties p = am.getMarkerProperties();
        if( p == null ) return;
        Rectangle r = getVisibleRect();
        double left = Math.min( xPixel( x1 ), xPixel( x2 ) );
        double right = Math.max( xPixel( x1 ), xPixel( x2 ) );
        double yMax = yPixel( am.getYAxisMaxValue() );
        double yMin = yPixel( am.getYAxisMinValue() );
        double top = Math.min( yMin, yMax );
        double bottom = Math.max( yMin, yMax );

        Graphics2D g = (Graphics2D) g2.create();
        try
        {
            g.clip( r );
            // fill type 1 fills from the marker to the top of the plot, 2 to its bottom
            if( p.getFillType() == 1 || p.getFillType() == 2 )
            {
                double y0 = p.getFillType() == 1 ? r.y : top;
                double y1 = p.getFillType() == 1 ? bottom : r.y + r.height;
                java.awt.Color fillColor = p.getFillColor() != null ? p.getFillColor() : p.getLineColor();
                if( p.getFillPattern() == 0 )
                {
                    g.setColor( fillColor );
                } else
                {
                    g.setPaint( FillPatternFactory.createFillPattern( p.getFillPattern(), fillColor ) );
                    g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.5f ) );
                }
                g.fill( new Rectangle2D.Double( left, y0, right - left, y1 - y0 ) );
                g.setComposite( AlphaComposite.SrcOver );
            }
            if( p.drawLine() && p.getLineColor() != null )
            {
                g.setColor( p.getLineColor() );
                g.setStroke( p.getStroke() );
                g.draw( new Line2D.Double( left, top, right, top ) );
                if( bottom != top )
                {
                    g.draw( new Line2D.Double( left, bottom, right, bottom ) );
                }
            }
        } finally
        {
            g.dispose();
        }
    }
}
