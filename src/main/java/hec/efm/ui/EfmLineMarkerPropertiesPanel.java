/*
 * Edits the line and fill settings of a G2dMarkerProperties object through Swing controls and
 * shows a live preview of them. Callers pass the object to setData, call fillPanel to copy its
 * values into the controls, and call savePanel to write the controls back to it. Between those
 * calls, every control reports to actionPerformed, which enables or disables dependent controls
 * and repaints the preview. The preview and savePanel both read the combos' current selections, so
 * what the preview shows is what savePanel stores.
 */
package hec.efm.ui;

import hec.efm.language.LanguageServiceManager;
import hec.gfx2d.G2dLinePatternRenderer;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dLineWidthRenderer;
import hec.gfx2d.G2dMarkerProperties;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;

import rma.swing.DefaultJPanel;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.swing.table.RmaColorRenderer;
import rma.util.FillPatternFactory;

public class EfmLineMarkerPropertiesPanel extends DefaultJPanel implements ActionListener {
  /**
   * The base name is the absolute path of the selected language's resource file. This field must
   * stay first: the label and radio initializers below, including the getFillAboveRadioText call,
   * read it while the object is being built.
   */
  private ResourceBundle bundle = ResourceBundle
          .getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
  /**
   * Set by setData and read by fillPanel and savePanel; while it is null, both methods return
   * without doing anything.
   */
  G2dMarkerProperties _properties = null;

  public EfmLineMarkerPropertiesPanel() {

    this.setLayout(new GridBagLayout());
    Insets ins = this.getInsets();
    // Asks for a 430 by 270 content area plus whatever border insets the panel already has.
    this.setSize(ins.left + ins.right + 430, ins.top + ins.bottom + 270);
    this.setName(bundle.getString("00146"));

    lineStylePanel.add(lineNoneRadio, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    lineStylePanel.add(lineCustomRadio, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

    lineStylePanel.add(lineColorLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));

    lineStylePanel.add(lineColorCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

    lineStylePanel.add(lineStyleLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    lineStylePanel.add(lineStyleCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    lineStylePanel.add(lineWeightLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    lineStylePanel.add(lineWeightCombo, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

    lineStylePanel.add(lineFillNoneRadio, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));
    lineStylePanel.add(lineFillAboveRadio, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));
    lineStylePanel.add(lineFillBelowRadio, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));

    lineStylePanel.add(lineFillColorLabel, new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
    lineStylePanel.add(lineFillColorCombo, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    lineStylePanel.add(lineFillPatternCombo, new GridBagConstraints(1, 9, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    lineStylePanel.add(lineFillPatternLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));

    lineNoneRadio.setMargin(new Insets(0, 0, 0, 0));
    lineCustomRadio.setMargin(new Insets(0, 0, 0, 0));
    lineFillAboveRadio.setMargin(new Insets(0, 0, 0, 0));
    lineFillNoneRadio.setMargin(new Insets(0, 0, 0, 0));
    lineFillBelowRadio.setMargin(new Insets(0, 0, 0, 0));

    // Color items are two-element arrays holding a Color and a name. The Custom entry is added
    // before selectColorItem runs, so a color missing from the list is written into the last model
    // entry.
    lineColorCombo.addItem(lineCustomColor);
    selectColorItem(lineColorCombo, Color.blue);
    // The single-element array holding 50 is the solid-line entry. savePanel and the preview turn
    // it into a null dash pattern, and every other entry is passed to BasicStroke as a dash array.
    DefaultComboBoxModel comboModel = new DefaultComboBoxModel(new Object[] { new float[] { 50f },
            G2dLineProperties.DASH_STYLE_PATTERN, G2dLineProperties.DOT_STYLE_PATTERN,
            G2dLineProperties.DASHDOT_STYLE_PATTERN, G2dLineProperties.DASHDOTDOT_STYLE_PATTERN });
    lineStyleCombo.setModel(comboModel);
    lineStyleCombo.setRenderer(new G2dLinePatternRenderer(Color.blue));
    comboModel = new DefaultComboBoxModel(new Object[] { Float.valueOf(0.0F), Float.valueOf(1.0F), Float.valueOf(2.0F),
            Float.valueOf(3.0F), Float.valueOf(4.0F), Float.valueOf(5.0F), Float.valueOf(6.0F), Float.valueOf(7.0F),
            Float.valueOf(8.0F), Float.valueOf(9.0F), Float.valueOf(10.0F) });
    lineWeightCombo.setModel(comboModel);
    lineWeightCombo.setRenderer(new G2dLineWidthRenderer(Color.blue));

    ButtonGroup customRadio = new ButtonGroup();
    customRadio.add(lineNoneRadio);
    customRadio.add(lineCustomRadio);
    lineCustomRadio.setSelected(true);

    ButtonGroup fillRadioGroup = new ButtonGroup();
    fillRadioGroup.add(lineFillNoneRadio);
    fillRadioGroup.add(lineFillAboveRadio);
    fillRadioGroup.add(lineFillBelowRadio);
    lineFillNoneRadio.setSelected(true);
    // Fill None starts selected, so the fill color and pattern controls start disabled to match
    // it.
    enableFillComponents(false);

    lineFillColorCombo.addItem(fillCustomColor);
    lineFillColorCombo.setSelectedColor(Color.blue);
    // Each entry is an int fill-type code that FillPatternFactory turns into a paint. Code 0 is
    // treated as a plain color fill, and the list order is the order shown to the user.
    comboModel = new DefaultComboBoxModel(new Object[] { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2),
            Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(5), Integer.valueOf(6) });
    lineFillPatternCombo.setModel(comboModel);
    lineFillPatternCombo.setRenderer(new RptFillPatternRenderer());

    lineStylePanel.setBorder(new TitledBorder(bundle.getString("00147")));
    samplePanel.setBorder(new TitledBorder(bundle.getString("00148")));

    this.add(lineStylePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

    this.add(samplePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 25));

    // Listeners are added only after the initial selections are made above, so building the panel
    // does not run the change handlers.
    lineColorCombo.addActionListener(this);
    lineStyleCombo.addActionListener(this);
    lineWeightCombo.addActionListener(this);
    lineCustomRadio.addActionListener(this);
    lineNoneRadio.addActionListener(this);
    lineFillNoneRadio.addActionListener(this);
    lineFillAboveRadio.addActionListener(this);
    lineFillBelowRadio.addActionListener(this);
    lineFillColorCombo.addActionListener(this);
    lineFillPatternCombo.addActionListener(this);
    lineColorCombo.setModifiable(true);
    lineStyleCombo.setModifiable(true);
    lineWeightCombo.setModifiable(true);
    lineFillColorCombo.setModifiable(true);
    lineFillPatternCombo.setModifiable(true);
  }

  JPanel lineStylePanel = new JPanel(new GridBagLayout());
  RmaJComboBox lineStyleCombo = new RmaJComboBox();
  RmaJColorComboBox lineColorCombo = new RmaJColorComboBox();
  RmaJComboBox lineWeightCombo = new RmaJComboBox();
  JLabel lineStyleLabel = new JLabel(bundle.getString("00149"));
  JLabel lineColorLabel = new JLabel(bundle.getString("00150"));
  JLabel lineWeightLabel = new JLabel(bundle.getString("00151"));
  RmaJRadioButton lineCustomRadio = new RmaJRadioButton(bundle.getString("00152"));
  RmaJRadioButton lineNoneRadio = new RmaJRadioButton(bundle.getString("00153"));
  RmaJRadioButton lineFillAboveRadio = new RmaJRadioButton(getFillAboveRadioText());
  RmaJRadioButton lineFillBelowRadio = new RmaJRadioButton(getFillBelowRadioText());
  RmaJRadioButton lineFillNoneRadio = new RmaJRadioButton(bundle.getString("00154"));
  RmaJColorComboBox lineFillColorCombo = new RmaJColorComboBox();
  RmaJComboBox lineFillPatternCombo = new RmaJComboBox();
  JLabel lineFillColorLabel = new JLabel(bundle.getString("00155"));
  JLabel lineFillPatternLabel = new JLabel(bundle.getString("00156"));
  SamplePanel samplePanel = new SamplePanel();
  /**
   * Each Custom entry is a mutable array owned by its combo. The color dialogs overwrite slot 0 in
   * place, and the handlers recognise the entry by reference, not by equals.
   */
  Object[] lineCustomColor = { Color.white, "Custom" };
  Object[] fillCustomColor = { Color.white, "Custom" };

  class lineCustomColorOKListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // The dialog was opened from lineColorComboChanged. Writing into the array already in the
      // model updates the selected entry directly, so the combo only needs a repaint.
      lineCustomColor[0] = getColorChooser().getColor();
      lineColorCombo.repaint();
      repaint();
    }
  }

  // if a user changes the color from the color chooser dialog
  class lineFillCustomColorOKListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      fillCustomColor[0] = getColorChooser().getColor();
      repaint();
    }
  }

  /**
   * Hides both radios but keeps their selection, so savePanel still follows whichever of the two
   * is selected.
   */
  public void setCustomLineRadioOptionsVisible(boolean b) {
    this.lineNoneRadio.setVisible(b);
    this.lineCustomRadio.setVisible(b);
  }

  public String getFillAboveRadioText() {
    return bundle.getString("00023");
  }

  public String getFillBelowRadioText() {
    return bundle.getString("00024");
  }

  /**
   * setSelected fires no ActionEvent, so the controls are disabled here to match the no line
   * option.
   */
  public void clearPanel() {
    lineStyleCombo.setSelectedIndex(0);
    lineColorCombo.setSelectedColor(Color.blue);
    lineWeightCombo.setSelectedIndex(0);
    lineNoneRadio.setSelected(true);
    lineFillNoneRadio.setSelected(true);
    lineFillColorCombo.setSelectedColor(Color.blue);
    lineFillPatternCombo.setSelectedIndex(0);
    lineCustomComponentsEnabled(false);
  }

  /**
   * Dispatches on the event source by identity. A source that matches none of the branches is
   * ignored.
   */
  public void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    if (o == lineColorCombo)
      lineColorComboChanged();
    else if (o == lineStyleCombo)
      lineStyleComboChanged();
    else if (o == lineWeightCombo)
      lineWeightComboChanged();
    else if (o == lineCustomRadio)
      lineCustomComponentsEnabled(true);
    else if (o == lineNoneRadio)
      lineCustomComponentsEnabled(false);
    else if ((o == lineFillNoneRadio))
      enableFillComponents(false);
    else if ((o == lineFillAboveRadio) || (o == lineFillBelowRadio))
      enableFillComponents(true);
    else if (o == lineFillColorCombo)
      lineFillColorComboChanged();
    else if (o == lineFillPatternCombo)
      lineFillPatternComboChanged();
  }

  /**
   * Casts both color combos' renderers to RmaColorRenderer, so it throws if either combo has been
   * given a different renderer.
   */
  public void setRenderColorNames(boolean b) {
    ((RmaColorRenderer) lineColorCombo.getRenderer()).setRenderColorName(b);
    ((RmaColorRenderer) lineFillColorCombo.getRenderer()).setRenderColorName(b);
  }

  /**
   * Covers only the fill color and fill pattern controls; the fill radios themselves stay as they
   * are.
   */
  private void enableFillComponents(boolean enable) {
    lineFillColorCombo.setEnabled(enable);
    lineFillColorLabel.setEnabled(enable);
    lineFillPatternCombo.setEnabled(enable);
    lineFillPatternLabel.setEnabled(enable);
    samplePanel.repaint();
  }

  private void lineColorComboChanged() {
    Object item[] = (Object[]) lineColorCombo.getSelectedItem();
    if (item == null)
      return;
    // The chooser dialog is modal, so setVisible blocks until it closes. On OK the listener has
    // already stored the new color in item[0], and the renderer updates below use it. On Cancel,
    // item[0] keeps its previous color.
    if (item == lineCustomColor) {
      Dialog dlg = JColorChooser.createDialog(this, bundle.getString("00157"), true, getColorChooser(),
              new lineCustomColorOKListener(), null);
      dlg.setVisible(true);
    }
    ((G2dLineWidthRenderer) lineWeightCombo.getRenderer()).setColor((Color) item[0]);
    ((G2dLinePatternRenderer) lineStyleCombo.getRenderer()).setColor((Color) item[0]);
    lineStyleCombo.repaint();
    lineWeightCombo.repaint();
    samplePanel.repaint();
  }

  /**
   * Follows the same modal-dialog sequence as lineColorComboChanged, but it recolors only the fill
   * pattern renderer.
   */
  private void lineFillColorComboChanged() {
    Object item[] = (Object[]) lineFillColorCombo.getSelectedItem();
    if (item == null)
      return;

    // if a user changes the color from the color chooser dialog
    if (item == fillCustomColor) {
      Dialog dlg = JColorChooser.createDialog(this, bundle.getString("00157"), true, getColorChooser(),
              new lineFillCustomColorOKListener(), null);
      dlg.setVisible(true);
    }
    ((RptFillPatternRenderer) lineFillPatternCombo.getRenderer()).setColor((Color) item[0]);
    samplePanel.repaint();
  }

  private void lineFillPatternComboChanged() {
    samplePanel.repaint();
  }

  private void lineStyleComboChanged() {
    samplePanel.repaint();
  }

  private void lineWeightComboChanged() {
    samplePanel.repaint();
  }

  /**
   * Turning the line off disables the fill controls too, because the preview and savePanel ignore
   * fill whenever the Custom line radio is not selected.
   */
  private void lineCustomComponentsEnabled(boolean enabled) {
    lineStyleCombo.setEnabled(enabled);
    lineWeightCombo.setEnabled(enabled);
    lineColorCombo.setEnabled(enabled);
    lineColorLabel.setEnabled(enabled);
    lineWeightLabel.setEnabled(enabled);
    lineStyleLabel.setEnabled(enabled);
    lineFillNoneRadio.setEnabled(enabled);
    lineFillAboveRadio.setEnabled(enabled);
    lineFillBelowRadio.setEnabled(enabled);
    lineFillColorCombo.setEnabled(enabled);
    lineFillColorLabel.setEnabled(enabled);
    lineFillPatternLabel.setEnabled(enabled);
    lineFillPatternCombo.setEnabled(enabled);

    samplePanel.repaint();
  }

  /**
   * Stores the reference only. The controls change only when fillPanel runs, and the object
   * changes only when savePanel runs.
   */
  public void setData(G2dMarkerProperties prop) {
    _properties = prop;
  }

  public G2dMarkerProperties getData() {
    return _properties;
  }

  public void fillPanel() {
    if (_properties == null)
      return;

    // remove color combo action events
    // so selected color doesn't inherit
    // color combo color.
    lineColorCombo.removeActionListener(this);
    lineFillColorCombo.removeActionListener(this);

    // doClick is used instead of setSelected because it fires an ActionEvent, and that event lets
    // actionPerformed enable or disable the dependent controls.
    if (_properties.drawLine())
      (lineCustomRadio).doClick();
    else
      (lineNoneRadio).doClick();
    // Array items compare by identity, so a pattern is selected only when it is the same array
    // instance as a model entry. Otherwise the current selection stays. A null pattern selects the
    // first entry, the solid line.
    lineStyleCombo
            .setSelectedItem(_properties.getLinePattern() == null ? lineStyleCombo.getItemAt(0) : _properties.getLinePattern());
    // Selection is by equals, so the width is found only if it boxes to one of the listed values
    // from 0 to 10. The same applies to the fill code in the next line.
    lineWeightCombo.setSelectedItem(_properties.getLineWidth());
    lineFillPatternCombo.setSelectedItem(_properties.getFillPattern());
    selectColorItem(lineColorCombo, _properties.getLineColor());
    ((G2dLineWidthRenderer) lineWeightCombo.getRenderer()).setColor(_properties.getLineColor());
    ((G2dLinePatternRenderer) lineStyleCombo.getRenderer()).setColor(_properties.getLineColor());
    ((RptFillPatternRenderer) lineFillPatternCombo.getRenderer()).setColor(_properties.getFillColor());
    // Fill codes 0, 1 and 2 mean none, above and below, matching savePanel. Any other value leaves
    // the fill radios as they are.
    switch (_properties.getFillType()) {
    case 0:
      (lineFillNoneRadio).doClick();
      break;
    case 1:
      (lineFillAboveRadio).doClick();
      break;
    case 2:
      (lineFillBelowRadio).doClick();
      break;
    }
    selectColorItem(lineFillColorCombo, _properties.getFillColor());
    samplePanel.repaint();
    // Listeners are added back last, so later user changes to the color combos repaint the sample
    // and can open the chooser again.
    lineColorCombo.addActionListener(this);
    lineFillColorCombo.addActionListener(this);
  }

  /**
   * Searches for the first entry whose color equals c, and selects it. If no entry matches, the
   * loop ends on the last entry, whose color is replaced by c before that entry is selected. For
   * example, red not in the list recolors the last entry, which is Custom after the constructor,
   * to red.
   */
  private void selectColorItem(JComboBox combo, Color c) {
    boolean found = false;
    Object[] colorObj = null;
    DefaultComboBoxModel cm = (DefaultComboBoxModel) combo.getModel();
    for (int i = 0; i < combo.getItemCount(); i++) {
      colorObj = (Object[]) cm.getElementAt(i);
      if (((Color) colorObj[0]).equals(c)) {
        found = true;
        break;
      }
    }
    if (!found)
      colorObj[0] = c;
    combo.setSelectedItem(colorObj);
  }

  public void refresh() {

  }

  public boolean validatePanel() {
    return true;
  }

  /**
   * Returns true without doing anything when no properties are set. Otherwise it returns false
   * only if validatePanel fails.
   */
  public boolean savePanel() {
    if (_properties == null)
      return true;

    if (validatePanel() == false)
      return false;

    if (lineCustomRadio.isSelected()) {
      _properties.setDrawLine(lineCustomRadio.isSelected());
      float[] linePattern = (float[]) lineStyleCombo.getSelectedItem();
      // The {50f} entry maps back to null, so a solid line is stored as having no dash pattern.
      if (linePattern.length == 1 && linePattern[0] == 50f) // solid line
        linePattern = null;
      _properties.setLinePattern(linePattern);
      float lineThickness = ((Float) lineWeightCombo.getSelectedItem()).floatValue();
      _properties.setLineWidth(lineThickness);
      _properties.setLineColor((Color) ((Object[]) lineColorCombo.getSelectedItem())[0]);

      if (lineFillNoneRadio.isSelected())
        _properties.setFillType(0);
      else if (lineFillAboveRadio.isSelected())
        _properties.setFillType(1);
      else if (lineFillBelowRadio.isSelected())
        _properties.setFillType(2);

      _properties.setFillColor((Color) ((Object[]) lineFillColorCombo.getSelectedItem())[0]);
      _properties.setFillPattern(((Integer) lineFillPatternCombo.getSelectedItem()).intValue());
    } else {
      _properties.setDrawLine(false);
      _properties.setFillType(0);
    }
    return true;
  }

  /**
   * Draws from the combos' current selections, not from the properties object, so it previews
   * values that have not been saved. It draws nothing unless the Custom line radio is selected.
   */
  public class SamplePanel extends JPanel {
    SamplePanel() {
    }

    public void paint(Graphics g) {
      super.paint(g);
      Color lineColor = (Color) ((Object[]) lineColorCombo.getSelectedItem())[0];
      Color lineFColor = (Color) ((Object[]) lineFillColorCombo.getSelectedItem())[0];
      // line style
      float[] linePattern = (float[]) lineStyleCombo.getSelectedItem();
      if (linePattern.length == 1 && linePattern[0] == 50f) // solid line
        linePattern = null;
      float lineThickness = ((Float) lineWeightCombo.getSelectedItem()).floatValue();
      Dimension d = getSize();
      Color oldColor = g.getColor();
      Graphics2D g2d = (Graphics2D) g;

      if (lineCustomRadio.isSelected()) {
        // Here the fill code decides the drawing mode: 0 fills with the plain fill color, and any
        // other code fills with the factory's pattern paint at 50% alpha.
        int filltype = ((Integer) lineFillPatternCombo.getSelectedItem()).intValue();
        if (filltype == 0) {
          g2d.setColor(lineFColor);
          if (lineFillAboveRadio.isSelected())
            g2d.fillRect(5, 15, d.width - 10, d.height / 2 - 13);
          else if (lineFillBelowRadio.isSelected())
            g2d.fillRect(5, d.height / 2 + 2, d.width - 10, d.height / 2 - 10);
        } else {
          // The old composite and paint are saved and restored so that the 50% alpha does not
          // carry over into the line stroke drawn next.
          Composite oldac = g2d.getComposite();
          AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
          Paint op = g2d.getPaint();
          Paint tp = FillPatternFactory.createFillPattern(filltype, lineFColor);
          g2d.setPaint(tp);
          g2d.setComposite(ac);
          if (lineFillAboveRadio.isSelected())
            g2d.fillRect(5, 15, d.width - 10, d.height / 2 - 13);
          else if (lineFillBelowRadio.isSelected())
            g2d.fillRect(5, d.height / 2 + 2, d.width - 10, d.height / 2 - 10);
          g2d.setComposite(oldac);
          g2d.setPaint(op);
        }
        g2d.setColor(lineColor);
        Stroke oldStroke = g2d.getStroke();
        // Butt caps and miter joins with a miter limit of 10 and dash phase 0. A null pattern
        // gives a solid line of the chosen width.
        BasicStroke bs = new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, linePattern,
                0f);
        g2d.setStroke(bs);
        g2d.drawLine(5, d.height / 2 + 2, d.width - 5, d.height / 2 + 2);
        g2d.setStroke(oldStroke);
      }

      g.setColor(oldColor);
    }
  }

  public void setSamplePanelVisible(boolean b) {
    samplePanel.setVisible(b);
  }

  public boolean isSamplePanelVisible() {
    return samplePanel.isVisible();
  }

  private JColorChooser _colorChooser;

  /**
   * Created on first use and then shared by both color dialogs, so each dialog opens showing the
   * last color chosen in either one.
   */
  private JColorChooser getColorChooser() {
    if (_colorChooser == null)
      _colorChooser = new JColorChooser();
    return _colorChooser;
  }

  /**
   * Draws each fill-code row as a swatch of that pattern in the renderer's current color. One
   * label and one icon are reused for every row, so each call resets the icon's pattern and color
   * before returning.
   */
  public class RptFillPatternRenderer extends JLabel implements ListCellRenderer {
    protected Color _color = Color.blue;
    private FillIcon _icon = new FillIcon();
    private int _filltype;

    public RptFillPatternRenderer() {
      this.setOpaque(true);
      this.setIcon(_icon);
    }

    public RptFillPatternRenderer(int fillType, Color c) {
      this();
      // A null color keeps the default blue. setColor below also ignores null.
      _color = (c != null ? c : _color);
      _filltype = fillType;
    }

    public void setColor(Color c) {
      if (c == null)
        return;
      _color = c;
    }

    public void setFillIcon(FillIcon icon) {
      if (icon != null) {
        _icon = icon;
        setIcon(_icon);
      }
    }

    public void setFillPattern(int filltype) {
      _filltype = filltype;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
      // The list value must be an Integer fill code; anything else throws ClassCastException.
      _icon.setFillPattern(((Integer) value).intValue());
      _icon.setColor(_color);
      if (isSelected) {
        setForeground(list.getSelectionForeground());
        setBackground(list.getSelectionBackground());
      } else {
        setForeground(list.getForeground());
        setBackground(list.getBackground());
      }
      return this;
    }

    /**
     * getIconWidth and getIconHeight report the stored size, which defaults to 50 by 13.
     * paintIcon, however, sizes the swatch from the component it is painted on.
     */
    protected class FillIcon implements Icon {
      private Color _color;
      private int _fillType = 0;
      private int _w, _h;

      public FillIcon() {
        this(Color.blue, 50, 13);
      }

      public FillIcon(Color color) {
        this(color, 50, 13);
      }

      public FillIcon(Color color, int w, int h) {
        _color = color;
        _w = w;
        _h = h;
      }

      public void paintIcon(Component c, Graphics g, int x, int y) {
        g.getColor();
        Graphics2D g2d = (Graphics2D) g;
        Rectangle rectangleForCurrentValue = rectangleForCurrentValue(c);
        g2d.setColor(Color.black);
        // For a component 100 pixels wide with zero insets, the area is 99 wide. The outline is
        // drawn 97 wide, and the fill starts one pixel inside it and is 96 wide.
        g2d.drawRect(x, y, rectangleForCurrentValue.width - 2, rectangleForCurrentValue.height - 2);
        g2d.setColor(_color);
        g2d.setPaint(FillPatternFactory.createFillPattern(_fillType, _color));
        g2d.fillRect(x + 1, y + 1, rectangleForCurrentValue.width - 3, rectangleForCurrentValue.height - 3);
      }

      public Color getColor() {
        return _color;
      }

      public void setColor(Color color) {
        _color = color;
      }

      public void setFillPattern(int fillType) {
        _fillType = fillType;
      }

      public int getIconWidth() {
        return _w;
      }

      public int getIconHeight() {
        return _h;
      }

    }

    /**
     * Returns the component's size minus this renderer's insets and a 1-pixel allowance. That
     * allowance sits on the right for left-to-right orientation and on the left otherwise.
     */
    protected Rectangle rectangleForCurrentValue(Component comboBox) {
      int width = comboBox.getWidth();
      int height = comboBox.getHeight();
      Insets insets = this.getInsets();
      int buttonSize = 1;
      if (comboBox.getComponentOrientation().isLeftToRight()) {
        return new Rectangle(insets.left, insets.top, width - (insets.left + insets.right + buttonSize),
                height - (insets.top + insets.bottom));
      } else {
        return new Rectangle(insets.left + buttonSize, insets.top, width - (insets.left + insets.right + buttonSize),
                height - (insets.top + insets.bottom));
      }
    }
  }
}
