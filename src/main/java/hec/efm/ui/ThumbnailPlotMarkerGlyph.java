/*
 * Draws the thumbnail plot's axis markers. Each of the object's axis marker assignments whose
 * marker is enabled is passed to the base class's drawMarker, together with the visible range of
 * the x axis.
 */
package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;
import hec.geometry.Axis;
import hec.geometry.Scale;
import hec.gfx2d.Viewport;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws each enabled thumbnail marker as a horizontal line (or band) across the whole plot.
 */
public class ThumbnailPlotMarkerGlyph extends BaseMarkerGlyph
{

    public ThumbnailPlotMarkerGlyph( Viewport viewport, ThumbnailPlotMarkerObject g2dObj, Scale scale )
    {
        super( viewport, g2dObj, scale );
    }

    @Override
    public void draw( Graphics g )
    {
        // Axis 0 of the scale gives the horizontal extent. Its view bounds are read again at each
        // draw and passed to drawMarker.
        Axis x = getScale().getAxis( 0 );
        for( AxisMarkerAssignment ama : ((MarkerPlotObject) getG2dObject()).getAxisMarkerAssignments() )
        {
            // Disabled markers are only skipped here; they stay in the list the project returns.
            if( ama.getAxisMarker().isEnabled() )
            {
                drawMarker( (Graphics2D) g, ama.getAxisMarker(), x.getViewMin(), x.getViewMax() );
            }
        }
    }
}
