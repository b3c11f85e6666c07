/*
 * Tests the legend panel that lists the time series and the paired data a project state selects.
 * Each test feeds NEW_PROJECT_STATE straight to propertyChange and reads the entries back from the
 * panel's JLists in tree order: list 0 for time series, list 1 for paired data. It covers which
 * records a standard or custom plot lists and how custom types match the DSS C part. It also
 * checks that a click hides a curve in a listening main plot and stays hidden for a later panel,
 * and that a line style edited through the legend's dialog is stored on the relationship only on
 * OK. setUp removes the sample project's preference node, so state remembered in earlier runs
 * cannot change what a test sees.
 */
package hec.efm.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.efm.io.ProjectIO;
import hec.efm.model.CustomPlot;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.InitialState;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.util.PreferenceConstants;
import hec.gfx2d.G2dLineProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TimeSeriesDataPanelTest
{
    static final String DIR = "src/test/resources/sample/";
    Project mProject;
    TimeSeriesDataPanel mPanel;

    @BeforeEach
    void open() throws Exception
    {
        // Clears what earlier runs stored for the Sample project, since the click test checks that
        // a hidden curve is remembered.
        Preferences.userRoot().node(PreferenceConstants.getProjectRoot("Sample")).removeNode();
        mProject = new ProjectIO().readEfmProject(new File(DIR + "sample.efm"));
        Project.setCurrentProject(mProject);
        mPanel = new TimeSeriesDataPanel();
        mPanel.setProject(mProject);
    }

    private void show(String plotState, String flowRegime, String relationship, String customPlot, String resultsType)
    {
        InitialState is = new InitialState();
        is.mPlotState = plotState;
        is.mFlowRegimeName = flowRegime;
        is.mRelationshipName = relationship;
        is.mCustomPlotName = customPlot;
        is.mViewResults = resultsType != null;
        is.mResultsParameter = resultsType;
        // Calls the listener method directly on the calling thread, without a
        // PropertyChangeSupport.
        mPanel.propertyChange(new PropertyChangeEvent(this, "NEW_PROJECT_STATE", null, is));
    }

    private List<JList> lists(Container c, List<JList> found)
    {
        // Does not search inside a JList it finds. Order is depth-first, so index 0 is the first
        // list in the tree.
        for(Component child : c.getComponents())
        {
            if(child instanceof JList)
            {
                found.add((JList)child);
            }
            else if(child instanceof Container)
            {
                lists((Container)child, found);
            }
        }
        return found;
    }

    private List<String> items(int list)
    {
        // The list index is the position in tree order, as lists() returns it.
        ListModel model = lists(mPanel, new ArrayList<>()).get(list).getModel();
        List<String> names = new ArrayList<>();
        for(int i = 0; i < model.getSize(); i++)
        {
            names.add(model.getElementAt(i).toString());
        }
        return names;
    }

    @Test
    void listsTheRelationshipsSeriesAndPairedDataOfTheDataFlag()
    {
        show("Standard Plot", "Existing", "Cottonwood", null, null);
        assertEquals(List.of("/RIVER/COTTONWOOD/FLOW//1MON/EXISTING/"), items(0));
        assertEquals(List.of("/RIVER/COTTONWOOD/FREQ-FLOW///EXISTING/"), items(1));

        show("Custom Plot", "Existing", "Cottonwood", "Compare", null);
        // The custom plot lists both the Existing and the Proposed flow records, not only those of
        // the shown relationship.
        assertEquals(List.of("/RIVER/COTTONWOOD/FLOW//1MON/EXISTING/", "/RIVER/COTTONWOOD/FLOW//1MON/PROPOSED/"), items(0));
    }

    @Test
    void customTypesMatchTheExactCPartAndShiftRecordsAreLeftOut()
    {
        CustomPlot cp = mProject.getCustomPlot("Compare");
        List<EfmDssPathAndFileName> added = new ArrayList<>();
        // Near-miss names sit beside each exact type, so a match by prefix or substring would show
        // them too.
        for(String c : new String[]{"DEPTH//1MON", "DEPTH-MAX//1MON", "FREQ-DEPTH//", "DATE//1MON", "DATE SHIFT//1MON"})
        {
            EfmDssPathAndFileName path = new EfmDssPathAndFileName();
            path.setPathname("/RIVER/COTTONWOOD/" + c + "/EXISTING/");
            // The DSS file is given by absolute path.
            path.setFilename(new File(DIR + "sample.dss").getAbsolutePath());
            added.add(path);
        }
        cp.addPathname(added);

        // A custom plot state needs no flow regime or relationship, and the results type picks the
        // records.
        show("Custom Plot", null, null, "Compare", "Depth");
        assertEquals(List.of("/RIVER/COTTONWOOD/DEPTH//1MON/EXISTING/"), items(0));
        // The frequency record, with no interval in its E part, goes to the paired data list.
        assertEquals(List.of("/RIVER/COTTONWOOD/FREQ-DEPTH///EXISTING/"), items(1));

        show("Custom Plot", null, null, "Compare", "Date");
        // The DATE SHIFT record is left out even though its C part begins with DATE.
        assertEquals(List.of("/RIVER/COTTONWOOD/DATE//1MON/EXISTING/"), items(0));
    }

    @Test
    void aClickHidesTheCurveInTheMainPlotAndIsRemembered() throws Exception
    {
        MainPlotPanel mainPlot = new MainPlotPanel();
        // The main plot listens to the legend panel, so a click reaches it as a visibility event.
        mPanel.addPropertyChangeListener(mainPlot);
        mainPlot.setProject(mProject);
        List<PropertyChangeEvent> events = new ArrayList<>();
        mPanel.addPropertyChangeListener(events::add);
        SwingUtilities.invokeAndWait(() -> {
            // The main plot is given the same state first, so it holds the curve the click will
            // hide.
            mainPlot.propertyChange(new PropertyChangeEvent(this, "NEW_PROJECT_STATE", null, state()));
            show("Standard Plot", "Existing", "Cottonwood", null, null);
            JList list = lists(mPanel, new ArrayList<>()).get(0);
            // The list is in no shown window, so it is sized by hand to give the first cell bounds
            // a point can hit.
            list.setSize(400, 100);
            Rectangle cell = list.getCellBounds(0, 0);
            // a right-button release (no popup trigger, as on X11) leaves the check box; a left click toggles it
            for(int button : new int[]{MouseEvent.BUTTON3, MouseEvent.BUTTON1})
            {
                // Released five pixels inside the first cell with the popup trigger false. The
                // right button comes first, then the left.
                MouseEvent click = new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, cell.x + 5, cell.y + 5, 1, false, button);
                // The listeners are called directly, so the release is handled at once instead of
                // through the event queue.
                for(MouseListener l : list.getMouseListeners())
                {
                    l.mouseReleased(click);
                }
            }
        });
        // The first event heard is the left click's hide, so the right-button release before it
        // fired nothing.
        assertEquals("TimeSeriesVisibleChanged-/RIVER/COTTONWOOD/FLOW//1MON/EXISTING/", events.get(0).getPropertyName());
        assertEquals(false, events.get(0).getNewValue());
        assertFalse(curveVisible(mainPlot, "/RIVER/COTTONWOOD/FLOW//1MON/EXISTING/"));

        // A fresh panel for the same project shows the item unchecked, so the hidden state
        // outlives the panel that set it.
        TimeSeriesDataPanel next = new TimeSeriesDataPanel();
        next.setProject(mProject);
        mPanel = next;
        show("Standard Plot", "Existing", "Cottonwood", null, null);
        JList list = lists(next, new ArrayList<>()).get(0);
        assertFalse(((CheckBoxListItem)list.getModel().getElementAt(0)).isSelected());
    }

    private InitialState state()
    {
        InitialState is = new InitialState();
        is.mPlotState = "Standard Plot";
        is.mFlowRegimeName = "Existing";
        is.mRelationshipName = "Cottonwood";
        return is;
    }

    /**
     * Throws if the main plot holds no data set with that pathname, so a missing curve fails the
     * test instead of reading as hidden.
     */
    private boolean curveVisible(MainPlotPanel mainPlot, String path)
    {
        for(Object o : ((EfmPlot)mainPlot.getG2dPanel()).getPlotObjects())
        {
            if(o instanceof hec.gfx2d.TimeSeriesDataSet && path.equals(((hec.gfx2d.TimeSeriesDataSet)o).getData().fullName))
            {
                return ((hec.gfx2d.TimeSeriesDataSet)o).isVisible();
            }
        }
        throw new AssertionError("no curve " + path);
    }

    @Test
    void aLineStyleIsChangedFromTheLegend() throws Exception
    {
        show("Standard Plot", "Existing", "Cottonwood", null, null);
        Relationship r = mProject.getFlowRegime("Existing").getRelationship("Cottonwood");
        CheckBoxListItem item = (CheckBoxListItem)lists(mPanel, new ArrayList<>()).get(0).getModel().getElementAt(0);
        List<String> heard = new ArrayList<>();
        r.addPropertyChangeListener((e) -> heard.add(e.getPropertyName()));

        // Queued, because editLineProperties opens the dialog. waitForDialog then finds it from
        // the test thread.
        SwingUtilities.invokeLater(() -> new LegendListMouseAdapter(mPanel).editLineProperties(item));
        OkCancelDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            EfmLineMarkerPropertiesPanel props = find(dialog, EfmLineMarkerPropertiesPanel.class);
            props.getData().setLineColor(Color.MAGENTA);
            // After the data is changed, fillPanel puts it into the panel, so OK reads magenta
            // back.
            props.fillPanel();
            press(dialog, "OK");
        });

        G2dLineProperties lp = r.getLineProperties(0);
        assertEquals(Color.MAGENTA, lp.getLineColor());
        // The relationship reports the stored style with a LineProperties event.
        assertTrue(heard.contains("LineProperties"));

        SwingUtilities.invokeLater(() -> new LegendListMouseAdapter(mPanel).editLineProperties(item));
        OkCancelDialog again = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            find(again, EfmLineMarkerPropertiesPanel.class).getData().setLineColor(Color.CYAN);
            press(again, "CANCEL");
        });
        // Cancel leaves the stored color unchanged, magenta from the first edit.
        assertNotEquals(Color.CYAN, r.getLineProperties(0).getLineColor());
    }

    /**
     * Polls about ten seconds, 100 times at 100 ms, for any showing OkCancelDialog.
     */
    private OkCancelDialog waitForDialog() throws InterruptedException
    {
        for(int i = 0; i < 100; i++)
        {
            for(Window w : Window.getWindows())
            {
                if(w instanceof OkCancelDialog && w.isShowing())
                {
                    return (OkCancelDialog)w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Depth-first, returning the first match or null when none is found.
     */
    private static <T> T find(Container c, Class<T> type)
    {
        for(Component child : c.getComponents())
        {
            if(type.isInstance(child))
            {
                return type.cast(child);
            }
            if(child instanceof Container)
            {
                T found = find((Container)child, type);
                if(found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks every button with that action command in the tree, not only the first.
     */
    private static void press(Container c, String command)
    {
        for(Component child : c.getComponents())
        {
            if(child instanceof JButton && command.equals(((JButton)child).getActionCommand()))
            {
                ((JButton)child).doClick();
            }
            else if(child instanceof Container)
            {
                press((Container)child, command);
            }
        }
    }
}
