/*
 * Checks which axis markers a marker plot object collects from the project's assignments. Each
 * assignment is matched on plot kind, flow-regime key, relationship key and parameter. The y
 * bounds come from the collected markers. Objects that already exist are notified when assignments
 * are added. The sample project has a single main-plot marker for keys 1/1, at 2000.
 */
package hec.efm.ui;

import static org.junit.jupiter.api.Assertions.*;

import hec.efm.io.ProjectIO;
import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.model.Project;
import hec.efm.util.Constants;
import hec.geometry.WorldRect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MarkerPlotObjectTest {

    static Project sample() throws Exception {
        return new ProjectIO().readEfmProject(new File(MarkerPlotObjectTest.class.getResource("/sample/sample.efm").toURI()));
    }

    /**
     * Assigns a new marker covering min..max to the given plot kind and keys, always for parameter
     * "Flow"; the marker is returned so tests can check identity.
     */
    static AxisMarkers marker(Project p, String plot, String mainKey, String subKey, double min, double max) {
        AxisMarkers am = new AxisMarkers();
        am.setYAxisMinValue(min);
        am.setYAxisMaxValue(max);
        p.addAxisMarkerAssignment(new AxisMarkerAssignment(am, plot, mainKey, subKey, "Flow"));
        return am;
    }

    @Test
    void boundsFromTheMarkersOfKeysWildcardsAndParameter() throws Exception {
        Project p = sample();
        WorldRect b = new MainPlotMarkerPlotObject(p, "1", "1", "Flow").getBounds();
        // The sample's single marker gives south and north of 2000, and west of negative infinity.
        assertArrayEquals(new double[] { 2000, 2000, Double.NEGATIVE_INFINITY }, new double[] { b.s, b.n, b.w });

        MarkerPlotObject other = new MainPlotMarkerPlotObject(p, "2", "2", "Flow");
        List<Object> heard = new ArrayList<>();
        // The 2/2 object already exists, so it has to hear the assignments added after it.
        other.addObserver((o, arg) -> heard.add(arg));
        AxisMarkers all = marker(p, "main", Constants.ALL_FLOW_REGIME_KEY, Constants.ALL_RELATIONSHIPS_KEY, 100, 3000);
        AxisMarkers thumb = marker(p, "thumbnail", "1", "1", 5, 6);
        // One "update data" notice per added assignment, the thumbnail one included.
        assertEquals(List.of("update data", "update data"), heard);
        // For keys 2/2 only the wildcard marker applies; the thumbnail one is for another plot
        // kind.
        assertEquals(List.of(all), markers(other));

        b = new MainPlotMarkerPlotObject(p, "1", "1", "Flow").getBounds();
        // Bounds for 1/1 now span 100 to 3000, the union of the line at 2000 and the wildcard's
        // range.
        assertArrayEquals(new double[] { 100, 3000 }, new double[] { b.s, b.n });
        // The ALL wildcards do not match the custom-plot key.
        assertEquals(List.of(), markers(new MainPlotMarkerPlotObject(p, Constants.CUSTOM_PLOT_KEY, "Compare", "Flow")));
        // With no marker for Stage, the bounds are null.
        assertNull(new MainPlotMarkerPlotObject(p, "1", "1", "Stage").getBounds());
        // Parameter matching ignores case: "flow" finds the thumbnail marker, and the main-plot
        // wildcard is left out.
        assertEquals(List.of(thumb), markers(new ThumbnailPlotMarkerObject(p, "1", "1", "flow")));
    }

    /**
     * The marker of each assignment the object holds, in the order it keeps them.
     */
    static List<AxisMarkers> markers(MarkerPlotObject mpo) {
        return mpo.getAxisMarkerAssignments().stream().map(AxisMarkerAssignment::getAxisMarker).toList();
    }
}
