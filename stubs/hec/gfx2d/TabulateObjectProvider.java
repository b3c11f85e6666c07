package hec.gfx2d;

/**
 * Stand-in for hec.gfx2d.TabulateObjectProvider: a plot object that hands the table another object
 * (a data container) to show in its place.
 */
public interface TabulateObjectProvider {

    Object getTabulateObject();
}
