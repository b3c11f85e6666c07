/*
 * Tests the main and thumbnail plot panels together: both are built in one split-pane frame and
 * registered on two PropertyChangeSupports, so each fired event reaches both panels. Each event is
 * fired on the event thread through edt(). The tests then read the panels' plot objects,
 * viewports, buttons and any windows they open. setUp shows the sample project's Standard Plot for
 * Cottonwood first, so every test starts from that state. close() disposes every window, so the
 * window and message lookups in one test never find dialogs left over from an earlier one.
 */
package hec.efm.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.dataTable.HecDataTableFrame;
import hec.efm.io.ProjectIO;
import hec.efm.language.LanguageServiceManager;
import hec.efm.model.DataType;
import hec.efm.model.InitialState;
import hec.efm.model.Project;
import hec.efm.plot.PairedDataPlotObject;
import hec.geometry.Axis;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.util.HecTime;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The main and thumbnail plots joined as the program joins them; the events ControlPanel and
 * TimeSeriesDataPanel would send are fired on plain PropertyChangeSupports.
 */
class PlotPanelsTest
{
    /**
     * DSS pathname of the Cottonwood monthly flow series that the default state plots.
     */
    static final String FLOW = "/RIVER/COTTONWOOD/FLOW//1MON/EXISTING/";
    Project mProject;
    PropertyChangeSupport mControl = new PropertyChangeSupport( this );
    PropertyChangeSupport mLegend = new PropertyChangeSupport( this );
    MainPlotPanel mMain;
    ThumbnailPlotPanel mThumb;
    ResourceBundle mBundle;

    /**
     * Like Runnable, but may throw checked exceptions, so test bodies can run on the event thread
     * unwrapped.
     */
    interface Job { void run() throws Exception; }

    static void edt( Job job ) throws Exception
    {
        // A one-element array lets the lambda hand an exception back to the calling thread. It is
        // rethrown with its own type instead of arriving wrapped by invokeAndWait.
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait( () -> { try { job.run(); } catch( Exception e ) { failure[0] = e; } } );
        if( failure[0] != null ) throw failure[0];
    }

    @BeforeEach
    void join() throws Exception
    {
        mProject = new ProjectIO().readEfmProject( new File( "src/test/resources/sample/sample.efm" ) );
        Project.setCurrentProject( mProject );
        // The bundle is loaded from the selected language's resource file, so the tests match
        // button and menu texts by key instead of by a fixed wording.
        mBundle = ResourceBundle.getBundle( LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath() );
        edt( () -> {
            mMain = new MainPlotPanel();
            mThumb = new ThumbnailPlotPanel();
            // Each panel hears both the control events and the legend events before it gets the
            // project, as in the running program.
            for( ControlPanelListenerPanel p : List.of( mMain, mThumb ) )
            {
                mControl.addPropertyChangeListener( p );
                mLegend.addPropertyChangeListener( p );
                p.setProject( mProject );
            }
            JFrame frame = new JFrame( "EFM" );
            frame.add( new JSplitPane( JSplitPane.VERTICAL_SPLIT, mMain, mThumb ) );
            frame.setSize( 800, 700 );
            frame.setVisible( true );
        } );
        // Default state for every test: Standard Plot, Existing regime, Cottonwood, with no
        // results shown.
        show( "Standard Plot", "Cottonwood", null );
    }

    @AfterEach
    void close() throws Exception
    {
        // Disposes every window, including dialogs and table frames a test opened. window() and
        // optionPane() accept any showing window, so leftovers would otherwise satisfy later
        // lookups.
        edt( () -> { for( Window w : Window.getWindows() ) w.dispose(); } );
    }

    void show( String plotState, String relationship, String results ) throws Exception
    {
        InitialState is = new InitialState();
        is.mPlotState = plotState;
        is.mFlowRegimeName = "Existing";
        is.mRelationshipName = relationship;
        is.mCustomPlotName = "Compare";
        // Results are viewed only when a results parameter is given. A null results argument
        // yields a plain plot.
        is.mViewResults = results != null;
        is.mResultsParameter = results;
        edt( () -> mControl.firePropertyChange( "NEW_PROJECT_STATE", null, is ) );
    }

    static List<Object> objects( G2dPanelContainer c )
    {
        // Copies the plot object list, so assertions read a snapshot rather than a list the panel
        // may refill.
        return new ArrayList<Object>( c.getG2dPanel().getPlotObjects() );
    }

    static List<String> names( G2dPanelContainer c )
    {
        // Data sets are named by their DSS full pathname and all other objects by their simple
        // class name. This gives mixed expected lists such as marker object, then pathname.
        return objects( c ).stream().map( o -> o instanceof TimeSeriesDataSet ? ((TimeSeriesDataSet)o).getData().fullName
            : o instanceof PairedDataSet ? ((PairedDataSet)o)._pairedData.fullName : o.getClass().getSimpleName() )
            .collect( Collectors.toList() );
    }

    @SuppressWarnings( "unchecked" )
    static <T extends Component> List<T> find( Container c, Class<T> type, List<T> found )
    {
        // Walks depth-first and adds a match before searching inside it, so results come in
        // component-tree order and nested matches are kept too.
        for( Component child : c instanceof JPopupMenu ? ((JPopupMenu)c).getComponents() : c.getComponents() )
        {
            if( type.isInstance( child ) ) found.add( (T)child );
            if( child instanceof Container ) find( (Container)child, type, found );
        }
        return found;
    }

    static <T extends Window> T window( Class<T> type ) throws Exception
    {
        // Polls 50 times at 100 ms, about five seconds, for a showing window of the type. Windows
        // opened through invokeLater or by a click appear only some time later.
        for( int i = 0; i < 50; i++ )
        {
            for( Window w : Window.getWindows() ) if( type.isInstance( w ) && w.isShowing() ) return type.cast( w );
            Thread.sleep( 100 );
        }
        throw new AssertionError( "no " + type.getSimpleName() + " shown" );
    }

    static JOptionPane optionPane() throws Exception
    {
        // The sleep sits in the loop update, so the first pass looks without waiting. The limit is
        // about five seconds as in window().
        for( int i = 0; i < 50; i++, Thread.sleep( 100 ) )
        {
            for( Window w : Window.getWindows() )
            {
                List<JOptionPane> panes = find( w, JOptionPane.class, new ArrayList<>() );
                if( w.isShowing() && !panes.isEmpty() ) return panes.get( 0 );
            }
        }
        throw new AssertionError( "no message shown" );
    }

    void click( String key ) throws Exception
    {
        // Clicks the first button in the main panel whose text equals the bundle string for the
        // key. If none matches, get() throws and the test fails.
        edt( () -> find( mMain, AbstractButton.class, new ArrayList<>() ).stream()
            .filter( b -> mBundle.getString( key ).equals( b.getText() ) ).findFirst().get().doClick() );
    }

    @Test
    void mainPlotShowsMatchingSeriesWithMarkersAndThumbnailItsPairedData() throws Exception
    {
        // The main plot holds the marker object first and then the matching flow series. The
        // thumbnail holds only the frequency-flow paired curve.
        assertEquals( List.of( "MainPlotMarkerPlotObject", FLOW ), names( mMain ) );
        MarkerPlotObject marker = (MarkerPlotObject)objects( mMain ).get( 0 );
        assertEquals( "Bankfull", marker.getAxisMarkerAssignmentList().get( 0 ).getAxisMarker().getName() );
        assertEquals( List.of( "/RIVER/COTTONWOOD/FREQ-FLOW///EXISTING/" ), names( mThumb ) );
        assertTrue( objects( mThumb ).get( 0 ) instanceof PairedDataPlotObject );

        // a relationship switch lays the thumbnail's y axis out for Willow's curve (120 to 2400
        // cfs, padded) and unloads the objects of the old plot
        List<Object> heard = new ArrayList<>();
        marker.addObserver( ( o, arg ) -> heard.add( arg ) );
        show( "Standard Plot", "Willow", null );
        // Worked value: Willow's range is 2400 − 120 = 2280, and 5% of that is 114, so the top of
        // the y axis is 2514.
        assertEquals( 2400 + 2280 * 0.05, mThumb.getG2dPanel().getViewports()[0].getScale().getAxis( 1 ).getMax(), 1e-9 );
        edt( mProject::fireAxisMarkersChanged );
        // The old plot's marker object no longer passes on the project's marker changes, so its
        // observer hears nothing.
        assertEquals( List.of(), heard );
    }

    @Test
    void customAreaPlotIsStacked() throws Exception
    {
        // Set before the state is shown, so the custom plot is built as an area plot.
        mProject.getCustomPlot( "Compare" ).setAreaPlot( true );
        show( "Custom Plot", "Cottonwood", null );
        // The stacked object comes before the marker object, and the viewport's glyphs keep the
        // same order.
        assertEquals( List.of( "StackedPlotObject", "MainPlotMarkerPlotObject" ), names( mMain ) );
        assertTrue( mMain.getG2dPanel().getViewports()[0].getGlyphVector().get( 0 ) instanceof StackedPlotGlyph );
        assertTrue( mMain.getG2dPanel().getViewports()[0].getGlyphVector().get( 1 ) instanceof MainPlotAxisMarkerGlyph );
        // a custom plot the project no longer holds
        edt( () -> mControl.firePropertyChange( "CUSTOM_PLOT_CHANGED", null, "Gone" ) );
        assertEquals( List.of( "MainPlotMarkerPlotObject" ), names( mMain ) );
    }

    @Test
    void visibleChangedHidesAndShowsCurves() throws Exception
    {
        TimeSeriesDataSet ts = (TimeSeriesDataSet)objects( mMain ).get( 1 );
        PairedDataSet pd = (PairedDataSet)objects( mThumb ).get( 0 );
        // The legend names the curve in the property name, after the prefix. Old and new values
        // carry the visibility.
        edt( () -> mLegend.firePropertyChange( "TimeSeriesVisibleChanged-" + FLOW, true, false ) );
        edt( () -> mLegend.firePropertyChange( "PairedDataVisibleChanged-" + pd._pairedData.fullName, true, false ) );
        assertFalse( ts.isVisible() );
        assertFalse( pd.isVisible() );
        edt( () -> mLegend.firePropertyChange( "TimeSeriesVisibleChanged-" + FLOW, false, true ) );
        assertTrue( ts.isVisible() );
    }

    @Test
    void flowStageChangedSwitchesTheDataFlag() throws Exception
    {
        // A DataType event alone switches both panels from flow to stage without a new project
        // state.
        edt( () -> mControl.firePropertyChange( "FlowStageChanged", 0, new DataType( "Stage", false ) ) );
        assertEquals( List.of( "MainPlotMarkerPlotObject", "/RIVER/COTTONWOOD/STAGE//1MON/EXISTING/" ), names( mMain ) );
        // The thumbnail keeps only its marker object, so the sample has no paired curve for stage.
        assertEquals( List.of( "ThumbnailPlotMarkerObject" ), names( mThumb ) );
        assertEquals( "Stage", ((EfmViewport)mMain.getG2dPanel().getViewports()[0]).mDataFlag );
    }

    @Test
    void relationshipWithoutMatchingSeriesGivesOnlyTheMarker() throws Exception
    {
        // With results set to Ecovalue for Willow, no series matches and only the marker remains.
        show( "Standard Plot", "Willow", "Ecovalue" );
        assertEquals( List.of( "MainPlotMarkerPlotObject" ), names( mMain ) );
    }

    static double t( String date )
    {
        // Midnight of the given date as a HecTime value, the unit the x axis uses.
        return new HecTime( date, "0000" ).value();
    }

    @Test
    void yearButtonsMoveTheXView() throws Exception
    {
        Axis x = mMain.getG2dPanel().getViewports()[0].getScale().getAxis( 0 );
        // The axis ends at 01OCT2002. Each click below is checked against the view window it
        // leaves.
        assertEquals( t( "01OCT2002" ), x.getMax() );
        click( "00021" );
        assertArrayEquals( new double[] { t( "01OCT2000" ), t( "01OCT2001" ) }, new double[] { x.getViewMin(), x.getViewMax() } );
        click( "00039" );
        assertArrayEquals( new double[] { t( "01OCT2001" ), t( "01OCT2002" ) }, new double[] { x.getViewMin(), x.getViewMax() } );
        click( "00038" );
        // From the axis minimum, the view spans 365 × 1440, that is 365 days counted in minutes.
        assertArrayEquals( new double[] { x.getMin(), x.getMin() + 365 * 1440 }, new double[] { x.getViewMin(), x.getViewMax() } );
        click( "00040" );
        assertArrayEquals( new double[] { x.getMin(), x.getMax() }, new double[] { x.getViewMin(), x.getViewMax() } );
    }

    @Test
    void viewportMenuEditsPropertiesMarkersPopupPlotAndTabulates() throws Exception
    {
        JPopupMenu menu = new JPopupMenu();
        // Fills a fresh popup the way a right click on the viewport would.
        edt( () -> ((EfmViewport)mMain.getG2dPanel().getViewports()[0]).createMenu( menu ) );
        List<AbstractButton> items = find( menu, AbstractButton.class, new ArrayList<>() );
        // The menu holds exactly these four items, in this order, with texts from the bundle.
        assertEquals( List.of( "00058", "00060", "00057", "00059" ).stream().map( mBundle::getString ).collect( Collectors.toList() ),
            items.stream().map( AbstractButton::getText ).collect( Collectors.toList() ) );
        // Each item is clicked on the event thread, and each opens its own window. All of them are
        // looked up afterwards.
        for( AbstractButton item : items ) edt( item::doClick );
        EditAxisMarkerDialog markers = window( MainPlotAxisMarkersDialog.class );
        assertEquals( "Bankfull", markers.mListModel.get( 0 ).toString() );
        window( G2dDialog.class );
        window( HecDataTableFrame.class );
        // the third dialog is the curve properties editor
        assertEquals( 3, List.of( Window.getWindows() ).stream().filter( w -> w instanceof JDialog && w.isShowing() ).count() );
    }

    @Test
    void mainShowsThePanelAlone() throws Exception
    {
        edt( () -> MainPlotPanel.main( new String[0] ) );
        // main() wraps the panel in a JDialog as the first component of its content pane.
        assertTrue( window( JDialog.class ).getContentPane().getComponent( 0 ) instanceof MainPlotPanel );
    }

    @Test
    void markerDialogRefusesAnEmptyNameCancelKeepsAndOkRedraws() throws Exception
    {
        EditAxisMarkerDialog[] d = new EditAxisMarkerDialog[1];
        edt( () -> {
            d[0] = new MainPlotAxisMarkersDialog( null, false );
            d[0].setDataFlag( "Flow" );
            d[0].setData( mProject );
            d[0].fillForm();
            d[0].setVisible( true );
            // Deletes the only marker and then cancels, which must leave the project's single
            // marker in place.
            d[0].mDeleteButton.doClick();
            d[0].mCancelButton.doClick();
        } );
        assertEquals( 1, mProject.getAxisMarkers().size() );
        edt( () -> {
            // fillForm reloads the form from the project before the new entry is added.
            d[0].fillForm();
            d[0].mAddButton.doClick();
            d[0].mNameField.setText( " " );
            d[0].mYMinField.setText( "1000" );
            d[0].mYMaxField.setText( "1500" );
        } );
        // Queued, not waited on, so the test thread stays free to look for the message okPressed
        // shows.
        SwingUtilities.invokeLater( d[0]::okPressed );
        JOptionPane pane = optionPane();
        // The message must be the bundle string for that key.
        assertEquals( mBundle.getString( "00196" ), pane.getMessage() );
        edt( () -> SwingUtilities.getWindowAncestor( pane ).dispose() );
        // After the refused OK, the project still holds one marker, so the blank name added
        // nothing.
        assertEquals( 1, mProject.getAxisMarkers().size() );
        edt( () -> {
            d[0].mNameField.setText( "Low" );
            d[0].okPressed();
        } );
        // An accepted OK disposes the dialog.
        assertFalse( d[0].isDisplayable() );
        MarkerPlotObject marker = (MarkerPlotObject)objects( mMain ).get( 0 );
        assertEquals( List.of( "Bankfull", "Low" ), marker.getAxisMarkerAssignmentList().stream()
            .map( a -> a.getAxisMarker().getName() ).collect( Collectors.toList() ) );
        // The marker object's bottom bound is 1000, the y minimum typed for the new marker.
        assertEquals( 1000, marker.getBounds().s );
    }
}
