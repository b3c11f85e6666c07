package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.Project;
import hec.gfx2d.G2dGlyphFactory;

import java.util.List;

/**
 * The axis markers of the main (time series) plot: the project's main-plot markers for these keys
 * and this parameter, drawn by MainPlotAxisMarkerGlyph.
 */
public class MainPlotMarkerPlotObject extends MarkerPlotObject
{
    static
    {
        G2dGlyphFactory.addMapping( MainPlotMarkerPlotObject.class.getName(), MainPlotAxisMarkerGlyph.class.getName() );
    }

    public MainPlotMarkerPlotObject( Project project, String mainKey, String subKey, String parameter )
    {
        super( project, mainKey, subKey, parameter );
    }

    @Override
    protected List<AxisMarkerAssignment> getAxisMarkerAssignments()
    {
        return mProject.getAxisMarkerAssignments( AxisMarkerAssignment.MAIN_PLOT, mMainKey, mSubKey, mParameter );
    }
}
