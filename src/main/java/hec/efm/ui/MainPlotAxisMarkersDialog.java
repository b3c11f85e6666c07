package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;

import javax.swing.JFrame;

/**
 * Edits the axis markers of the main (time series) plot.
 */
public class MainPlotAxisMarkersDialog extends EditAxisMarkerDialog
{
    public MainPlotAxisMarkersDialog( JFrame owner, boolean modal )
    {
        super( owner, modal, AxisMarkerAssignment.MAIN_PLOT, "00180" );
    }
}
