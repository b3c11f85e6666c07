/*
 * Loads one time series for the curve at curveIndex through the shared TimeSeriesCache and
 * presents it as a plot data set. The constructor settles the line properties first and then
 * reads; a failed read ends construction with no data and leaves isDataLoaded false. Ecovalue and
 * Date series gain a trailing point one day past their end. setData treats some seasonal and tally
 * results as instant values only while the base class takes them in. GLOBAL_COLOR_CHANGE events
 * are matched after blanking the incoming D part, and matches are fired again as COLOR_CHANGE.
 */
package hec.efm.plot;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.efm.io.TimeSeriesCache;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.Project;
import hec.efm.model.filters.AcceptAllFilter;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DSSPathname;
import hec.io.TimeSeriesContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeSeriesPlotObject extends TimeSeriesDataSet implements PropertyChangeListener {

    DssLineProperiesContainer mRelationship = null;
    int mCurveIndex = -1;

    PropertyChangeSupport mPropertyChange = new PropertyChangeSupport(this);

    /**
     * Set only at the end of a constructor run whose read succeeded.
     */
    boolean mDataExists = false;

    boolean ignoreGlobalColorChange = false;
    String _param = "Flow";
    /**
     * Interval of the loaded series; it stays 0 when the read fails, so getBounds then adds no
     * padding.
     */
    private int mInterval =0;

    /**
     * A zero-width box, as from a single time, is widened by twice the interval on each side.
     * Example: an interval of 60 moves e up by 120 and w down by 120, giving a width of 240.
     */
    @Override
    public WorldRect getBounds() {
        WorldRect r = super.getBounds(); 
        if(r==null) return null;       
        if (r.width() == 0.) {
            r.e += 2 * mInterval;
            r.w -= 2 * mInterval;
        }
        return r;
    }

    public TimeSeriesPlotObject(Project project, DssLineProperiesContainer r, int curveIndex, String param) {
        // Data is supplied later through setData, and only once the read has succeeded.
        super(null);

        mRelationship = r;
        mCurveIndex = curveIndex;
        _param = param;
        TimeSeriesContainer tsc = null;

        DSSPathAndFilename pathName = r.getPathnames(new AcceptAllFilter<>()).get(mCurveIndex);

        // Properties are written to the container before the read, so they are kept even if
        // loading fails. When neither the container nor ColorFactory has any, null is written.
        G2dLineProperties currentColors = r.getLineProperties(curveIndex);
        if (currentColors == null) {
            List<G2dLineProperties> propertiesList = ColorFactory.getLineProperties(Collections.singletonList(pathName));
            currentColors = propertiesList.isEmpty() ? null : propertiesList.get(0);
        }
        setLinePropertiesPrivate(currentColors);

       
       TimeSeriesCache tsCache = TimeSeriesCache.getInstance();
       // On any read failure the constructor returns with no data, and isDataLoaded() stays false.
       // A missing record is only printed, while other errors are logged with their cause.
       try {
           tsc = tsCache.readTimeSeries(new File(pathName.filename()), pathName.pathname());
       } catch (Exception ex) {
           Throwable cause = ex.getCause();
           if (cause instanceof TimeSeriesCache.MissingRecordException) {
               //a missing record is not an error, just print it
               System.out.println(cause.getMessage());
           } else {
               Logger.getLogger(TimeSeriesPlotObject.class.getName()).log(Level.SEVERE, "Error loading timeseries from cache", cause);
           }
           return;
       }
       
        // A substring test on the upper-cased C part, so DATE SHIFT, FREQ-DATE and ECOVALUE SHIFT
        // qualify too. This needs at least one existing time, because the new time is taken from
        // the previous last one; the appended value is negative infinity.
        String cPart = pathName.cPart().toUpperCase();
        if (cPart.contains("Ecovalue".toUpperCase()) || cPart.contains("Date".toUpperCase())) {
            int[] times = new int[tsc.times.length + 1];
            double[] values = new double[tsc.values.length + 1];

            System.arraycopy(tsc.times, 0, times, 0, tsc.times.length);
            System.arraycopy(tsc.values, 0, values, 0, tsc.values.length);
            
            //Append a point one day (1440 minutes) after the last time
            times[times.length - 1] = times[times.length - 2] + 1440;
            values[values.length - 1] = Double.NEGATIVE_INFINITY;

            tsc.times = times;
            tsc.values = values;

        }
        setData(tsc);

        if (this.getYParameterId() == -1) {
            setYParameterId(getParameterId(_param));
        }
        mDataExists = true;
        // Taken after setData from the possibly lengthened container; appending a point here does
        // not change its interval field.
        mInterval = tsc.interval;
    }

    private int getParameterId(String parameter) {
        if (parameter == null) {
            return -1;
        }
        try {
            Parameter param = new Parameter(parameter);
            int paramId = param.getParameterId();
            if (paramId == -1) {
                return -1;
            }
            return paramId;
        } catch (DataSetIllegalArgumentException ex) {
            return -1;
        }
    }

    /**
     * Known keywords get fixed labels, matched whole and ignoring case. Any other name is followed
     * by the y units held by the data set, which print as null when unset.
     */
    public String getYAxisName() {
        if (_param.equalsIgnoreCase("Ecovalue")) {
            return "Ecovalue (value)";
        } else if (_param.equalsIgnoreCase("Ecovalue Shift")) {
            return "Ecovalue Shift (%)";
        } else if (_param.equalsIgnoreCase("Date")) {
            return "Date (days)";
        } else if (_param.equalsIgnoreCase("Date Shift")) {
            return "Date Shift (days)";
        } else if (_param.equalsIgnoreCase("Flow")) {
            return "Flow (%S)";
        } else if (_param.equalsIgnoreCase("Summation")) {
            return "Ecovalue (value)";
        } else if (_param.equalsIgnoreCase("Multivariate")) {
            return "Multivariate (value)";
        } else if (_param.equalsIgnoreCase("Summation Shift")) {
            return "Ecovalue Shift (value)";
        } else if (_param.equalsIgnoreCase("Stage")) {
            return "Stage (%S)";
        }

        return _param + " (" + yunits + ")";

    }

    /**
     * A null container goes straight to the base class. Otherwise, if the F part contains one of
     * the markers below in any case, the type is INST only for the base call and is then put back,
     * so the caller's container keeps its own type.
     */
    @Override
    public void setData(TimeSeriesContainer tsc) {
        if (tsc == null) {
            super.setData(tsc);
            return;
        }
        //hec.io.TimeSeriesContainer SEASONAL timeseries may have average value type!
        //but they are really instant values. We want to keep the raw type. 
        DSSPathname dsp = new DSSPathname(tsc.fullName);
        String cachedType = null;
        String fpart = dsp.fPart().toUpperCase();
        if (fpart.contains("- SEASONAL RESULTS")
                || fpart.contains("E - TALLY SEASONAL RESULTS")
                || fpart.contains("E - TALLY RESULTS")
                || fpart.contains("E - TOTAL")) {
            cachedType = tsc.type;
            tsc.type = "INST";
        }
        super.setData(tsc);
        if (cachedType != null) {
            tsc.type = cachedType;
        }

    }

    public boolean isDataLoaded() {
        return mDataExists;
    }

    public DSSPathAndFilename getDssPathname() {
        return mRelationship.getPathname(mCurveIndex);
    }

    public G2dLineProperties getLineProperties() {

        return mRelationship.getLineProperties(mCurveIndex);
    }

    public void setLineProperties(G2dLineProperties lineProperties) {

        setLinePropertiesPrivate(lineProperties);
    }

    private void setLinePropertiesPrivate(G2dLineProperties lineProperties) {
        mRelationship.setLineProperties(mCurveIndex, lineProperties);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChange.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChange.removePropertyChangeListener(listener);
    }

    /**
     * Ignores its own events and any that are not GlobalColorPropertyChangeEvent. The incoming
     * path has its D part blanked before a case-insensitive comparison, so /A/B/FLOW/X/1DAY/F/ is
     * compared as /A/B/FLOW//1DAY/F/. On a match the container is updated and the change is fired
     * again with a null old value, so it fires even when nothing changed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        if ("GLOBAL_COLOR_CHANGE".equalsIgnoreCase(property)) {
            if (evt.getSource() == this) {
                return;
            } else if (!(evt instanceof GlobalColorPropertyChangeEvent)) {
                return;
            }
            String pathName = ((GlobalColorPropertyChangeEvent) evt).getDssPathName();
            DSSPathname dssPathName = new DSSPathname(pathName);
            dssPathName.setDPart("");
            pathName = dssPathName.getPathname();

            DSSPathAndFilename thisPathName = mRelationship.getPathname(mCurveIndex);
            if (thisPathName == null) {
                return;
            }
            if (thisPathName.getPathname().equalsIgnoreCase(pathName)) {

                mRelationship.setLineProperties(mCurveIndex, (G2dLineProperties) evt.getNewValue());
                mPropertyChange.firePropertyChange("COLOR_CHANGE", null, evt.getNewValue());

            }
        }

    }

}
