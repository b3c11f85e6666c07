/*
 * Keeps a paired data container and takes the plot name, y units and y parameter id from it;
 * bounds span the x ordinates and every curve's y ordinates, or are null without x ordinates.
 */
package hec.gfx2d;

import hec.geometry.WorldRect;
import hec.io.PairedDataContainer;

/**
 * Stand-in for hec.gfx2d.PairedDataSet: paired data curves (x = xOrdinates, y = each curve of
 * yOrdinates), named by the container's full name.
 */
public class PairedDataSet extends G2dData {

    public PairedDataContainer _pairedData;
    public String name;
    protected G2dLineProperties _lineProperties = new G2dLineProperties();

    public PairedDataSet(PairedDataContainer pd) {
        read(pd);
    }

    /** Keeps pd; takes its name, y units and y parameter id. */
    public void setData(PairedDataContainer pd) {
        read(pd);
    }

    private void read(PairedDataContainer pd) {
        _pairedData = pd;
        if (pd == null) {
            return;
        }
        name = pd.fullName;
        yunits = pd.yunits;
        _yParameterId = parameterId(pd.yparameter);
        unitsChanged();
    }

    /** null when there are no ordinates. */
    @Override
    public WorldRect getBounds() {
        if (_pairedData == null || _pairedData.xOrdinates == null || _pairedData.xOrdinates.length == 0) {
            return null;
        }
        double[] x = range(_pairedData.xOrdinates, new double[] { Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY });
        double[] y = { Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
        for (int c = 0; _pairedData.yOrdinates != null && c < _pairedData.yOrdinates.length; c++) {
            range(_pairedData.yOrdinates[c], y);
        }
        return new WorldRect(x[0], y[1], x[1], y[0]);
    }

    @Override
    public String getXAxisName() {
        return label(_pairedData == null ? null : _pairedData.xparameter, _pairedData == null ? null : _pairedData.xunits);
    }

    @Override
    public String getYAxisName() {
        return label(_pairedData == null ? null : _pairedData.yparameter, yunits);
    }

    private static String label(String param, String units) {
        String p = param == null ? "" : param;
        return units == null || units.isEmpty() ? p : p + " (" + units + ")";
    }

    @Override
    public String getName() {
        return name;
    }

    public G2dLineProperties getLineProperties() {
        return _lineProperties;
    }

    public void setLineProperties(G2dLineProperties lineProperties) {
        _lineProperties = lineProperties;
    }
}
