/*
 * Draws the water-year markers of a main-plot marker object. draw visits each axis-marker
 * assignment and passes its marker to drawAxisMarker with a separate Graphics copy. For an enabled
 * marker, the water years covered by the x1 axis are found and may be replaced by the marker's own
 * start-end span. Each year's start and end times then go to drawMarker. Years in the marker's
 * comma-separated list are drawn afterwards.
 */
package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.util.Constants;
import hec.geometry.Axis;
import hec.geometry.Scale;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class MainPlotAxisMarkerGlyph extends BaseMarkerGlyph
{

    public MainPlotAxisMarkerGlyph( Viewport viewport, MainPlotMarkerPlotObject g2dObj, Scale scale )
    {
        super( viewport, g2dObj , scale);
    }


    @Override
    public void draw( Graphics g )
    {      
        MarkerPlotObject po = (MarkerPlotObject) getG2dObject();
        List<AxisMarkerAssignment> amaList = po.getAxisMarkerAssignments();
        for( int i = 0; i < amaList.size(); ++i )
        {
            // Each marker gets its own Graphics copy, disposed in finally, so the clip set in
            // drawAxisMarker does not carry over to the next marker or back to the caller.
            Graphics2D g2 = (Graphics2D) g.create();
            try
            {
                drawAxisMarker( g2, amaList.get( i ).getAxisMarker() );
            } finally
            {
                g2.dispose();
            }

        }
    }

    private void drawAxisMarker( Graphics2D g2, AxisMarkers am )
    {
        // A disabled marker draws nothing, including the years in its individual list.
        if( !am.isEnabled() ) return;

        g2.setClip( getVisibleRect() );
        Viewport v = getViewport();

        Axis a = v.getAxis( "x1" );
        double viewMin = a.getMin();
        double viewMax = a.getMax();

        // The x1 axis limits are truncated to int and turned into HecTime values, and their water
        // years bound the default span.
        HecTime viewMinTime = new HecTime( (int) viewMin, 1 );
        HecTime viewMaxTime = new HecTime( (int) viewMax, 1 );

        int startWaterYear = Constants.getWaterYear( viewMinTime, Constants.WATER_YEAR_START, Constants.WATER_YEAR_END );
        int endWaterYear = Constants.getWaterYear( viewMaxTime, Constants.WATER_YEAR_START, Constants.WATER_YEAR_END );

        // overwrite min/max years with user specified values if enabled
        String rangeList = am.getSpanRange();
        if( am.getUseIndividualYears() )
        {
            // A null span, or one shorter than two characters, counts as no span. Both years
            // become -1 and the span loop is skipped, but the individual year list below is still
            // drawn.
            if( rangeList != null && rangeList.length() > 1 )
            {
                // Expected form is "start-end": "1990-2000" gives 1990 and 2000. A part that does
                // not parse to a valid value keeps the year taken from the view; with no dash the
                // whole text is the start.
                int idx = rangeList.indexOf( "-" );
                if( idx < 0 )
                {
                    idx = rangeList.length();
                }
                String startYearStr = rangeList.substring( 0, idx );
                String endYearStr = "";
                if( idx + 1 < rangeList.length() )
                {
                    endYearStr = rangeList.substring( idx + 1, rangeList.length() );
                }
                int temp = RMAIO.parseInt( startYearStr );
                if( RMAConst.isValidValue( temp ) )
                {
                    startWaterYear = temp;
                }
                temp = RMAIO.parseInt( endYearStr );
                if( RMAConst.isValidValue( temp ) )
                {
                    endWaterYear = temp;
                }
            } else
            {
                /**
                 * Selected "User Specified Year Range" with zero years. Don't
                 * draw any markers.
                 */
                startWaterYear = -1;
                endWaterYear = -1;
            }
        }
        // The span is inclusive, so 1990 to 1992 draws three markers. Each marker ends at
        // WATER_YEAR_END of its year at 2400 and starts one year earlier on the same month and day
        // at hour 0.
        for( int year = startWaterYear; year <= endWaterYear && startWaterYear != -1; ++year )
        {
            HecTime hWYearEnd = new HecTime( Constants.WATER_YEAR_END + Integer.toString( year ), "2400" );
            HecTime hWYearStart = new HecTime( hWYearEnd );
            hWYearStart.setYearMonthDay( hWYearEnd.year() - 1, hWYearEnd.month(), hWYearEnd.day(), 0 );

            drawMarker( g2, am, hWYearStart, hWYearEnd );
        }

        /* individual years are a comma separated list */
        String individualYears = am.getIndividualRangeList();
        if( am.getUseIndividualYears()
            && individualYears != null
            && individualYears.length() > 0 )
        {
            StringTokenizer strTok = new StringTokenizer( individualYears, ",", false );
            while( strTok.hasMoreTokens() )
            {
                String yearStr = strTok.nextToken().trim();
                int year = RMAIO.parseInt( yearStr );
                if( RMAConst.isValidValue( year ) )
                {
                    // List years use a different window: the end is at 2359 on the WATER_YEAR_END
                    // date, and the start is 365 days earlier at 0001. Tokens that do not parse to
                    // a valid value are skipped.
                    HecTime hWYearEnd = new HecTime( Constants.WATER_YEAR_END + Integer.toString( year ), "2359" );
                    HecTime hWYearStart = new HecTime( hWYearEnd );
                    hWYearStart.subtractDays( 365 );
                    hWYearStart.setTime( "0001" );
                    drawMarker( g2, am, hWYearStart, hWYearEnd );
                }
            }
        }
    }
}
