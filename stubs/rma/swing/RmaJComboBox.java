package rma.swing;

import javax.swing.JComboBox;

/**
 * Stand-in for rma.swing.RmaJComboBox: a combo box whose list opens only while it is modifiable
 * (the default).
 */
public class RmaJComboBox extends JComboBox {

    private boolean _modifiable = true;

    public RmaJComboBox() {
    }

    public void setModifiable(boolean modifiable) {
        _modifiable = modifiable;
    }

    @Override
    public void setPopupVisible(boolean visible) {
        super.setPopupVisible(visible && _modifiable);
    }
}
