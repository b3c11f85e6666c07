package hec.efm.ui.action;

import hec.efm.model.CustomPlot;
import hec.efm.model.Project;

import java.awt.event.ActionEvent;

/**
 * Asks for a name and adds a new, empty custom plot of that name to the project.
 */
public class NewCustomPlotAction extends CancelableAction
{
    private final Project mProject;

    public NewCustomPlotAction( Project project )
    {
        super( "00158", project != null );
        mProject = project;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        askName( e, mProject, null, "", name -> mProject.addCustomPlot( new CustomPlot( name ) ) );
    }
}
