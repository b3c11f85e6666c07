package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.Project;

import java.util.List;

/**
 * The axis markers of the thumbnail (frequency) plot. It takes the axis names it is given, so that
 * it shares the axes of the curves it is drawn with.
 */
public class ThumbnailPlotMarkerObject extends MarkerPlotObject
{
    private String mXAxisName;
    private String mYAxisName;

    public ThumbnailPlotMarkerObject( Project project, String mainKey, String subKey, String parameter )
    {
        super( project, mainKey, subKey, parameter );
    }

    @Override
    protected List<AxisMarkerAssignment> getAxisMarkerAssignments()
    {
        return mProject.getAxisMarkerAssignments( AxisMarkerAssignment.THUMBNAIL_PLOT, mMainKey, mSubKey, mParameter );
    }

    public void setXAxisName( String name )
    {
        mXAxisName = name;
    }

    public void setYAxisName( String name )
    {
        mYAxisName = name;
    }

    @Override
    public String getXAxisName()
    {
        return mXAxisName != null ? mXAxisName : super.getXAxisName();
    }

    @Override
    public String getYAxisName()
    {
        return mYAxisName != null ? mYAxisName : super.getYAxisName();
    }
}
