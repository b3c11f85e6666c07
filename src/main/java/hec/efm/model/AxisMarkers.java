package hec.efm.model;

import hec.gfx2d.G2dMarkerProperties;

/**
 * A horizontal band (or line, when min equals max) drawn on plots over the chosen water years,
 * with its line and fill style.
 */
public class AxisMarkers {

    private String mName = "";
    private boolean mEnabled = true;
    private double mYAxisMinValue;
    private double mYAxisMaxValue;
    private boolean mUseIndividualYears;
    /** "start-end" water years. */
    private String mSpanRange = "";
    /** Comma-separated water years. */
    private String mIndividualRangeList = "";
    private G2dMarkerProperties mMarkerProperties = new G2dMarkerProperties();

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public double getYAxisMinValue() {
        return mYAxisMinValue;
    }

    public void setYAxisMinValue(double value) {
        mYAxisMinValue = value;
    }

    public double getYAxisMaxValue() {
        return mYAxisMaxValue;
    }

    public void setYAxisMaxValue(double value) {
        mYAxisMaxValue = value;
    }

    /** True when the span range and individual years replace the water years in view. */
    public boolean getUseIndividualYears() {
        return mUseIndividualYears;
    }

    public void setUseIndividualYears(boolean useIndividualYears) {
        mUseIndividualYears = useIndividualYears;
    }

    public String getSpanRange() {
        return mSpanRange;
    }

    public void setSpanRange(String spanRange) {
        mSpanRange = spanRange;
    }

    public String getIndividualRangeList() {
        return mIndividualRangeList;
    }

    public void setIndividualRangeList(String individualRangeList) {
        mIndividualRangeList = individualRangeList;
    }

    public G2dMarkerProperties getMarkerProperties() {
        return mMarkerProperties;
    }

    public void setMarkerProperties(G2dMarkerProperties markerProperties) {
        mMarkerProperties = markerProperties;
    }

    @Override
    public String toString() {
        return mName;
    }

}
