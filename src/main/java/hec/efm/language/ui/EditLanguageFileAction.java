/*
 * Lets the user edit one language's texts in a modal table dialog. Each run reads the texts fresh
 * through LanguageServiceManager.getTexts and shows one row per key. Save commits any open cell
 * edit, collects the rows into a map, writes it with saveTexts, closes the dialog, and only then
 * fires "LANGUAGE" on the action.
 */
package hec.efm.language.ui;

import hec.efm.language.Language;
import hec.efm.language.LanguageServiceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Opens a dialog to edit a language file's texts key by key; saving writes the file and fires
 * "LANGUAGE" with the Language.
 */
public class EditLanguageFileAction extends LanguageAction {

    private final Language mLanguage;

    public EditLanguageFileAction(Window owner, Language language) {
        super(owner, "00243");
        // The action stays bound to this one language for its lifetime.
        mLanguage = language;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // If the texts can't be read, a message is shown and no dialog opens.
            new Editor(LanguageServiceManager.getDefault().getTexts(mLanguage)).setVisible(true);
        } catch (IOException ex) {
            showMessage(ex.getMessage());
        }
    }

    /** The edit dialog: a table of key and text, only the texts editable. */
    class Editor extends JDialog {

        final JTable mTable;
        final JButton mSave;

        Editor(Map<String, String> texts) {
            // The dialog is application-modal, so setVisible in actionPerformed blocks until the
            // dialog is disposed.
            super(mOwner, mLanguage.getName(), ModalityType.APPLICATION_MODAL);
            ResourceBundle bundle = bundle();
            // Column headers and button labels come from the selected language, not from the one
            // being edited.
            DefaultTableModel model = new DefaultTableModel(new Object[] {bundle.getString("00246"), bundle.getString("00247")}, 0) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    // Only column 1 (the text) is editable. Keys stay as read, which save relies
                    // on when it turns each row back into a key.
                    return column == 1;
                }
            };
            // Rows follow the map's order; readTexts returns a TreeMap, so rows are sorted by key.
            texts.forEach((key, text) -> model.addRow(new Object[] {key, text}));
            mTable = new JTable(model);
            mSave = new JButton(bundle.getString("00248"));
            mSave.addActionListener(e -> save());
            JButton cancel = new JButton(bundle.getString("00249"));
            cancel.addActionListener(e -> dispose());
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(mSave);
            buttons.add(cancel);
            add(new JScrollPane(mTable), BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(mOwner);
        }

        private void save() {
            if (mTable.isEditing()) {
                // An edit still open in a cell has not reached the model yet; without stopping it,
                // the typed text would be left out of the saved file.
                mTable.getCellEditor().stopCellEditing();
            }
            Map<String, String> texts = new TreeMap<>();
            for (int row = 0; row < mTable.getRowCount(); row++) {
                texts.put((String) mTable.getValueAt(row, 0), String.valueOf(mTable.getValueAt(row, 1)));
            }
            try {
                LanguageServiceManager.getDefault().saveTexts(mLanguage, texts);
            } catch (IOException ex) {
                // On a failed write the dialog stays open with the edits and no event is fired.
                showMessage(ex.getMessage());
                return;
            }
            dispose();
            // The event is fired on the outer action, so the action's own listeners get it, and
            // only after a successful save.
            EditLanguageFileAction.this.firePropertyChange("LANGUAGE", null, mLanguage);
        }
    }
}
