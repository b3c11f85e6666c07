package hec.gfx2d;

import java.awt.Dimension;

/**
 * Stand-in for hec.gfx2d.PreferredSizeProvider: answers the preferred size of the G2dComponents it
 * is given to, so that several of them can share one size.
 */
public interface PreferredSizeProvider {

    Dimension getPreferredSize();
}
