package hec.efm.model;

/**
 * A plot of records the user gathered from any flow regime and relationship.
 */
public class CustomPlot extends DssLineProperiesContainer {

    private String mName = "";
    private boolean mAreaPlot;
    private boolean mUseNewColors;

    public CustomPlot() {
    }

    public CustomPlot(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** Use Project.renameCustomPlot for a plot of the project, so that listeners hear of it. */
    public void setName(String name) {
        mName = name;
    }

    /** True for a stacked-area plot. */
    public boolean isAreaPlot() {
        return mAreaPlot;
    }

    public void setAreaPlot(boolean areaPlot) {
        mAreaPlot = areaPlot;
    }

    public boolean getUseNewColors() {
        return mUseNewColors;
    }

    public void setUseNewColors(boolean useNewColors) {
        mUseNewColors = useNewColors;
    }

    @Override
    public String toString() {
        return mName;
    }

}
