/*
 * Tests the custom plot actions: new, save as, duplicate, rename, reorder and delete. Each action
 * runs on the event thread as a menu would run it. A second thread waits for the OkCancelDialog it
 * shows and works the dialog as a user would. Every property change the project fires is collected
 * in events. The tests check the project's custom plots afterwards and that exactly the expected
 * event was fired.
 */
package hec.efm.ui.action;

import static org.junit.jupiter.api.Assertions.*;

import hec.efm.io.ProjectIO;
import hec.efm.model.CustomPlot;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.ui.OkCancelDialog;
import hec.gfx2d.G2dLineProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each action is run as from a menu while a second thread works its dialog as a user would. */
class CustomPlotActionsTest
{
    private Project project;
    /**
     * Every property change the project fires, in order. The tests read it after the action
     * returns.
     */
    private final List<PropertyChangeEvent> events = new ArrayList<>();

    @BeforeEach
    void readSample() throws Exception
    {
        project = new ProjectIO().readEfmProject( new File( "src/test/resources/sample/sample.efm" ) );
        project.addPropertyChangeListener( events::add );
    }

    @Test
    void saveAsCopiesRecordsAndLineStyles() throws Exception
    {
        Relationship r = project.getFlowRegime( "Existing" ).getRelationship( "Cottonwood" );
        G2dLineProperties lp = new G2dLineProperties();
        lp.setLineWidth( 3f );
        // Gives series 1 a width of 3 so the copy can be told from the defaults.
        r.setLineProperties( 1, lp );
        run( new SaveAsCustomPlotAction( project, r ), d -> enterName( d, "Cottonwood plot" ) );
        CustomPlot cp = project.getCustomPlot( "Cottonwood plot" );
        assertEquals( r.getPathnames( new AcceptAllFilter<>() ), cp.getPathnames( new AcceptAllFilter<>() ) );
        assertEquals( 3f, cp.getLineProperties( 1 ).getLineWidth() );
        // The custom plot holds its own copy of the line style, not the relationship's object.
        assertNotSame( lp, cp.getLineProperties( 1 ) );
        assertEvent( "NewCustomPlot", null, cp );
    }

    @Test
    void duplicate() throws Exception
    {
        CustomPlot compare = project.getCustomPlot( "Compare" );
        run( new DuplicateCustomPlotAction( compare, project ), d -> enterName( d, "Compare 2" ) );
        CustomPlot cp = project.getCustomPlot( "Compare 2" );
        assertEquals( compare.getPathnames( new AcceptAllFilter<>() ), cp.getPathnames( new AcceptAllFilter<>() ) );
        // The sample's Compare plot plus its duplicate.
        assertEquals( 2, project.getCustomPlot().size() );
        assertEvent( "NewCustomPlot", null, cp );
    }

    @Test
    void renameStartsFromTheOldName() throws Exception
    {
        CustomPlot compare = project.getCustomPlot( "Compare" );
        run( new RenameCustomPlotAction( compare, project ), d -> {
            // The rename field starts with the current name.
            assertEquals( "Compare", find( d, JTextField.class, f -> true ).getText() );
            enterName( d, "Both" );
        });
        // Rename keeps the same CustomPlot object under the new name.
        assertSame( compare, project.getCustomPlot( "Both" ) );
        assertEvent( "RenameCustomPlot", "Compare", "Both" );
    }

    @Test
    void reorder() throws Exception
    {
        CustomPlot b = new CustomPlot( "B" );
        project.addCustomPlot( b );
        // Drops the event from adding B, so only the reorder event is checked.
        events.clear();
        run( new ReorderCustomPlotsAction( project ), d -> {
            // Selects B, the second entry. Up moves it to the top before OK.
            find( d, JList.class, l -> true ).setSelectedIndex( 1 );
            press( d, "Up" );
            press( d, "OK" );
        });
        List<CustomPlot> order = List.of( b, project.getCustomPlot( "Compare" ) );
        assertEquals( order, project.getCustomPlot() );
        // The event's new value is the new order.
        assertEvent( "NewCustomPlots", null, order );
    }

    @Test
    void deleteAfterConfirming() throws Exception
    {
        CustomPlot compare = project.getCustomPlot( "Compare" );
        run( new DeleteCustomPlotAction( compare, project ), d -> press( d, "OK" ) );
        assertTrue( project.getCustomPlot().isEmpty() );
        assertEquals( "DeleteCustomPlot", events.get( 0 ).getPropertyName() );
    }

    @Test
    void emptyAndTakenNamesAreRefusedAndCancelChangesNothing() throws Exception
    {
        NewCustomPlotAction action = new NewCustomPlotAction( project );
        run( action, d -> {
            // An empty name shows a label in the dialog instead of closing it.
            enterName( d, "" );
            assertNotNull( find( d, JLabel.class, l -> "Custom plot name cannot be empty.".equals( l.getText() ) ) );
            // "compare" is refused while the sample holds "Compare", so the name check ignores
            // case.
            enterName( d, "compare" );
            assertNotNull( find( d, JLabel.class, l -> l.getText().contains( "already exists" ) ) );
            assertTrue( d.isVisible() );
            press( d, "CANCEL" );
        });
        // Cancel marks the action canceled, and the project keeps its one plot without firing an
        // event.
        assertTrue( action.isCanceled() );
        assertEquals( List.of( "Compare" ), project.getCustomPlot().stream().map( CustomPlot::getName ).toList() );
        assertTrue( events.isEmpty() );
    }

    private void assertEvent( String name, Object oldValue, Object newValue )
    {
        // Exactly one event, so an action that fired extra changes fails here.
        assertEquals( 1, events.size() );
        assertEquals( name, events.get( 0 ).getPropertyName() );
        assertEquals( oldValue, events.get( 0 ).getOldValue() );
        assertEquals( newValue, events.get( 0 ).getNewValue() );
    }

    private static void enterName( OkCancelDialog d, String name )
    {
        find( d, JTextField.class, f -> true ).setText( name );
        press( d, "OK" );
    }

    /** Presses the button of that action command or text. */
    private static void press( OkCancelDialog d, String command )
    {
        // Matches the action command only. If no button matches, find returns null and the click
        // throws.
        find( d, AbstractButton.class, b -> command.equals( b.getActionCommand() ) ).doClick();
    }

    /**
     * Depth-first; a component's own match is checked before its children.
     */
    private static <T extends Component> T find( Container c, Class<T> type, Predicate<T> test )
    {
        for( Component child : c.getComponents() )
        {
            if( type.isInstance( child ) && test.test( type.cast( child ) ) )
            {
                return type.cast( child );
            }
            T found = child instanceof Container ? find( (Container)child, type, test ) : null;
            if( found != null )
            {
                return found;
            }
        }
        return null;
    }

    /** Runs the action on the event thread; the user works the dialog once it shows. */
    private static void run( CancelableAction action, Consumer<OkCancelDialog> user ) throws Exception
    {
        // Holds whatever the driver thread throws, assertion failures included, so it can be
        // rethrown on the test thread.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread driver = new Thread( () -> {
            try
            {
                OkCancelDialog dialog = null;
                // Polls up to 500 times at 20 ms, about ten seconds. It keeps the last showing
                // OkCancelDialog seen in a pass.
                for( int i = 0; i < 500 && dialog == null; i++ )
                {
                    Thread.sleep( 20 );
                    for( Window w : Window.getWindows() )
                    {
                        dialog = w instanceof OkCancelDialog && w.isShowing() ? (OkCancelDialog)w : dialog;
                    }
                }
                OkCancelDialog shown = dialog;
                // The user's steps run on the event thread while the action's actionPerformed has
                // not yet returned. If no dialog showed, shown is null and the steps fail, which
                // is recorded.
                SwingUtilities.invokeAndWait( () -> user.accept( shown ) );
            }
            catch( Throwable t )
            {
                failure.set( t );
            }
        });
        driver.start();
        // Runs the action as a menu would. It returns once the dialog is closed and the action is
        // done.
        SwingUtilities.invokeAndWait( () -> action.actionPerformed( new ActionEvent( action, 0, "" ) ) );
        // Waits for the driver so its failure is known before the test goes on.
        driver.join();
        if( failure.get() != null )
        {
            throw new AssertionError( failure.get() );
        }
    }
}
