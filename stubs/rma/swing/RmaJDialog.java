package rma.swing;

import javax.swing.JDialog;

/**
 * Stand-in for rma.swing.RmaJDialog: a JDialog that keeps the display unit system of dialogs
 * (1 = English, 2 = metric) in a static field.
 */
public class RmaJDialog extends JDialog
{
    private static int _unitSystem = 1;

    public static void setUnitSystem( int unitSystem )
    {
        _unitSystem = unitSystem;
    }
}
