/*
 * Round-trips a marker style through EfmLineMarkerPropertiesPanel. setData names the object that
 * fillPanel reads and savePanel writes, so calling setData, fillPanel, setData, savePanel copies
 * one object into another. The test covers line pattern, width, a color with no preset, fill
 * settings, a solid line, and the line switched off.
 */
package hec.efm.ui;

import static org.junit.jupiter.api.Assertions.*;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dMarkerProperties;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class EfmLineMarkerPropertiesPanelTest {

    @Test
    void fillPanelThenSavePanelKeepsTheStyle() {
        G2dMarkerProperties in = new G2dMarkerProperties();
        in.setLinePattern(G2dLineProperties.DASHDOT_STYLE_PATTERN);
        in.setLineWidth(3f);
        in.setLineColor(new Color(10, 20, 30)); // no preset: goes into the custom entry
        in.setFillType(2);
        in.setFillColor(Color.red);
        in.setFillPattern(4);
        EfmLineMarkerPropertiesPanel panel = new EfmLineMarkerPropertiesPanel();
        // The source object must be set before fillPanel, and the target set before savePanel.
        panel.setData(in);
        panel.fillPanel();

        G2dMarkerProperties out = new G2dMarkerProperties();
        panel.setData(out);
        assertTrue(panel.savePanel());
        // The saved pattern is the very constant array, not an equal copy.
        assertSame(G2dLineProperties.DASHDOT_STYLE_PATTERN, out.getLinePattern());
        assertEquals(3f, out.getLineWidth());
        assertEquals(new Color(10, 20, 30), out.getLineColor());
        assertEquals(2, out.getFillType());
        assertEquals(Color.red, out.getFillColor());
        assertEquals(4, out.getFillPattern());

        // a solid line after the dashed one
        in.setLinePattern(null);
        panel.setData(in);
        panel.fillPanel();
        panel.setData(out);
        panel.savePanel();
        // A null pattern stands for a solid line.
        assertNull(out.getLinePattern());

        // no line saves no fill; the first style entry is a solid line, saved as null
        in.setDrawLine(false);
        panel.setData(in);
        panel.fillPanel();
        panel.setData(out);
        panel.savePanel();
        assertFalse(out.drawLine());
        // With the line off, the saved fill type is 0 whatever the source held.
        assertEquals(0, out.getFillType());
        // Choosing the custom line radio and the first style entry turns the line back on with a
        // solid pattern.
        panel.lineCustomRadio.doClick();
        panel.lineStyleCombo.setSelectedIndex(0);
        panel.savePanel();
        assertTrue(out.drawLine());
        assertNull(out.getLinePattern());
    }
}
