package hec.efm.language.ui;

import hec.efm.language.Language;
import hec.efm.language.LanguageServiceManager;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The common part of the language menu's actions: their owner window and the questions they ask.
 */
abstract class LanguageAction extends AbstractAction {

    protected final Window mOwner;

    LanguageAction(Window owner, String nameKey) {
        super(bundle().getString(nameKey));
        mOwner = owner;
    }

    static ResourceBundle bundle() {
        return ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
    }

    /** Asks for a .properties file; null when cancelled. */
    protected File chooseFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(bundle().getString("00244"), "properties"));
        return chooser.showOpenDialog(mOwner) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /** Asks for one of the languages; null when cancelled. */
    protected Language chooseLanguage(List<Language> languages) {
        return (Language) JOptionPane.showInputDialog(mOwner, bundle().getString("00245"), (String) getValue(NAME),
            JOptionPane.QUESTION_MESSAGE, null, languages.toArray(), languages.get(0));
    }

    protected void showMessage(String message) {
        JOptionPane.showMessageDialog(mOwner, message, (String) getValue(NAME), JOptionPane.WARNING_MESSAGE);
    }
}
