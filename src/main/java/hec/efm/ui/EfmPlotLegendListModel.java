package hec.efm.ui;

import javax.swing.DefaultListModel;

/**
 * The model of a legend list: one CheckBoxListItem per curve.
 */
public class EfmPlotLegendListModel extends DefaultListModel<CheckBoxListItem>
{
}
