package hec.efm.ui;

import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.Viewport;
import hec.io.TimeSeriesContainer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

/**
 * Draws a StackedPlotObject: each series fills the band between its cumulative stack and the one
 * below it, positive and negative parts apart, in that series' line color.
 */
public class StackedPlotGlyph extends G2dGlyph
{

    public StackedPlotGlyph( Viewport viewport, StackedPlotObject g2dObj, Scale scale )
    {
        super( viewport, g2dObj, scale );
    }

    @Override
    public void draw( Graphics g )
    {
        StackedPlotObject spo = (StackedPlotObject) getG2dObject();
        // The series' own line properties, read at each draw, so that a style the legend stores
        // in the container shows at once; one per series with data, as the stacks are.
        List<G2dLineProperties> lineProperties = spo.getTimeSeries().stream()
            .filter( ts -> ts._timeSeries != null ).map( ts -> ts.getLineProperties() ).toList();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clip( getVisibleRect() );
        // as in StackedPlotObject.getBounds, period-averaged data make every stack a step shape
        boolean period = false;
        for( TimeSeriesContainer tsc : spo.getStackedPositiveTimeSeries() )
        {
            period |= "PER-AVER".equalsIgnoreCase( tsc.type );
        }
        // Stack j holds the last j+1 series, so it belongs to the series at index size-1-j. Drawn
        // from the total down, each stack covers the next, leaving every series its own band.
        for( int j = lineProperties.size() - 1; j >= 0; j-- )
        {
            G2dLineProperties lp = lineProperties.get( lineProperties.size() - 1 - j );
            if( lp == null || lp.getLineColor() == null ) continue;
            g2.setColor( lp.getLineColor() );
            fillToZero( g2, spo.getStackedPositiveTimeSeries().get( j ), period );
            fillToZero( g2, spo.getStackedNegativeTimeSeries().get( j ), period );
        }
        g2.dispose();
    }

    /**
     * Fills the area between zero and the series: period values are steps over their period (from
     * the time before), others are joined by lines.
     */
    private void fillToZero( Graphics2D g2, TimeSeriesContainer tsc, boolean period )
    {
        if( tsc == null || tsc.numberValues < 1 ) return;
        double zero = yPixel( 0 );
        Path2D.Double area = new Path2D.Double();
        double x = 0;
        for( int i = 0; i < tsc.numberValues; i++ )
        {
            double y = Double.isFinite( tsc.values[i] ) ? yPixel( tsc.values[i] ) : zero;
            double x0 = xPixel( period ? (i > 0 ? tsc.times[i - 1] : tsc.times[i] - tsc.interval) : tsc.times[i] );
            x = xPixel( tsc.times[i] );
            if( i == 0 ) area.moveTo( x0, zero );
            area.lineTo( x0, y );
            area.lineTo( x, y );
        }
        area.lineTo( x, zero );
        area.closePath();
        g2.fill( area );
    }
}
