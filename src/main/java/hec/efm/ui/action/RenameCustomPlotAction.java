package hec.efm.ui.action;

import hec.efm.model.CustomPlot;
import hec.efm.model.Project;

import java.awt.event.ActionEvent;

/**
 * Asks for a new name of the custom plot, starting from its present one, and renames it.
 */
public class RenameCustomPlotAction extends CancelableAction
{
    private final CustomPlot mCustomPlot;
    private final Project mProject;

    public RenameCustomPlotAction( CustomPlot customPlot, Project project )
    {
        super( "00161", customPlot != null && project != null );
        mCustomPlot = customPlot;
        mProject = project;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        askName( e, mProject, mCustomPlot, mCustomPlot.getName(),
            name -> mProject.renameCustomPlot( mCustomPlot, name ) );
    }
}
