/*
 * Loads one paired-data curve from a DSS file and presents it as a plot data set. The constructor
 * picks the curve by curveIndex from the container's full pathname list and reads it. It then
 * decides whether param names the Y or the X axis, clamps probability ordinates, installs the data
 * and fills in a missing Y parameter id. Line properties live in the container at that index, so
 * the getters and setters here read and write the container. Matching GLOBAL_COLOR_CHANGE events
 * update the container and are passed on to this object's listeners as COLOR_CHANGE.
 */
package hec.efm.plot;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.Project;
import hec.efm.model.filters.AcceptAllFilter;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.TabulateObjectProvider;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;

public class PairedDataPlotObject extends PairedDataSet implements PropertyChangeListener,TabulateObjectProvider {

    DssLineProperiesContainer mRelationship = null;
    int mCurveIndex = -1;
    String _yparam;
    String _xparam;

    PropertyChangeSupport mPropertyChange = new PropertyChangeSupport(this);

    public PairedDataPlotObject(Project project, DssLineProperiesContainer r, int curveIndex, String param) {

        // The base class starts with an empty container; the real data arrives through setData
        // below, and only when the read succeeds.
        super(new PairedDataContainer());

        mRelationship = r;

        mCurveIndex = curveIndex;

        HecPairedData pairedData = new HecPairedData();

        PairedDataContainer tsc = new PairedDataContainer();

        // curveIndex must be a valid index into the container's full pathname list.
        DSSPathAndFilename pathName = r.getPathnames(new AcceptAllFilter<>()).get(mCurveIndex);

        pairedData.setPathname(pathName.pathname());
        pairedData.setDSSFileName(pathName.filename());

        // A negative status means the read failed. The reader is closed in either case, and the
        // axis names are still chosen from whatever tsc holds.
        int status = pairedData.read(tsc);
        //Close the underlying DSS reader
        pairedData.close();
        // Matching is a case-insensitive substring test and the Y parameter is tried first, so a
        // param found in both stays on Y. When neither matches, or the names are missing, param
        // still becomes the Y name.
        if (tsc.yparameter != null && tsc.yparameter.toLowerCase().contains(param.toLowerCase())) {
            _yparam = param;
            _xparam = tsc.xparameter;
        } else if (tsc.xparameter != null && tsc.xparameter.toLowerCase().contains(param.toLowerCase())) {
            _xparam = param;
            _yparam = tsc.yparameter;
        } else {
            _yparam = param; //this can happen for freq dur
            _xparam = tsc.xparameter;
        }

        if (status >= 0) {
            // Example on a probability axis: ordinates 1.0, 0.5 and 0.0 become 0.9999, 0.5 and
            // 0.0001. On a numeric axis (type 0) the loop does not run.
            int type = getAxisType(tsc);
            // probability axis (type 4): keep ordinates strictly between 0 and 1
            for (int i = 0; type == 4 && i < tsc.xOrdinates.length; i++) {
                if (tsc.xOrdinates[i] >= 1f) {
                    tsc.xOrdinates[i] = 0.9999;
                } else if (tsc.xOrdinates[i] <= 0f) {
                    tsc.xOrdinates[i] = 0.0001;
                }
            }
            setData(tsc);
        }
        //above will make a call to setYParameter which will use the parameter
        // keyword from DSS. We want to use the param string that was passed in.
        if (this.getYParameterId() == -1) {
            // Falls back to the id of the passed-in name; if that name is not a known parameter,
            // the id stays at -1.
            setYParameterId(this.getParameterId(_yparam));
        }

        G2dLineProperties currentColors = r.getLineProperties(curveIndex);
        // This branch runs only when the container has no properties for this curve, so an
        // existing entry is left untouched. An empty factory result leaves the entry empty.
        if (currentColors == null) {
            List<G2dLineProperties> propertiesList = ColorFactory.getLineProperties(Collections.singletonList(pathName));
            G2dLineProperties factoryColor = propertiesList.isEmpty() ? null : propertiesList.get(0);
            if (factoryColor != null) {
                setLinePropertiesPrivate(factoryColor);
            }
        }

    }

    /**
     * Returns -1 for null, for a name the Parameter class rejects, and for a name it accepts but
     * gives the id -1.
     */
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

    public DSSPathAndFilename getDssPathname() {
        return mRelationship.getPathnames(new AcceptAllFilter<>()).get(mCurveIndex);
    }

    /**
     * Any x parameter containing freq or dur, in any case, counts as probability. With no
     * container or no x parameter, the probability axis is also assumed. Example: FREQ-FLOW gives
     * 4, STAGE gives 0.
     */
    private int getAxisType(PairedDataContainer pd) {
        // 4 = probability axis, 0 = numeric axis
        if (pd != null && pd.xparameter != null) {
            String lower = pd.xparameter.toLowerCase();
            if (lower.contains("freq") || lower.contains("dur")) {
                return 4;
            } else {
                return 0;
            }
        }
        return 4;
    }

    public int getXAxisType() {
        return getAxisType(_pairedData);
    }

    /**
     * Known keywords get fixed labels, matched whole and ignoring case. Any other name takes its
     * units from the alias table, then from the raw y units, then from the parameter's units for
     * unit system 1. If the data has no y parameter either, the label ends in empty parentheses,
     * as in Temp ().
     */
    public String getYAxisName() {
        String param = _yparam;
        if (param.equalsIgnoreCase("Ecovalue")) {
            return "Ecovalue (value)";
        } else if (param.equalsIgnoreCase("Ecovalue Shift")) {
            return "Ecovalue Shift (%)";
        } else if (param.equalsIgnoreCase("Date")) {
            return "Date (days)";
        } else if (param.equalsIgnoreCase("Date Shift")) {
            return "Date Shift (days)";
        } else if (param.equalsIgnoreCase("Summation Shift")) {
            return "Ecovalue Shift (value)";
        } else if (param.equalsIgnoreCase("Summation")) {
            return "Ecovalue (value)";
        } else if (param.equalsIgnoreCase("Multivariate")) {
            return "Multivariate (value)";
        } else if (param.equalsIgnoreCase("Flow")) {
            return "Flow (%S)";
        } else if (param.equalsIgnoreCase("Stage")) {
            return "Stage (%S)";
        } else {
            String units = Units.getUnitsForAlias(this._pairedData.yunits);
            if (units == null) {
                units = this._pairedData.yunits;
            }
            if (units == null || units.isEmpty()) {

                if ((_pairedData.yparameter == null) || _pairedData.yparameter.isEmpty()) {
                    units = "";
                } else {
                    Parameter p = new Parameter(_pairedData.yparameter);
                    units = p.getUnitsStringForSystem(1);
                }
            }

            return _yparam + " (" + units + ")";

        }
    }

    /**
     * Only an x name of exactly freq or dur, ignoring case, gets the exceedance label; FREQ-FLOW
     * falls through to the base class.
     */
    @Override
    public String getXAxisName() {

        String param = _xparam;
        if ("freq".equalsIgnoreCase(param)) {
            return "Exceedance Probability (freq)";
        } else if ("dur".equalsIgnoreCase(param)) {
            return "Exceedance Probability (dur)";
        }
        return super.getXAxisName();
    }

    public G2dLineProperties getLineProperties() {
        return mRelationship.getLineProperties(mCurveIndex);
    }

    public void setLineProperties(G2dLineProperties lineProperties) {
        setLinePropertiesPrivate(lineProperties);
    }

    /**
     * Writes straight to the container at this curve's index and fires no event.
     */
    public void setLinePropertiesPrivate(G2dLineProperties lineProperties) {
        mRelationship.setLineProperties(mCurveIndex, lineProperties);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChange.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChange.removePropertyChangeListener(listener);
    }

    /**
     * Ignores events this object sent itself and events that are not
     * GlobalColorPropertyChangeEvent. The event's path is compared with this curve's full
     * pathname, D part included, ignoring case. On a match the new properties go into the
     * container and are fired again.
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
            DSSPathAndFilename thisPathName = mRelationship.getPathname(mCurveIndex);

            if (thisPathName == null) {
                return;
            }
            if (thisPathName.getPathname().equalsIgnoreCase(pathName)) {

                mRelationship.setLineProperties(mCurveIndex, (G2dLineProperties) evt.getNewValue());
                // The old value is null, so PropertyChangeSupport fires even when the new
                // properties equal the ones already stored.
                mPropertyChange.firePropertyChange("COLOR_CHANGE", null, evt.getNewValue());

            }
        }
    }
    
    /**
     * Hands out the data held by the base class, the same object given to setData.
     */
    @Override
    public Object getTabulateObject() {
        return _pairedData;
    }
}
