package hec.geometry;

/**
 * Stand-in for hec.geometry.WorldRect: a rectangle in world coordinates, w/e the x minimum and
 * maximum, s/n the y minimum and maximum. Double.NEGATIVE_INFINITY in a field means "not set".
 */
public class WorldRect {

    public double n, s, e, w;

    public WorldRect() {
    }

    public WorldRect(WorldRect r) {
        this(r.w, r.n, r.e, r.s);
    }

    public WorldRect(double w, double n, double e, double s) {
        this.w = w;
        this.n = n;
        this.e = e;
        this.s = s;
    }

    public double width() {
        return e - w;
    }

    /** Grows this rectangle to the union with r; fields that are not set (not finite) are skipped. */
    public void grow(WorldRect r) {
        if (r == null) {
            return;
        }
        w = min(w, r.w);
        s = min(s, r.s);
        e = max(e, r.e);
        n = max(n, r.n);
    }

    private static double min(double a, double b) {
        return !Double.isFinite(a) ? b : !Double.isFinite(b) ? a : Math.min(a, b);
    }

    private static double max(double a, double b) {
        return !Double.isFinite(a) ? b : !Double.isFinite(b) ? a : Math.max(a, b);
    }
}
