/*
 * Tests the plot objects built from the Cottonwood relationship of the sample project's Existing
 * flow regime. Time-series and paired-data curves take their line styles from the relationship by
 * record index, so the tests check that the plot object and the relationship hold the same
 * G2dLineProperties instance. One test edits a temp copy of the text DSS file to put probabilities
 * at exactly 0 and 1. The last test sends global color events and checks which curves adopt the
 * style and which fire a change event.
 */
package hec.efm.plot;

import static org.junit.jupiter.api.Assertions.*;

import hec.efm.io.ProjectIO;
import hec.efm.model.Relationship;
import hec.gfx2d.G2dLineProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlotObjectTest {

    /**
     * Loads the sample project from the test classpath; the second test finds the DSS file beside
     * it with resolveSibling.
     */
    static File sample() throws Exception {
        return new File(PlotObjectTest.class.getResource("/sample/sample.efm").toURI());
    }

    /**
     * Reads the project fresh on each call, so no test sees model changes made by another.
     */
    static Relationship cottonwood(File efm) throws Exception {
        return new ProjectIO().readEfmProject(efm).getFlowRegime("Existing").getRelationship("Cottonwood");
    }

    @Test
    void timeSeriesGetClosingPointAndFactoryColors() throws Exception {
        Relationship r = cottonwood(sample());
        G2dLineProperties own = new G2dLineProperties();
        // Record 1 gets its own style before any plot object exists, so the check after the loop
        // can show that building the plot objects keeps it.
        r.setLineProperties(1, own);
        for (int i = 0; i < 4; i++) { // FLOW, STAGE, ECOVALUE, DATE
            TimeSeriesPlotObject tso = new TimeSeriesPlotObject(null, r, i, "Flow");
            int[] t = tso.getData().times;
            double last = tso.getData().values[t.length - 1];
            // Only indexes 2 and 3 (ECOVALUE, DATE) must end with an added point 1440 minutes (one
            // day) after the one before it, holding negative infinity.
            assertEquals(i >= 2, t[t.length - 1] - t[t.length - 2] == 1440 && last == Double.NEGATIVE_INFINITY);
            assertNotNull(tso.getLineProperties());
            // Plot object and relationship share one style instance, so a change made through
            // either shows in the other.
            assertSame(r.getLineProperties(i), tso.getLineProperties());
        }
        assertSame(own, r.getLineProperties(1));
        // Record 0 is repointed at another pathname, which the test expects to yield no loaded
        // data.
        r.getPathname(0).setPathname("/RIVER/COTTONWOOD/FLOW//1MON/NONE/");
        assertFalse(new TimeSeriesPlotObject(null, r, 0, "Flow").isDataLoaded());
    }

    @Test
    void pairedDataProbabilityInsideZeroOne(@TempDir Path dir) throws Exception {
        Files.copy(sample().toPath(), dir.resolve("sample.efm"));
        // Rewrites the copied DSS text so the first and last probability ordinates become exactly
        // 0 and 1.
        Files.writeString(dir.resolve("sample.dss"), Files.readString(sample().toPath().resolveSibling("sample.dss"))
                .replace("0.01 0.9", "0 0.9").replace("0.99 0.1", "1 0.1"));
        Relationship r = cottonwood(dir.resolve("sample.efm").toFile());

        PairedDataPlotObject eco = new PairedDataPlotObject(null, r, 7, "Ecovalue");
        // The edited 0 and 1 come back as 0.0001 and 0.9999, while the middle 0.5 is unchanged.
        assertArrayEquals(new double[] { 0.0001, 0.5, 0.9999 }, eco._pairedData.xOrdinates);
        assertEquals("Exceedance Probability (freq)", eco.getXAxisName());
        assertEquals("Ecovalue (value)", eco.getYAxisName());
        // The y axis name keeps the %S placeholder, to be filled with units later.
        assertEquals("Flow (%S)", new PairedDataPlotObject(null, r, 6, "Flow").getYAxisName());
        // Building the paired object leaves record 7 with a style.
        assertNotNull(r.getLineProperties(7));
    }

    @Test
    void globalColorChangeSetsMatchingCurve() throws Exception {
        Relationship r = cottonwood(sample());
        TimeSeriesPlotObject tso = new TimeSeriesPlotObject(null, r, 0, "Flow");
        PairedDataPlotObject pdo = new PairedDataPlotObject(null, r, 6, "Flow");
        List<Object> fired = new ArrayList<>();
        // Collects the new value of every event either plot object fires, so the final check can
        // count the matches.
        tso.addPropertyChangeListener(e -> fired.add(e.getNewValue()));
        pdo.addPropertyChangeListener(e -> fired.add(e.getNewValue()));
        G2dLineProperties lp = new G2dLineProperties();

        // the time series ignores the D part; paired data must match in full
        tso.propertyChange(new GlobalColorPropertyChangeEvent(this, "/river/cottonwood/flow/01JAN2000/1MON/EXISTING/", lp));
        // Another relationship's pathname with a null style: nothing may change and no event may
        // fire.
        tso.propertyChange(new GlobalColorPropertyChangeEvent(this, "/RIVER/WILLOW/FLOW//1MON/EXISTING/", null));
        // A filled D part makes this paired-data pathname miss, so record 6 keeps its old style.
        pdo.propertyChange(new GlobalColorPropertyChangeEvent(this, "/RIVER/COTTONWOOD/FREQ-FLOW/X//EXISTING/", lp));
        assertNotSame(lp, r.getLineProperties(6));
        pdo.propertyChange(new GlobalColorPropertyChangeEvent(this, "/RIVER/COTTONWOOD/FREQ-FLOW///EXISTING/", lp));
        assertSame(lp, r.getLineProperties(0));
        assertSame(lp, r.getLineProperties(6));
        // Exactly two events: one from the lower-case flow path with a D part, one from the exact
        // FREQ-FLOW match.
        assertEquals(List.of(lp, lp), fired);
    }
}
