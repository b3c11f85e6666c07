package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the library's curve property editor: picks a curve of a viewport and, on OK, hands
 * a copy of its line properties (fill kept) with the edited style (drawn, colour, width, pattern) to
 * the data set's setLineProperties.
 */
class G2dLinePropertiesDialog extends JDialog {

    private static final float[][] PATTERNS = { { 50f }, G2dLineProperties.DASH_STYLE_PATTERN,
            G2dLineProperties.DOT_STYLE_PATTERN, G2dLineProperties.DASHDOT_STYLE_PATTERN,
            G2dLineProperties.DASHDOTDOT_STYLE_PATTERN };

    private final List<G2dData> _curves = new ArrayList<>();
    private final JComboBox<String> _curve = new JComboBox<>();
    private final JCheckBox _draw = new JCheckBox("Draw line");
    private final JButton _color = new JButton("Color...");
    private final JComboBox<Float> _width = new JComboBox<>(new Float[] { 0f, 1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f });
    private final JComboBox<float[]> _pattern = new JComboBox<>(PATTERNS);

    G2dLinePropertiesDialog(Viewport viewport) {
        super(SwingUtilities.getWindowAncestor(viewport), "Curve Properties", ModalityType.MODELESS);
        for (G2dGlyph glyph : viewport.getGlyphVector()) {
            if (glyph.getG2dObject() instanceof TimeSeriesDataSet || glyph.getG2dObject() instanceof PairedDataSet) {
                _curves.add((G2dData) glyph.getG2dObject());
                _curve.addItem(((G2dData) glyph.getG2dObject()).getName());
            }
        }
        _width.setRenderer(new G2dLineWidthRenderer(Color.black));
        _pattern.setRenderer(new G2dLinePatternRenderer(Color.black));
        _color.addActionListener(e -> {
            Color c = JColorChooser.showDialog(this, "Line Color", _color.getBackground());
            _color.setBackground(c == null ? _color.getBackground() : c);
        });
        _curve.addActionListener(e -> load());
        JPanel form = new JPanel(new GridLayout(0, 2, 6, 6));
        for (Object o : new Object[] { "Curve", _curve, _draw, "", "Color", _color, "Width", _width, "Style", _pattern }) {
            form.add(o instanceof String ? new JLabel((String) o) : (java.awt.Component) o);
        }
        JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            apply();
            viewport.setDirty();
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        load();
        pack();
        setLocationRelativeTo(viewport);
    }

    boolean hasCurves() {
        return !_curves.isEmpty();
    }

    private G2dLineProperties get() {
        G2dData d = _curves.get(_curve.getSelectedIndex());
        return d instanceof TimeSeriesDataSet ? ((TimeSeriesDataSet) d).getLineProperties()
                : ((PairedDataSet) d).getLineProperties();
    }

    private void load() {
        if (_curve.getSelectedIndex() < 0) {
            return;
        }
        G2dLineProperties p = get() == null ? new G2dLineProperties() : get();
        _draw.setSelected(p.drawLine());
        _color.setBackground(p.getLineColor() == null ? Color.black : p.getLineColor());
        _width.setSelectedItem((float) Math.round(p.getLineWidth()));
        _pattern.setSelectedIndex(0);
        for (int k = 1; k < PATTERNS.length; k++) {
            _pattern.setSelectedIndex(Arrays.equals(PATTERNS[k], p.getLinePattern()) ? k : _pattern.getSelectedIndex());
        }
    }

    private void apply() {
        if (_curve.getSelectedIndex() < 0) {
            return;
        }
        G2dLineProperties p = get() == null ? new G2dLineProperties() : new G2dMarkerProperties(get());
        p.setDrawLine(_draw.isSelected());
        p.setLineColor(_color.getBackground());
        p.setLineWidth((Float) _width.getSelectedItem());
        p.setLinePattern(_pattern.getSelectedIndex() == 0 ? null : PATTERNS[_pattern.getSelectedIndex()]);
        G2dData d = _curves.get(_curve.getSelectedIndex());
        if (d instanceof TimeSeriesDataSet) {
            ((TimeSeriesDataSet) d).setLineProperties(p);
        } else {
            ((PairedDataSet) d).setLineProperties(p);
        }
    }
}
