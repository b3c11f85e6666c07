/*
 * Renders each list cell by reusing this one panel: getListCellRendererComponent copies the item's
 * check state, line style and text into the shared check box, label and mLineProperties field,
 * then returns the panel for Swing to paint. The sample panel reads mLineProperties while
 * painting, so it draws the style from the most recent call.
 */
package hec.efm.ui;

import hec.gfx2d.G2dLineProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Draws a legend entry: a check box, a short sample of the curve's line and the pathname.
 */
public class CheckBoxCellRenderer extends JPanel implements ListCellRenderer<Object>
{
    private final JCheckBox mCheckBox = new JCheckBox();
    private final JLabel mLabel = new JLabel();
    /**
     * Null leaves the sample blank.
     */
    private G2dLineProperties mLineProperties;

    public CheckBoxCellRenderer()
    {
        super(new BorderLayout(4, 0));
        JPanel sample = new JPanel()
        {
            @Override
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                if(mLineProperties != null && mLineProperties.drawLine())
                {
                    // A copy keeps the color and stroke from leaking into the graphics the caller
                    // keeps painting with.
                    Graphics2D g2 = (Graphics2D)g.create();
                    g2.setColor(mLineProperties.getLineColor());
                    g2.setStroke(mLineProperties.getStroke());
                    // At the preferred 30 by 10 size the line runs from x 2 to 28 at y 5.
                    g2.drawLine(2, getHeight() / 2, getWidth() - 2, getHeight() / 2);
                    g2.dispose();
                }
            }
        };
        sample.setOpaque(false);
        sample.setPreferredSize(new Dimension(30, 10));
        mCheckBox.setOpaque(false);
        JPanel west = new JPanel(new BorderLayout());
        west.setOpaque(false);
        west.add(mCheckBox, BorderLayout.WEST);
        west.add(sample, BorderLayout.CENTER);
        add(west, BorderLayout.WEST);
        add(mLabel, BorderLayout.CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
    {
        // Any value that is not a CheckBoxListItem throws ClassCastException.
        CheckBoxListItem item = (CheckBoxListItem)value;
        mCheckBox.setSelected(item.isSelected());
        mLineProperties = item.getLineProperties();
        mLabel.setText(item.toString());
        // The child panels are not opaque, so this background shows behind the check box and
        // sample.
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        mLabel.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return this;
    }
}
