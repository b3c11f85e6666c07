package hec.gfx2d;

import java.awt.Color;

/**
 * Stand-in for hec.gfx2d.G2dLineWidthRenderer: a list cell showing a line width (a Float item) as
 * its number and a solid line of that width in the renderer's colour.
 */
public class G2dLineWidthRenderer extends G2dLinePatternRenderer {

    public G2dLineWidthRenderer(Color color) {
        super(color);
    }
}
