package hec.gfx2d;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Stand-in for hec.gfx2d.G2dDialog: the pop-up plot, a window holding its own G2dPanel.
 */
public class G2dDialog extends JDialog {

    protected final G2dPanel _plotpanel = new G2dPanel();

    public G2dDialog(Window owner, String title) {
        super(owner, title, ModalityType.MODELESS);
        getContentPane().add(_plotpanel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(640, 420);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                _plotpanel.clearPanel();
            }
        });
    }

    public G2dPanel getPlotpanel() {
        return _plotpanel;
    }
}
