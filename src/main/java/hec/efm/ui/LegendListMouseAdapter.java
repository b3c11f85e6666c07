/*
 * Shows a one-entry popup menu on the legend list and opens an OK/Cancel dialog on the line
 * properties of the clicked curve. The clicked row is selected first. The edit goes through a copy
 * that reaches the item only when the dialog's OK is accepted.
 */
package hec.efm.ui;

import hec.efm.language.LanguageServiceManager;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dMarkerProperties;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The legend list's right-click menu: edits the line properties of the curve under the mouse.
 */
public class LegendListMouseAdapter extends MouseAdapter
{
    private final TimeSeriesDataPanel mPanel;

    public LegendListMouseAdapter(TimeSeriesDataPanel panel)
    {
        mPanel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        showPopup(e);
    }

    private void showPopup(MouseEvent e)
    {
        // Both press and release are checked because platforms differ in which of the two is the
        // popup trigger.
        if(!e.isPopupTrigger())
        {
            return;
        }
        JList list = (JList)e.getSource();
        int index = list.locationToIndex(e.getPoint());
        // locationToIndex gives the nearest row even for a click below the last one, so the click
        // must also lie inside that row's bounds.
        if(index < 0 || !list.getCellBounds(index, index).contains(e.getPoint()))
        {
            return;
        }
        list.setSelectedIndex(index);
        CheckBoxListItem item = (CheckBoxListItem)list.getModel().getElementAt(index);
        ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
        JPopupMenu menu = new JPopupMenu();
        JMenuItem edit = new JMenuItem(bundle.getString("00210"));
        edit.addActionListener((ae) -> editLineProperties(item));
        menu.add(edit);
        menu.show(list, e.getX(), e.getY());
    }

    /**
     * Opens the line properties dialog on a copy of the curve's line properties. OK stores the copy
     * in the container, which fires "LineProperties"; Cancel changes nothing.
     */
    void editLineProperties(CheckBoxListItem item)
    {
        ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
        G2dLineProperties lineProperties = item.getLineProperties();
        // An item that has no curve yet starts from default marker properties.
        G2dMarkerProperties copy = lineProperties == null ? new G2dMarkerProperties() : new G2dMarkerProperties(lineProperties);
        EfmLineMarkerPropertiesPanel panel = new EfmLineMarkerPropertiesPanel();
        panel.setData(copy);
        panel.fillPanel();
        Window owner = SwingUtilities.windowForComponent(mPanel);
        OkCancelDialog dialog = new OkCancelDialog(owner, bundle.getString("00211"), Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setDialogPanel(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.addActionListener((e) -> {
            if(e.getActionCommand().equals("CANCEL") || e.getActionCommand().equals("CLOSED"))
            {
                dialog.setVisible(false);
                return;
            }
            // When savePanel returns false, the dialog stays open and the item keeps its old
            // properties.
            if(panel.savePanel())
            {
                dialog.setVisible(false);
                item.setLineProperties(copy);
            }
        });
        dialog.setVisible(true);
    }
}
