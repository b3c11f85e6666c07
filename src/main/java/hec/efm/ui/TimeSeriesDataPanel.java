/*
 * A Swing panel that shows two check-box legends for the current plot: a time-series list on top
 * and a frequency list below, in a vertical split pane. On a form update it chooses a standard or
 * custom source, lists its DSS records, and keeps only those whose C part fits the current data
 * type. It sorts them by record type into the two lists. Each item's checked state is stored per
 * project in user preferences under a hash of its text, restored on the next rebuild, and
 * announced to listeners as a property change.
 */
package hec.efm.ui;

import hec.efm.model.CustomPlot;
import hec.efm.model.DataType;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.util.PreferenceConstants;
import hec.heclib.dss.HecDSSUtilities;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * Reacts to control-panel events by rebuilding its lists from fields held by the inherited panel,
 * such as the project, plot state, plot names and data type.
 */
public class TimeSeriesDataPanel extends ControlPanelListenerPanel
{
    /**
     * Set to true only while updateForm runs for add, refresh and reorder events, and false again
     * afterwards.
     */
    boolean REMEMBER_STATE = false;
    static final Logger LOGGER = Logger.getLogger(TimeSeriesDataPanel.class.getName());
    ListModel mTimeSeriesListModel;
    ListModel mFrequencyListModel;    
    
    /** Creates new form TimeSeriesDataPanel */
    public TimeSeriesDataPanel()
    {
        super();
        
        // The models must exist before initComponents, which installs them on the two lists.
        mTimeSeriesListModel = createTimeSeriesListModel();
        mFrequencyListModel = createFrequencyListModel();
        
        initComponents();
        mTimeSeriesDataList.addMouseListener(new LegendListMouseAdapter(this));
        mFrequencyDataList.addMouseListener(new LegendListMouseAdapter(this));
    }
    
    /**
     * Both factories return a model that the update methods cast to DefaultListModel, so it must
     * be one of those.
     */
    private ListModel createFrequencyListModel()
    {        
        return new EfmPlotLegendListModel();
    }
    
    private ListModel createTimeSeriesListModel()
    {
        return new EfmPlotLegendListModel();
    }

    private void initComponents()
    {
        mTimeSeriesSplitPane = new JSplitPane();
        jScrollPane2 = new JScrollPane();
        mTimeSeriesDataList = new JList();
        jScrollPane1 = new JScrollPane();
        mFrequencyDataList = new JList();

        // The split starts 90 pixels down; restorePreferences may later move it to a saved
        // position.
        mTimeSeriesSplitPane.setDividerLocation(90);
        mTimeSeriesSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        mTimeSeriesDataList.setModel(mTimeSeriesListModel);
        jScrollPane2.setViewportView(mTimeSeriesDataList);
        // Each list gets two mouse listeners: this one toggles check boxes, and the legend adapter
        // is added in the constructor.
        mTimeSeriesDataList.addMouseListener(new CheckBoxListener(mTimeSeriesDataList));
        mTimeSeriesDataList.setCellRenderer(new CheckBoxCellRenderer());

        mTimeSeriesSplitPane.setLeftComponent(jScrollPane2);

        mFrequencyDataList.setModel(mFrequencyListModel);
        jScrollPane1.setViewportView(mFrequencyDataList);
        mFrequencyDataList.addMouseListener(new CheckBoxListener(mFrequencyDataList));
        mFrequencyDataList.setCellRenderer(new CheckBoxCellRenderer());

        // For a vertical split, the bottom component is the lower pane, just as the left component
        // set above is the upper one.
        mTimeSeriesSplitPane.setBottomComponent(jScrollPane1);
    
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mTimeSeriesSplitPane, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mTimeSeriesSplitPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
        
    }

    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JList mFrequencyDataList;
    private JList mTimeSeriesDataList;
    private JSplitPane mTimeSeriesSplitPane;
    
    /**
     * Turns a click on a list cell into a check-box toggle, a saved preference and a
     * property-change event.
     */
    private class CheckBoxListener extends MouseAdapter
    {
        JList mListBox;
        
        public CheckBoxListener(JList list)
        {
            mListBox = list;
        }
        
        @Override
        public void mouseReleased(MouseEvent e)
        {
            // locationToIndex returns the nearest cell even when the click lands below the last
            // row, so the cell-bounds test below rejects clicks outside any cell.
            int index = mListBox.locationToIndex(e.getPoint());
            
            if(index < 0)
            {
                return;
            }
            
            Rectangle bounds = mListBox.getCellBounds(index, index);
            
            if(bounds == null)
            {
                return;
            }
            
            if(!bounds.contains(e.getPoint()))
            {
                return;
            }
            
            // The clicked row is selected first, so a right click still changes the selection
            // before the toggle is skipped.
            mListBox.setSelectedIndex(index);
            CheckBoxListItem item = (CheckBoxListItem)mListBox.getSelectedValue();
            
            if(item == null)
            {
                return;
            }
            
            // A right-button or popup-trigger release keeps the new selection but does not toggle
            // the check box (on X11 the popup trigger comes with the press, not the release).
            if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
            {
                return;
            }
            else
            {
                item.setSelected( !item.isSelected());
                mListBox.repaint();
                // The event name tells listeners which list changed; any list other than the
                // time-series one counts as paired data.
                String cmd = (mListBox == mTimeSeriesDataList ? "TimeSeriesVisibleChanged" : "PairedDataVisibleChanged");
                
                // Without an open project the toggle is not saved, but the event below still
                // fires.
                if(Project.getCurrentProject() != null)
                {
                    String path = PreferenceConstants.getProjectRoot(Project.getCurrentProject().getName()
                            + "/" + getPlotTypeRegistryPath());
                    Preferences p = Preferences.userRoot().node(path);
                    // The key is the same hash that fillPanel reads back, so the checked state
                    // survives the next rebuild of the list.
                    String key = getHash(item.getCheckBoxItem().toString());
                    p.putBoolean(key, item.isSelected());
                }
                
                // The event name is the command, a hyphen, then the item text; the old value is
                // the opposite of the new state, so the change always fires.
                TimeSeriesDataPanel.this.firePropertyChange(cmd + "-" + item.getCheckBoxItem().toString(), !item.isSelected(), item.isSelected());
            }
        }
    }
    
    
    /**
     * A name with a hyphen is split into command and series name, and none of the other branches
     * run for it; names matched by no branch go to the parent.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();
        int index = propertyName.indexOf("-");
        String tsName = null;
        
        if(index >= 0)
        {
            tsName = propertyName.substring(index + 1);
            propertyName = propertyName.substring(0, index);
        }
        else if("AddPathname".equalsIgnoreCase(propertyName))
        {
            // Add, refresh and reorder events rebuild the lists the same way, each with the flag
            // raised for the length of the rebuild.
            REMEMBER_STATE = true;
            updateForm();
            REMEMBER_STATE = false;
        }
        else if("FlowStageChanged".equalsIgnoreCase(propertyName))
        {
            // A new data type changes which C parts pass the filter in fillPanel, so the lists are
            // rebuilt.
            mDataFlag = (DataType)evt.getNewValue();
            updateForm();
        }
        else if("Refresh Plot".equalsIgnoreCase(propertyName))
        {
            REMEMBER_STATE = true;
            updateForm();
            REMEMBER_STATE = false;
        }
        else if("LineProperties".equalsIgnoreCase(propertyName))
        {
            // Line style changes only need a repaint, because the items and their membership stay
            // the same.
            mTimeSeriesDataList.repaint();
            mFrequencyDataList.repaint();
        }
        else if("ReorderedPathname".equalsIgnoreCase(propertyName))
        {
            REMEMBER_STATE = true;
            updateForm();
            REMEMBER_STATE = false;
        }
        else
        {
            super.propertyChange(evt);
        }
    }
    
    /**
     * Reads and writes the split position in pixels; savePreferences and restorePreferences use
     * these accessors.
     */
    public int getDividerLocation()
    {
        return mTimeSeriesSplitPane.getDividerLocation();
    }
    
    public void setDividerLocation(int dividerLocation)
    {
        mTimeSeriesSplitPane.setDividerLocation(dividerLocation);
    }
    
    /**
     * Custom plots are listed by name; every other plot state is listed through a flow regime and
     * relationship.
     */
    @Override
    protected void updateForm()
    {
        if(mPlotState == STANDARD)
        {
            updateStandardForm();
        }
        else
        {
            updateCustomForm();
        }
    }
    
    Map<String, Boolean> TIME_SERIES_STATE = new HashMap<String, Boolean>();

    /**
     * Both lists are cleared first, so each early return leaves the panel empty instead of showing
     * stale items.
     */
    protected void updateCustomForm()
    {
        ((DefaultListModel)mTimeSeriesListModel).clear();
        ((DefaultListModel) mFrequencyListModel).clear();

        // No custom plot is selected, so the lists stay empty; this is not logged.
        if(mCustomPlotName == null)
        {
            return;
        }
        
        if(mProject == null)
        {
            LOGGER.warning("NULL Project found in TimeSeriesDataPanel.updateForm()");
            return;
        }
        
        LOGGER.log(Level.INFO, "TimeSeriesDataPanel.updateCustomForm() - Custom Plot= {0}", mCustomPlotName);

        CustomPlot customPlot = mProject.getCustomPlot(mCustomPlotName);
        fillPanel(customPlot);
    }
    
    
    /**
     * Clears both lists, then looks up the flow regime and its relationship by name and lists the
     * relationship's records.
     */
    protected void updateStandardForm()
    {
        ((DefaultListModel)mTimeSeriesListModel).clear();
        ((DefaultListModel) mFrequencyListModel).clear();

        // A null or empty relationship or flow regime name counts as no selection and leaves both
        // lists empty.
        if(mRelationshipName == null || mRelationshipName.length() == 0)
        {
            return;
        }
        
        if(mFlowRegimeName == null || mFlowRegimeName.length() == 0)
        {
            return;
        }
        
        if(mProject == null)
        {
            LOGGER.warning("NULL Project found in TimeSeriesDataPanel.updateForm()");
            return;
        }
        
        LOGGER.log(Level.INFO, "TimeSeriesDataPanel.updateStandardForm() - Flow Regime = {0}, Relationship = {1}", new Object[]{mFlowRegimeName, mRelationshipName});

        // A name that matches no regime or relationship is logged as a warning, and the lists stay
        // empty.
        FlowRegime fr = mProject.getFlowRegime(mFlowRegimeName);
        
        if(fr == null)
        {
            LOGGER.log(Level.WARNING, "No Flow Regime found found for => {0}", mFlowRegimeName);
            return;
        }
        
        Relationship r = fr.getRelationship(mRelationshipName);
        
        if(r == null)
        {
            LOGGER.log(Level.WARNING, "No Flow Regime found found for => {0}", mRelationshipName);
            return;
        }
        
        fillPanel(r);
    }
    
    // Preference keys are limited to 80 characters.
    private String getHash(String pathName)
    {
        // The key is the decimal form of String.hashCode, for example -12345 for a hash of -12345;
        // two texts with the same hash share one key.
        int hash = pathName.hashCode();
        String key = Integer.toString(hash);
        if(key.length() > 80)
        {
            key = key.substring(0, 80);
        }
        
        return key;
    }
    
    /**
     * Builds one check-box item per record, fills in record types not yet known, and adds each
     * match to the list that fits its record type.
     */
    private void fillPanel(DssLineProperiesContainer linePropContainer)
    {
        if(linePropContainer != null)
        {
            // The accept-all filter returns every pathname, so the data-type filter below is the
            // only thing that limits what is shown.
            List<EfmDssPathAndFileName>  dssList = linePropContainer.getPathnames(new AcceptAllFilter<EfmDssPathAndFileName>());
            // This project node must match the one CheckBoxListener writes to, or saved check
            // states would not be found.
            String regpath = PreferenceConstants.getProjectRoot(Project.getCurrentProject().getName() 
                    + "/" + getPlotTypeRegistryPath());
            Preferences p = Preferences.userRoot().node(regpath);
            
            for(int i=0; i<dssList.size(); i++)
            {
                EfmDssPathAndFileName path = dssList.get(i);
                
                // A record type of 0 means not yet known; the DSS file is opened just to read the
                // type, and a result of -1 is logged and leaves it at 0.
                if(path.getRecordType() == 0)
                {
                    HecDSSUtilities dssData = new HecDSSUtilities();
                    dssData.setDSSFileName(path.filename());
                    int type = dssData.recordType(path.pathname());
                    dssData.close();
                    
                    if(type == -1)
                    {
                        LOGGER.log(Level.WARNING, "Error occured when looking up record type {0}, {1}", new Object[]{path.pathname(), path.filename()});
                    }
                    else
                    {
                        path.setRecordType(type);
                    }
                    
                }
                
                CheckBoxListItem item;
                {
                    // Items start checked, and the index i ties each item to its line properties
                    // in the container.
                    item = new CheckBoxListItem(true, path.getPathname());
                    item.setLineProperties(linePropContainer, i);

                    if(p != null)
                    {
                        String key = getHash(item.getCheckBoxItem().toString());
                        // Records with no saved state default to checked.
                        boolean selected = p.getBoolean(key, true);
                        item.setSelected(selected);
                    }
                }

                // Custom types match the C part exactly; a frequency record also matches as a
                // hyphen-joined prefix or suffix, so a type named PEAK fits PEAK-MAX or
                // ANNUAL-PEAK.
                boolean plotRecord = false;
                
                if(mDataFlag.isCustom())
                {
                    if(path.cPart().toUpperCase().equals(mDataFlag.getName().toUpperCase())
                            || (path.getRecordType() == 200 
                            && (path.cPart().toUpperCase().endsWith("-" + mDataFlag.getName().toUpperCase())
                            || path.cPart().toUpperCase().startsWith(mDataFlag.getName().toUpperCase() + "-"))))
                    {
                        plotRecord = true;
                    }
                }
                else if(mDataFlag.getName().equalsIgnoreCase("Flow"))
                {
                    // Built-in types match by substring with case ignored; Date, Ecovalue and
                    // Summation leave out their Shift variants, so Date matches DATE-COUNT but not
                    // DATE SHIFT.
                    if(path.cPart().toUpperCase().contains(mDataFlag.getName().toUpperCase()))
                    {
                        plotRecord = true;
                    }
                }
                else if(mDataFlag.getName().equalsIgnoreCase("Stage"))
                {
                    if(path.cPart().toUpperCase().contains("Stage".toUpperCase()))
                    {
                        plotRecord = true;
                    }
                }
                else if(mDataFlag.getName().equalsIgnoreCase("Date"))
                {
                    if(path.cPart().toUpperCase().contains("Date".toUpperCase()) 
                            && !path.cPart().toUpperCase().contains("Date Shift".toUpperCase()))
                    {
                        plotRecord = true;
                    }
                }
                else if(mDataFlag.getName().equalsIgnoreCase("Ecovalue"))
                {
                    if(path.cPart().toUpperCase().contains("Ecovalue".toUpperCase()) 
                            && !path.cPart().toUpperCase().contains("Ecovalue Shift".toUpperCase()))
                    {
                        plotRecord = true;
                    }
                }
                else if(mDataFlag.getName().equalsIgnoreCase("Summation"))
                {
                    if(path.cPart().toUpperCase().contains("Summation".toUpperCase()) 
                            && !path.cPart().toUpperCase().contains("Summation Shift".toUpperCase()))
                    {
                        plotRecord = true;
                    }
                }
                else if(mDataFlag.getName().equalsIgnoreCase("Multivariate"))
                {
                    if(path.cPart().toUpperCase().contains("Multivariate".toUpperCase()))
                    {
                        plotRecord = true;
                    }
                }
                else
                {
                    // Any other type name matches by plain case-insensitive substring, the same as
                    // Flow.
                    if(path.cPart().toUpperCase().contains(mDataFlag.getName().toUpperCase()))
                    {
                        plotRecord = true;
                    }
                }
                
                                
                // A matching record whose type is neither 100 nor 200, for example one still at 0
                // after a failed lookup, goes to neither list.
                if(plotRecord)
                {
                    // Record type 200 goes to the frequency list, 100 to the time series list.
                    if(path.getRecordType() == 200)
                    {
                        ((DefaultListModel) mFrequencyListModel).addElement(item);
                    }
                    else if(path.getRecordType() == 100)
                    {
                        ((DefaultListModel) mTimeSeriesListModel).addElement(item);
                    }
                }

            }
            
        }
        
        // Both lists are revalidated and repainted even when the container is null, so a cleared
        // model is redrawn as empty.
        mFrequencyDataList.revalidate();
        mFrequencyDataList.repaint();
        mTimeSeriesDataList.revalidate();
        mTimeSeriesDataList.repaint();        
    }

    /**
     * The divider position is saved under the global root, not the project node, so it applies to
     * every project.
     */
    public void savePreferences()
    {
        Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getRoot());
        
        int divLoc = getDividerLocation();
        prefs.putInt("TimeSeriesDividerLoc", divLoc);        
    }

    public void restorePreferences()
    {
        Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getRoot());
        
        // -1 means no position has been saved, and the split keeps its starting divider position.
        int divLoc = prefs.getInt("TimeSeriesDividerLoc", -1);
        
        if(divLoc != -1)
        {
            setDividerLocation(divLoc);
        }
    }
}
