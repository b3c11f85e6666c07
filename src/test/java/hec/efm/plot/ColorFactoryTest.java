/*
 * Checks that ColorFactory.getLineProperties colors paths by site and parameter: a time series and
 * its FREQ- record of the same parameter share a color, and another parameter at the same site
 * gets a different one.
 */
package hec.efm.plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import hec.efm.model.EfmDssPathAndFileName;
import hec.gfx2d.G2dLineProperties;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ColorFactoryTest {

    /**
     * Wraps a bare pathname in a path object; only the pathname is set.
     */
    static EfmDssPathAndFileName path(String pathname) {
        EfmDssPathAndFileName p = new EfmDssPathAndFileName();
        p.setPathname(pathname);
        return p;
    }

    @Test
    void linkedPathsShareOneColor() {
        List<EfmDssPathAndFileName> paths = new ArrayList<>();
        paths.add(path("/LINK/SITE/ECOVALUE//1MON/A/"));
        paths.add(path("/LINK/SITE/FLOW//1MON/A/"));
        paths.add(path("/LINK/SITE/FREQ-ECOVALUE///A/"));
        List<G2dLineProperties> styles = ColorFactory.getLineProperties(paths);

        // ECOVALUE and FREQ-ECOVALUE differ only by the FREQ- prefix and their time parts, so they
        // must match, while FLOW at the same site must not.
        assertEquals(styles.get(0).getLineColor(), styles.get(2).getLineColor());
        assertNotEquals(styles.get(0).getLineColor(), styles.get(1).getLineColor());
    }

}
