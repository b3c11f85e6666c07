package hec.io;

/**
 * Stand-in for hec.io.PairedDataContainer: paired data, x ordinates with one or more curves of y
 * ordinates (yOrdinates[curve][ordinate]).
 */
public class PairedDataContainer extends DataContainer {

    public String xparameter = "";
    public String yparameter = "";
    public String xunits = "";
    public String yunits = "";
    public double[] xOrdinates = new double[0];
    public double[][] yOrdinates = new double[0][];
    public int numberOrdinates;
    public int numberCurves;
}
