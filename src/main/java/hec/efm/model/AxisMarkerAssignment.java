package hec.efm.model;

import hec.efm.util.Constants;

/**
 * Ties an axis marker to one plot (main or thumbnail), a main key (a flow regime id or
 * Constants.CUSTOM_PLOT_KEY), a sub key (a relationship id or a custom plot name) and a parameter.
 * The Constants "All ..." keys match every flow regime, relationship or custom plot.
 */
public class AxisMarkerAssignment {

    public static final String MAIN_PLOT = "main";
    public static final String THUMBNAIL_PLOT = "thumbnail";

    private final AxisMarkers mAxisMarker;
    private final String mPlot;
    private final String mMainKey;
    private String mSubKey;
    private final String mParameter;

    public AxisMarkerAssignment(AxisMarkers axisMarker, String plot, String mainKey, String subKey, String parameter) {
        mAxisMarker = axisMarker;
        mPlot = plot;
        mMainKey = mainKey;
        mSubKey = subKey;
        mParameter = parameter;
    }

    public AxisMarkers getAxisMarker() {
        return mAxisMarker;
    }

    public String getMainKey() {
        return mMainKey;
    }

    public String getSubKey() {
        return mSubKey;
    }

    void setSubKey(String subKey) {
        mSubKey = subKey;
    }

    /** True when this assignment applies to the given plot, keys and parameter. */
    public boolean matches(String plot, String mainKey, String subKey, String parameter) {
        if (!mPlot.equalsIgnoreCase(plot) || !mParameter.equalsIgnoreCase(parameter)) {
            return false;
        }
        boolean custom = Constants.CUSTOM_PLOT_KEY.equals(mainKey);
        if (!mMainKey.equals(mainKey) && (custom || !Constants.ALL_FLOW_REGIME_KEY.equals(mMainKey))) {
            return false;
        }
        String allSubKey = custom ? Constants.ALL_CUSTOM_PLOTS_KEY : Constants.ALL_RELATIONSHIPS_KEY;
        return mSubKey.equals(subKey) || allSubKey.equals(mSubKey);
    }

}
