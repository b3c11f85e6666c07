package hec.gfx2d;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Stand-in for hec.gfx2d.G2dComponent: a part of a plot panel (viewport, axis tics, axis label).
 * With a PreferredSizeProvider set, the provider answers getPreferredSize; getPreferredSizeLocal
 * is always the component's own size.
 */
public class G2dComponent extends JPanel {

    private PreferredSizeProvider _sizeProvider;

    public G2dComponent() {
        setOpaque(false);
    }

    public void setPreferredSizeProvider(PreferredSizeProvider provider) {
        _sizeProvider = provider;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        return _sizeProvider != null ? _sizeProvider.getPreferredSize() : getPreferredSizeLocal();
    }

    public Dimension getPreferredSizeLocal() {
        return super.getPreferredSize();
    }

    /** Opens the line style editor for the curves of a viewport. */
    public static class EditPropertyListener implements ActionListener {

        private final G2dComponent _component;

        public EditPropertyListener(G2dComponent component) {
            _component = component;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (_component instanceof Viewport) {
                G2dLinePropertiesDialog dialog = new G2dLinePropertiesDialog((Viewport) _component);
                dialog.setVisible(dialog.hasCurves());
            }
        }
    }
}
