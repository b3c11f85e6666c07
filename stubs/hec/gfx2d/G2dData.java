package hec.gfx2d;

import hec.data.Parameter;
import hec.geometry.WorldRect;
import hec.heclib.dss.HecDataConversion;
import hec.io.TimeSeriesContainer;

import java.util.Observable;

/**
 * Stand-in for hec.gfx2d.G2dData: plot data. Observers (the viewports that show it) redraw when it
 * calls notifyObservers("update data"). Flow and Stage values (by Y parameter id) are shown in the
 * panel's display unit system: toDisplay converts from the data's own units (yunits, or else the
 * parameter's units in the data's unit system).
 */
@SuppressWarnings("deprecation")
public abstract class G2dData extends Observable implements G2dObject {

    /** Units of the y values; null or empty when unknown. */
    protected String yunits;
    protected int _yParameterId = -1;
    protected int _unitSystem = 1;
    protected boolean _visible = true;

    private int _convSystem = -1;
    private double _convScale = 1, _convOffset = 0;

    public abstract WorldRect getBounds();

    public int getXAxisType() {
        return 0;
    }

    public int getYAxisType() {
        return 0;
    }

    public void load() {
    }

    public void unload() {
    }

    public String getName() {
        return getYAxisName();
    }

    public int getYParameterId() {
        return _yParameterId;
    }

    public void setYParameterId(int id) {
        _yParameterId = id;
        _convSystem = -1;
    }

    /** The unit system (1 English, 2 metric) of values that carry no units of their own. */
    public void setUnitSystem(int unitSystem) {
        _unitSystem = unitSystem;
        _convSystem = -1;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        _visible = visible;
    }

    /** A y value of this data in the given unit system (unchanged for all but Flow and Stage, or system 0). */
    public double toDisplay(double y, int unitSystem) {
        if (_convSystem != unitSystem) {
            prepareConversion(unitSystem);
        }
        return y * _convScale + _convOffset;
    }

    /** Conversions are linear: two values converted give the scale and offset. */
    private void prepareConversion(int unitSystem) {
        _convSystem = unitSystem;
        _convScale = 1;
        _convOffset = 0;
        String param = _yParameterId == Parameter.PARAMID_FLOW ? "Flow"
                : _yParameterId == Parameter.PARAMID_STAGE ? "Stage" : null;
        if (param == null || unitSystem <= 0) {
            return;
        }
        TimeSeriesContainer probe = new TimeSeriesContainer();
        probe.parameter = param;
        probe.units = yunits != null && !yunits.isEmpty() ? yunits
                : new Parameter(param).getUnitsStringForSystem(_unitSystem);
        probe.times = new int[] { 0, 1 };
        probe.values = new double[] { 0, 1 };
        probe.numberValues = 2;
        HecDataConversion.convertUnits(probe, unitSystem);
        _convOffset = probe.values[0];
        _convScale = probe.values[1] - probe.values[0];
    }

    /** Forgets the cached unit conversion, after the units changed. */
    protected void unitsChanged() {
        _convSystem = -1;
    }

    static int parameterId(String name) {
        try {
            return name == null ? -1 : new Parameter(name).getParameterId();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static double[] range(double[] values, double[] r) {
        for (int i = 0; values != null && i < values.length; i++) {
            if (Double.isFinite(values[i])) {
                r[0] = Double.isFinite(r[0]) ? Math.min(r[0], values[i]) : values[i];
                r[1] = Double.isFinite(r[1]) ? Math.max(r[1], values[i]) : values[i];
            }
        }
        return r;
    }
}
