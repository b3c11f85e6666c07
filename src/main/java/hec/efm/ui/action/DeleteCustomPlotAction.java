/*
 * Confirms, then deletes a custom plot. On OK it hides the dialog and removes the plot from the
 * project. On Cancel or close nothing changes, and isCanceled reports true.
 */
package hec.efm.ui.action;

import hec.efm.model.CustomPlot;
import hec.efm.model.Project;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks to confirm, then removes the custom plot from the project.
 */
public class DeleteCustomPlotAction extends CancelableAction
{
    private final CustomPlot mCustomPlot;
    private final Project mProject;

    public DeleteCustomPlotAction( CustomPlot customPlot, Project project )
    {
        // The action is enabled only when both a plot and a project are given, so actionPerformed
        // can use both fields without checks.
        super( "00163", customPlot != null && project != null );
        mCustomPlot = customPlot;
        mProject = project;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
        // The bundle text under key 00166 is formatted with the plot's name as its argument.
        panel.add( new JLabel( MessageFormat.format( bundle().getString( "00166" ), mCustomPlot.getName() ) ) );
        showDialog( e, panel, dialog -> {
            // The dialog is hidden before the removal, so it is closed no matter what
            // removeCustomPlot does.
            dialog.setVisible( false );
            mProject.removeCustomPlot( mCustomPlot );
        });
    }
}
