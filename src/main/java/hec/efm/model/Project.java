package hec.efm.model;

import hec.efm.util.Constants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * An ecosystem-flow project: flow regimes with their relationships, custom plots, custom data
 * types and axis markers. Listeners hear "NewCustomPlot", "NewCustomPlots", "DeleteCustomPlot" and
 * "RenameCustomPlot" when the custom plots change, and "Refresh Plot" when the axis markers do.
 */
public class Project {

    private static Project sCurrentProject;

    private final PropertyChangeSupport mSupport = new PropertyChangeSupport(this);
    private String mName = "";
    private File mFile;
    private File mDSSFile;
    private int mProjectUnitSystem = 1;
    private int mDisplayUnitSystem = 1;
    private boolean mDisplayActiveOnlyFlowRegimes;
    private boolean mDisplayActiveOnlyRelationships;
    private List<FlowRegime> mFlowRegimes = new ArrayList<>();
    private final List<CustomPlot> mCustomPlots = new ArrayList<>();
    private final List<DataType> mDataTypes = new ArrayList<>();
    private final List<AxisMarkers> mAxisMarkers = new ArrayList<>();
    private final List<AxisMarkerAssignment> mAssignments = new ArrayList<>();

    public static Project getCurrentProject() {
        return sCurrentProject;
    }

    public static void setCurrentProject(Project project) {
        sCurrentProject = project;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /** The project's .efm file. */
    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    /** The project DSS file; may be null. */
    public File getDSSFile() {
        return mDSSFile;
    }

    public void setDSSFile(File dssFile) {
        mDSSFile = dssFile;
    }

    /** 1 = English, 2 = metric. */
    public int getProjectUnitSystem() {
        return mProjectUnitSystem;
    }

    public void setProjectUnitSystem(int unitSystem) {
        mProjectUnitSystem = unitSystem;
    }

    public int getDisplayUnitSystem() {
        return mDisplayUnitSystem;
    }

    public void setDisplayUnitSystem(int unitSystem) {
        mDisplayUnitSystem = unitSystem;
    }

    public boolean getDisplayActiveOnlyFlowRegimes() {
        return mDisplayActiveOnlyFlowRegimes;
    }

    public void setDisplayActiveOnlyFlowRegimes(boolean activeOnly) {
        mDisplayActiveOnlyFlowRegimes = activeOnly;
    }

    public boolean getDisplayActiveOnlyRelationships() {
        return mDisplayActiveOnlyRelationships;
    }

    public void setDisplayActiveOnlyRelationships(boolean activeOnly) {
        mDisplayActiveOnlyRelationships = activeOnly;
    }

    /** A copy of the list. */
    public List<FlowRegime> getFlowRegimes() {
        return new ArrayList<>(mFlowRegimes);
    }

    public void setFlowRegimes(List<FlowRegime> flowRegimes) {
        mFlowRegimes = new ArrayList<>(flowRegimes);
    }

    /** Returns null when there is no flow regime of that name. */
    public FlowRegime getFlowRegime(String name) {
        for (FlowRegime fr : mFlowRegimes) {
            if (fr.getName().equals(name)) {
                return fr;
            }
        }
        return null;
    }

    /** A copy of the list, in display order. */
    public List<CustomPlot> getCustomPlot() {
        return new ArrayList<>(mCustomPlots);
    }

    /** Returns null when there is no custom plot of that name. */
    public CustomPlot getCustomPlot(String name) {
        for (CustomPlot cp : mCustomPlots) {
            if (cp.getName().equals(name)) {
                return cp;
            }
        }
        return null;
    }

    /** Appends the plot and fires "NewCustomPlot" (new value: the plot). */
    public void addCustomPlot(CustomPlot customPlot) {
        mCustomPlots.add(customPlot);
        mSupport.firePropertyChange("NewCustomPlot", null, customPlot);
    }

    /** Replaces the list, e.g. in a new order, and fires "NewCustomPlots" (new value: the list). */
    public void setCustomPlots(List<CustomPlot> customPlots) {
        mCustomPlots.clear();
        mCustomPlots.addAll(customPlots);
        mSupport.firePropertyChange("NewCustomPlots", null, getCustomPlot());
    }

    /** Removes the plot and fires "DeleteCustomPlot" (old value: the plot). */
    public void removeCustomPlot(CustomPlot customPlot) {
        if (mCustomPlots.remove(customPlot)) {
            mSupport.firePropertyChange("DeleteCustomPlot", customPlot, null);
        }
    }

    /**
     * Renames the plot, and the sub key of the axis markers assigned to it, and fires
     * "RenameCustomPlot" (old name to new name).
     */
    public void renameCustomPlot(CustomPlot customPlot, String newName) {
        String oldName = customPlot.getName();
        customPlot.setName(newName);
        for (AxisMarkerAssignment ama : mAssignments) {
            if (Constants.CUSTOM_PLOT_KEY.equals(ama.getMainKey()) && ama.getSubKey().equals(oldName)) {
                ama.setSubKey(newName);
            }
        }
        mSupport.firePropertyChange("RenameCustomPlot", oldName, newName);
    }

    /** The live list of custom data types. */
    public List<DataType> getDataType() {
        return mDataTypes;
    }

    public List<DataType> getDataType(Predicate<? super DataType> filter) {
        List<DataType> list = new ArrayList<>();
        for (DataType dt : mDataTypes) {
            if (filter.test(dt)) {
                list.add(dt);
            }
        }
        return list;
    }

    /** A copy of the list of axis markers that have an assignment. */
    public List<AxisMarkers> getAxisMarkers() {
        return new ArrayList<>(mAxisMarkers);
    }

    /** The assignments that apply to the plot (AxisMarkerAssignment.MAIN_PLOT or THUMBNAIL_PLOT). */
    public List<AxisMarkerAssignment> getAxisMarkerAssignments(String plot, String mainKey, String subKey, String parameter) {
        List<AxisMarkerAssignment> list = new ArrayList<>();
        for (AxisMarkerAssignment ama : mAssignments) {
            if (ama.matches(plot, mainKey, subKey, parameter)) {
                list.add(ama);
            }
        }
        return list;
    }

    /** Adds the assignment, and its marker if new, and fires "Refresh Plot". */
    public void addAxisMarkerAssignment(AxisMarkerAssignment assignment) {
        mAssignments.add(assignment);
        if (!mAxisMarkers.contains(assignment.getAxisMarker())) {
            mAxisMarkers.add(assignment.getAxisMarker());
        }
        fireAxisMarkersChanged();
    }

    /** Removes the assignment, and its marker when no other assignment uses it, and fires "Refresh Plot". */
    public void removeAxisMarkerAssignment(AxisMarkerAssignment assignment) {
        mAssignments.remove(assignment);
        if (mAssignments.stream().noneMatch(ama -> ama.getAxisMarker() == assignment.getAxisMarker())) {
            mAxisMarkers.remove(assignment.getAxisMarker());
        }
        fireAxisMarkersChanged();
    }

    /** Tells listeners that axis markers changed, e.g. after a marker was edited in place. */
    public void fireAxisMarkersChanged() {
        mSupport.firePropertyChange(Constants.REFRESH_PLOT, null, getAxisMarkers());
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mSupport.removePropertyChangeListener(listener);
    }

}
