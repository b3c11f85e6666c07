/*
 * Tests the plot object that stacks several time series of one relationship. It checks the bounds
 * the stack reports, the colors its glyph paints for each band, and the table the viewport
 * tabulates from it. The stack is built from two series of the sample Cottonwood relationship:
 * flow at index 0 and a summation at index 4 that takes both signs. The test derives the expected
 * bounds from the raw values instead of a fixed table.
 */
package hec.efm.ui;

import static org.junit.jupiter.api.Assertions.*;

import hec.dataTable.HecDataTableFrame;
import hec.efm.model.Relationship;
import hec.efm.plot.TimeSeriesPlotObject;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.Viewport;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class StackedPlotObjectTest {

    Relationship r;
    TimeSeriesPlotObject flow, sum; // sum has both signs

    /**
     * Each call reloads the sample and rebuilds both series, so every test gets its own
     * relationship r. The colors stored on r in one test cannot reach another.
     */
    StackedPlotObject stack() throws Exception {
        r = MarkerPlotObjectTest.sample().getFlowRegime("Existing").getRelationship("Cottonwood");
        flow = new TimeSeriesPlotObject(null, r, 0, "Flow");
        sum = new TimeSeriesPlotObject(null, r, 4, "Summation");
        // The list order sets the stacking order, and "Flow" is the data flag the stack is built
        // for.
        return new StackedPlotObject(List.of(flow, sum), "Flow");
    }

    @Test
    void stacksBoundsAndBands() throws Exception {
        StackedPlotObject spo = stack();
        double[] f = flow.getData().values, s = sum.getData().values;
        // Both limits start at 0, so the expected box always includes zero. Example: flow 10 and
        // summation −8 give top 10 and bottom −8.
        double top = 0, bottom = 0;
        int mixed = -1;
        for (int i = 0; i < f.length; i++) {
            // Only the positive part of the summation is piled on top of the flow. A negative
            // summation is drawn below zero instead.
            top = Math.max(top, f[i] + Math.max(s[i], 0));
            bottom = Math.min(bottom, s[i]);
            // Keeps the last index where the summation is below −5, a step where the negative band
            // is tall enough to sample.
            mixed = s[i] < -5 ? i : mixed;
        }
        WorldRect b = spo.getBounds();
        // West lies one interval before the first time, so the first step's bar begins inside the
        // box. East is the last time.
        assertArrayEquals(new double[] { top, bottom, flow.getData().times[0] - flow.getData().interval, flow.getData().times[f.length - 1] },
                new double[] { b.n, b.s, b.w, b.e }, 1e-9);

        // each series' band in the line color the legend stores: flow from zero up, the negative
        // summation below zero
        for (int i : new int[] { 0, 4 }) {
            G2dLineProperties lp = new G2dLineProperties();
            lp.setLineColor(i == 0 ? Color.red : Color.blue);
            // Line colors stored on the relationship by series index are the colors the glyph
            // paints the bands with.
            r.setLineProperties(i, lp);
        }
        Viewport v = MainPlotAxisMarkerGlyphTest.viewport(b.w, b.e, -20, 20);
        BufferedImage img = MainPlotAxisMarkerGlyphTest.draw(new StackedPlotGlyph(v, spo, v.getScale()));
        // The pixel column one day, 1440 minutes, before the chosen step's time, inside that
        // step's bar.
        int x = (int) v.getScale().xToPixel(flow.getData().times[mixed] - 1440);
        assertEquals(Color.red.getRGB(), img.getRGB(x, (int) v.getScale().yToPixel(10)));
        assertEquals(Color.blue.getRGB(), img.getRGB(x, (int) v.getScale().yToPixel(s[mixed] / 2)));
        // Below the negative band the image stays opaque white, which getRGB reports as −1.
        assertEquals(-1, img.getRGB(x, (int) v.getScale().yToPixel(s[mixed] - 3)));
    }

    @Test
    void tabulatesTheSeriesNotTheStacks() throws Exception {
        StackedPlotObject spo = stack();
        JFrame frame = new JFrame();
        EfmViewport v = new EfmViewport();
        frame.add(v);
        v.getGlyphVector().add(new StackedPlotGlyph(v, spo, v.getScale()));
        // tabulatePlot opens a visible HecDataTableFrame, found below among all frames.
        v.tabulatePlot();
        JFrame table = (JFrame) Arrays.stream(Frame.getFrames())
                .filter(w -> w instanceof HecDataTableFrame && w.isVisible()).findFirst().orElseThrow();
        JTable t = (JTable) ((JScrollPane) table.getContentPane().getComponent(0)).getViewport().getView();
        assertEquals(flow.getData().times.length, t.getRowCount());
        assertEquals(3, t.getColumnCount()); // time, flow, summation
        // Column 1 holds the raw flow values, not the stacked sums.
        assertEquals(flow.getData().values[0], t.getValueAt(0, 1));
        table.dispose();
        frame.dispose();
    }
}
