package rma.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Stand-in for rma.util.FillPatternFactory: fill paints by pattern code. 0 is the plain colour;
 * 1 horizontal lines, 2 vertical lines, 3 diagonal lines up, 4 diagonal lines down, 5 a square
 * cross-hatch, 6 a diagonal cross-hatch, all in the colour on a clear ground.
 */
public class FillPatternFactory {

    public static Paint createFillPattern(int code, Color color) {
        Color c = color == null ? Color.black : color;
        if (code <= 0 || code > 6) {
            return c;
        }
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        if (code == 1 || code == 5) {
            g.drawLine(0, 3, 7, 3);
        }
        if (code == 2 || code == 5) {
            g.drawLine(3, 0, 3, 7);
        }
        if (code == 3 || code == 6) {
            g.drawLine(0, 7, 7, 0);
        }
        if (code == 4 || code == 6) {
            g.drawLine(0, 0, 7, 7);
        }
        g.dispose();
        return new TexturePaint(img, new Rectangle(0, 0, 8, 8));
    }
}
