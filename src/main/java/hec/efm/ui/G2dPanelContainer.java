package hec.efm.ui;

import hec.gfx2d.G2dPanel;

/**
 * A panel that holds a plot: hands out its G2dPanel and is told whether it sits in the thumbnail
 * position.
 */
public interface G2dPanelContainer
{
    G2dPanel getG2dPanel();

    /**
     * The flag applies at the next redraw: the viewport toolbar is hidden in the thumbnail position.
     */
    void setInThumbnailPosition( boolean b );
}
