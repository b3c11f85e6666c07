package rma.swing;

import javax.swing.JRadioButton;

/**
 * Stand-in for rma.swing.RmaJRadioButton: a radio button.
 */
public class RmaJRadioButton extends JRadioButton {

    public RmaJRadioButton(String text) {
        super(text);
    }
}
