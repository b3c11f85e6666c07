package hec.efm.ui.action;

import hec.efm.model.CustomPlot;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dMarkerProperties;

import java.awt.event.ActionEvent;

/**
 * Asks for a name and adds a new custom plot that holds the relationship's records and their line
 * styles.
 */
public class SaveAsCustomPlotAction extends CancelableAction
{
    private final Project mProject;
    private final Relationship mRelationship;

    public SaveAsCustomPlotAction( Project project, Relationship relationship )
    {
        super( "00159", project != null && relationship != null );
        mProject = project;
        mRelationship = relationship;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        askName( e, mProject, null, "", name -> mProject.addCustomPlot( copyRecords( mRelationship, new CustomPlot( name ) ) ) );
    }

    /**
     * Appends the records of <code>from</code> to the plot, each with a copy of its line style (fill included).
     */
    static CustomPlot copyRecords( DssLineProperiesContainer from, CustomPlot to )
    {
        int first = to.getPathnames( new AcceptAllFilter<>() ).size();
        to.addPathname( from.getPathnames( new AcceptAllFilter<>() ) );
        for( int i = 0; from.getPathname( i ) != null; i++ )
        {
            G2dLineProperties lp = from.getLineProperties( i );
            to.setLineProperties( first + i, lp == null ? null : new G2dMarkerProperties( lp ) );
        }
        return to;
    }
}
