package rma.swing;

import javax.swing.JPanel;

/**
 * Stand-in for rma.swing.DefaultJPanel: the base panel of editing forms.
 */
public class DefaultJPanel extends JPanel {

    public DefaultJPanel() {
    }
}
