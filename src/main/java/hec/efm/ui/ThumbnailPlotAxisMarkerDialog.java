package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;

import javax.swing.JFrame;

/**
 * Edits the axis markers of the thumbnail (frequency) plot.
 */
public class ThumbnailPlotAxisMarkerDialog extends EditAxisMarkerDialog
{
    public ThumbnailPlotAxisMarkerDialog( JFrame owner, boolean modal )
    {
        super( owner, modal, AxisMarkerAssignment.THUMBNAIL_PLOT, "00181" );
    }
}
