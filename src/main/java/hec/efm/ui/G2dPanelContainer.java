package hec.efm.ui;

import hec.gfx2d.G2dPanel;

/**
 * A panel that holds a plot, so the window can swap the plots between the main and thumbnail
 * positions.
 */
public interface G2dPanelContainer
{
    G2dPanel getG2dPanel();

    /**
     * The flag applies at the next redraw: the viewport toolbar is hidden in the thumbnail position.
     */
    void setInThumbnailPosition( boolean b );
}
