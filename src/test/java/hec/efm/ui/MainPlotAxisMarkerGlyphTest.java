/*
 * Paints marker glyphs into a white 500×100 image and reads pixels back to find where they drew.
 * The main-plot glyph must draw its line and fill only inside the chosen water years. The
 * thumbnail glyph must draw a band across the full width. The viewport helper maps the given world
 * ranges onto those 500×100 pixels, so a world value can be turned into an expected row.
 */
package hec.efm.ui;

import static org.junit.jupiter.api.Assertions.*;

import hec.efm.model.AxisMarkers;
import hec.efm.model.Project;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MainPlotAxisMarkerGlyphTest {

    /**
     * Opaque white reads as 0xFFFFFFFF from getRGB, which is -1 as an int.
     */
    static final int WHITE = -1, RED = Color.red.getRGB(), BLUE = Color.blue.getRGB();

    static BufferedImage draw(G2dGlyph glyph) {
        // Filled white first, so any pixel the glyph leaves alone reads as WHITE.
        BufferedImage img = new BufferedImage(500, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 500, 100);
        glyph.draw(g);
        return img;
    }

    /**
     * The x axis spans x0..x1 and the scale's axis 1 (y) spans y0..y1.
     */
    static Viewport viewport(double x0, double x1, double y0, double y1) {
        Viewport v = new Viewport();
        v.setSize(500, 100);
        v.getAxis("x1").setWorldExtents(x0, x1);
        v.getScale().getAxis(1).setWorldExtents(y0, y1);
        return v;
    }

    @Test
    void markerOnlyInsideChosenWaterYears() throws Exception {
        Project p = MarkerPlotObjectTest.sample();
        AxisMarkers am = p.getAxisMarkers().get(0); // red line at 2000
        am.setUseIndividualYears(true);
        // Span 2001-2001 covers water year 2001 alone; the list adds 2003, and the non-numeric
        // entry adds nothing.
        am.setSpanRange("2001-2001");
        am.setIndividualRangeList("2003, x");
        am.getMarkerProperties().setFillType(2);
        // The view runs from the start of water year 2000 to 01OCT2004, five water years.
        Viewport v = viewport(new HecTime("01OCT1999", "0000").value(), new HecTime("01OCT2004", "0000").value(), 0, 4000);
        MainPlotAxisMarkerGlyph glyph = new MainPlotAxisMarkerGlyph(v, new MainPlotMarkerPlotObject(p, "1", "1", "Flow"), v.getScale());

        BufferedImage img = draw(glyph);
        for (int wy = 2000; wy <= 2004; wy++) {
            // 01APR at noon lies mid water year, giving one sample column per year.
            int x = (int) v.getScale().xToPixel(new HecTime("01APR" + wy, "1200").value());
            boolean on = wy == 2001 || wy == 2003;
            // A line at 2000 on a 0..4000 axis sits halfway up the 100-row image, near row 49.
            assertEquals(on ? RED : WHITE, img.getRGB(x, 49), "WY" + wy);
            // With fill type 2, the bottom row under the line is expected to be blue.
            assertEquals(on ? BLUE : WHITE, img.getRGB(x, 99), "WY" + wy); // fill below
            assertEquals(WHITE, img.getRGB(x, 5));
        }
        am.setSpanRange("2002"); // no end: to the last water year in view
        img = draw(glyph);
        for (int wy = 2000; wy <= 2004; wy++) {
            int x = (int) v.getScale().xToPixel(new HecTime("01APR" + wy, "1200").value());
            assertEquals(wy >= 2002 ? RED : WHITE, img.getRGB(x, 49), "WY" + wy);
        }
        am.setUseIndividualYears(false); // every water year in view
        img = draw(glyph);
        // Columns 2 and 497, at both edges, show that every water year in view is drawn.
        assertEquals(RED, img.getRGB(2, 49));
        assertEquals(RED, img.getRGB(497, 49));
    }

    @Test
    void thumbnailMarkerIsABandAcrossThePlot() throws Exception {
        Project p = MarkerPlotObjectTest.sample();
        // A band from 1000 to 3000 on a 0..4000 axis has its edges near rows 75 and 25.
        AxisMarkers am = MarkerPlotObjectTest.marker(p, "thumbnail", "1", "1", 1000, 3000);
        am.getMarkerProperties().setLineColor(Color.red);
        am.getMarkerProperties().setFillType(1);
        Viewport v = viewport(0, 1, 0, 4000);
        BufferedImage img = draw(new ThumbnailPlotMarkerGlyph(v, new ThumbnailPlotMarkerObject(p, "1", "1", "Flow"), v.getScale()));
        for (int x : new int[] { 1, 498 }) {
            // Red at the band's edges (rows 24 and 74), blue inside it and above it (rows 50 and
            // 2), white below it (row 90), at both ends of the plot.
            assertArrayEquals(new int[] { BLUE, RED, BLUE, RED, WHITE },
                    new int[] { img.getRGB(x, 2), img.getRGB(x, 24), img.getRGB(x, 50), img.getRGB(x, 74), img.getRGB(x, 90) });
        }
    }
}
