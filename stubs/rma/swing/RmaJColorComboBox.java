package rma.swing;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;

import rma.swing.table.RmaColorRenderer;

/**
 * Stand-in for rma.swing.RmaJColorComboBox: a combo of preset colours, each item an
 * Object[]{Color, name} of a DefaultComboBoxModel, shown by an RmaColorRenderer.
 */
public class RmaJColorComboBox extends RmaJComboBox {

    private static final Object[][] PRESETS = { { Color.black, "Black" }, { Color.blue, "Blue" },
            { Color.cyan, "Cyan" }, { Color.darkGray, "Dark Gray" }, { Color.gray, "Gray" },
            { Color.green, "Green" }, { Color.lightGray, "Light Gray" }, { Color.magenta, "Magenta" },
            { Color.orange, "Orange" }, { Color.pink, "Pink" }, { Color.red, "Red" }, { Color.white, "White" },
            { Color.yellow, "Yellow" } };

    public RmaJColorComboBox() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (Object[] preset : PRESETS) {
            model.addElement(preset.clone());
        }
        setModel(model);
        setRenderer(new RmaColorRenderer());
    }

    /** Selects the first item of that colour; nothing changes when there is none. */
    public void setSelectedColor(Color color) {
        for (int i = 0; i < getItemCount(); i++) {
            Object[] item = (Object[]) getItemAt(i);
            if (item[0].equals(color)) {
                setSelectedIndex(i);
                return;
            }
        }
    }
}
