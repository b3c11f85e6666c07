package rma.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Stand-in for rma.swing.table.RmaColorRenderer: shows an Object[]{Color, name} item as a colour
 * swatch, with the name unless setRenderColorName(false).
 */
public class RmaColorRenderer extends JLabel implements ListCellRenderer {

    private boolean _renderColorName = true;

    public RmaColorRenderer() {
        setOpaque(true);
    }

    public void setRenderColorName(boolean renderColorName) {
        _renderColorName = renderColorName;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object[] item = value instanceof Object[] ? (Object[]) value : new Object[] { Color.white, "" };
        BufferedImage swatch = new BufferedImage(30, 12, BufferedImage.TYPE_INT_RGB);
        Graphics g = swatch.getGraphics();
        g.setColor((Color) item[0]);
        g.fillRect(0, 0, 30, 12);
        g.setColor(Color.black);
        g.drawRect(0, 0, 29, 11);
        g.dispose();
        setIcon(new ImageIcon(swatch));
        setText(_renderColorName ? String.valueOf(item[1]) : " ");
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return this;
    }
}
