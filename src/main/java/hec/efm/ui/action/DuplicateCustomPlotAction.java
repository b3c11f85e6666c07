package hec.efm.ui.action;

import hec.efm.model.CustomPlot;
import hec.efm.model.Project;

import java.awt.event.ActionEvent;

/**
 * Asks for a name and adds a copy of the custom plot under that name to the project.
 */
public class DuplicateCustomPlotAction extends CancelableAction
{
    private final CustomPlot mCustomPlot;
    private final Project mProject;

    public DuplicateCustomPlotAction( CustomPlot customPlot, Project project )
    {
        super( "00160", customPlot != null && project != null );
        mCustomPlot = customPlot;
        mProject = project;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        askName( e, mProject, null, "", name -> {
            CustomPlot copy = new CustomPlot( name );
            copy.setAreaPlot( mCustomPlot.isAreaPlot() );
            copy.setUseNewColors( mCustomPlot.getUseNewColors() );
            mProject.addCustomPlot( SaveAsCustomPlotAction.copyRecords( mCustomPlot, copy ) );
        });
    }
}
