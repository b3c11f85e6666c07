/*
 * Reorders the project's custom plots. The plots are copied into a list model, and the Up and Down
 * buttons move the selected entry within that model only. The project receives the model's order
 * only when OK is pressed, so Cancel or close leaves the project's order as it was.
 */
package hec.efm.ui.action;

import hec.efm.model.CustomPlot;
import hec.efm.model.Project;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Shows the project's custom plots in a list with Up and Down buttons, and gives the project the
 * new order on OK.
 */
public class ReorderCustomPlotsAction extends CancelableAction
{
    private final Project mProject;

    public ReorderCustomPlotsAction( Project project )
    {
        super( "00162", project != null );
        mProject = project;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // The model is a copy of the project's list, so moves before OK never touch the project.
        DefaultListModel<CustomPlot> model = new DefaultListModel<>();
        model.addAll( mProject.getCustomPlot() );
        JList<CustomPlot> list = new JList<>( model );
        // With single selection, getSelectedIndex names the one entry a button moves.
        list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        JPanel buttons = new JPanel( new GridLayout( 0, 1, 0, 5 ) );
        // A step of -1 moves the entry one place toward the top and +1 one place toward the
        // bottom.
        buttons.add( moveButton( bundle().getString( "00167" ), list, -1 ) );
        buttons.add( moveButton( bundle().getString( "00168" ), list, 1 ) );
        // On its own in BorderLayout.EAST the button column would stretch to the full height.
        // Nesting it at NORTH keeps the buttons at their preferred height, at the top.
        JPanel north = new JPanel( new BorderLayout() );
        north.add( buttons, BorderLayout.NORTH );

        JPanel panel = new JPanel( new BorderLayout( 5, 5 ) );
        panel.add( new JScrollPane( list ), BorderLayout.CENTER );
        panel.add( north, BorderLayout.EAST );
        showDialog( e, panel, dialog -> {
            dialog.setVisible( false );
            // The model's elements, in their current order, become the project's new list.
            mProject.setCustomPlots( Collections.list( model.elements() ) );
        });
    }

    /**
     * A button that moves the selected plot by <code>step</code> places, keeping it selected.
     */
    private static JButton moveButton( String text, JList<CustomPlot> list, int step )
    {
        JButton button = new JButton( text );
        button.addActionListener( ev -> {
            DefaultListModel<CustomPlot> model = (DefaultListModel<CustomPlot>)list.getModel();
            int index = list.getSelectedIndex();
            int target = index + step;
            // No selection (index -1) or a move past either end does nothing. For example, index 0
            // with step -1 gives target -1.
            if( index < 0 || target < 0 || target >= model.size() )
            {
                return;
            }
            // Remove, then insert at target. With [a,b,c,d] and index 2, step +1: removing c gives
            // [a,b,d], and inserting at 3 gives [a,b,d,c].
            model.add( target, model.remove( index ) );
            // The moved entry stays selected, so repeated clicks keep moving it.
            list.setSelectedIndex( target );
        });
        return button;
    }
}
