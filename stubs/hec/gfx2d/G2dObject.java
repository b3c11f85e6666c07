package hec.gfx2d;

/**
 * Stand-in for hec.gfx2d.G2dObject: anything a plot panel can show. Its axis names are both the
 * axis labels and the axes it goes on.
 */
public interface G2dObject {

    String getXAxisName();

    String getYAxisName();
}
