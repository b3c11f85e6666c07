package rma.swing;

import javax.swing.JFrame;

/**
 * Stand-in for rma.swing.RmaJFrame: a JFrame that keeps the program's display unit system
 * (1 = English, 2 = metric) in a static field.
 */
public class RmaJFrame extends JFrame
{
    private static int _unitSystem = 1;

    public static void setUnitSystem( int unitSystem )
    {
        _unitSystem = unitSystem;
    }

    public static int getUnitSystem()
    {
        return _unitSystem;
    }
}
