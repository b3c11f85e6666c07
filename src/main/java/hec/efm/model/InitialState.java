package hec.efm.model;

/**
 * The state of the control panel that is handed to the plot panels with NEW_PROJECT_STATE.
 */
public class InitialState {

    /** "Standard Plot" or "Custom Plot". */
    public String mPlotState;
    public boolean mViewResults;
    /** The display type name; may be null. */
    public String mResultsParameter;
    public boolean mUseMetricUnits;
    public String mRelationshipName;
    public String mFlowRegimeName;
    public String mCustomPlotName;

}
