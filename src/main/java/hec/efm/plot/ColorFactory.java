package hec.efm.plot;

import hec.gfx2d.G2dLineProperties;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DSSPathname;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives curves their default line styles: the colors of a fixed palette in turn, except that
 * paths which LinkedColorLookup links share the color of their group.
 */
public class ColorFactory {

    private static final Color[] PALETTE = {
        Color.BLUE, Color.RED, new Color(0, 150, 0), Color.MAGENTA, Color.ORANGE, Color.CYAN.darker(),
        Color.BLACK, new Color(128, 64, 0), Color.PINK.darker(), Color.GRAY
    };
    private static final LinkedColorLookup LINKED_COLORS = new LinkedColorLookup();
    private static int sNext = 0;

    /** One line style per path. */
    public static synchronized List<G2dLineProperties> getLineProperties(List<? extends DSSPathAndFilename> paths) {
        List<G2dLineProperties> list = new ArrayList<>();
        for (DSSPathAndFilename path : paths) {
            DSSPathname dssPath = new DSSPathname(path.pathname());
            Color color = LINKED_COLORS.lookupColor(dssPath);
            if (color == null) {
                color = PALETTE[sNext];
                sNext = (sNext + 1) % PALETTE.length;
                LINKED_COLORS.setColor(dssPath, color);
            }
            G2dLineProperties lineProperties = new G2dLineProperties();
            lineProperties.setLineColor(color);
            list.add(lineProperties);
        }
        return list;
    }

}
