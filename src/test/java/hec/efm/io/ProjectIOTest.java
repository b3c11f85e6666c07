/*
 * Reads the sample project file and checks the model it builds. The checks cover the name, the DSS
 * file, flow regimes and relationships, record pathnames, a custom plot, a custom data type, and
 * one main-plot axis marker.
 */
package hec.efm.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProjectIOTest {

    static final File SAMPLE = new File("src/test/resources/sample/sample.efm");

    @Test
    void readsSampleProject() throws IOException {
        Project p = new ProjectIO().readEfmProject(SAMPLE);
        assertEquals("Sample", p.getName());
        // The DSS file is expected next to the project file, resolved against the project file's
        // directory.
        assertEquals(new File(SAMPLE.getAbsoluteFile().getParentFile(), "sample.dss"), p.getDSSFile());
        assertEquals("[Existing, Proposed]", p.getFlowRegimes().toString());
        FlowRegime existing = p.getFlowRegime("Existing");
        assertEquals("[Cottonwood, Willow]", existing.getRelationships().toString());
        // Willow is read in as inactive.
        assertFalse(existing.getRelationship("Willow").isActive());
        Relationship r = existing.getRelationship("Cottonwood");
        List<EfmDssPathAndFileName> paths = r.getPathnames(new AcceptAllFilter<>());
        assertEquals(8, paths.size());
        assertEquals("/RIVER/COTTONWOOD/FLOW//1MON/EXISTING/", r.getPathname(0).pathname());
        // The last record's file name resolves to the project's DSS file.
        assertEquals(p.getDSSFile(), new File(paths.get(7).filename()));
        assertEquals(3, p.getCustomPlot("Compare").getPathnames(new AcceptAllFilter<>()).size());
        // The first data type that passes the isCustom filter is expected to be Depth.
        assertEquals("Depth", p.getDataType(dt -> dt.isCustom()).get(0).getName());

        // Markers are looked up by plot, main key, sub key and parameter. Keys "1", "1" with
        // "Flow" give exactly one.
        List<AxisMarkerAssignment> markers = p.getAxisMarkerAssignments(AxisMarkerAssignment.MAIN_PLOT, "1", "1", "Flow");
        assertEquals(1, markers.size());
        AxisMarkers am = markers.get(0).getAxisMarker();
        assertEquals("Bankfull", am.getName());
        // The marker's y-axis maximum, colour and line width must match the file's values (2000,
        // red, 2).
        assertEquals(2000, am.getYAxisMaxValue());
        assertEquals(Color.RED, am.getMarkerProperties().getLineColor());
        assertEquals(2f, am.getMarkerProperties().getLineWidth());
        // A different main key with the same sub key and parameter gives no markers.
        assertEquals(0, p.getAxisMarkerAssignments(AxisMarkerAssignment.MAIN_PLOT, "2", "1", "Flow").size());
    }

}
