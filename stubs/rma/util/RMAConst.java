package rma.util;

/**
 * Stand-in for rma.util.RMAConst: tells a real value from the markers of a missing one.
 */
public class RMAConst {

    /** False for Integer.MIN_VALUE, the value RMAIO.parseInt gives for text that is not a number. */
    public static boolean isValidValue(int value) {
        return value != Integer.MIN_VALUE;
    }

    /** False for NaN and the infinities. */
    public static boolean isValidValue(double value) {
        return Double.isFinite(value);
    }
}
