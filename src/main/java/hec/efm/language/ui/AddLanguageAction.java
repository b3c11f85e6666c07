package hec.efm.language.ui;

import hec.efm.language.Language;
import hec.efm.language.LanguageServiceManager;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

/**
 * Adds a language from a chosen .properties file and selects it; fires "LANGUAGE" with the new
 * Language. A file that fails validation is refused with a message.
 */
public class AddLanguageAction extends LanguageAction {

    public AddLanguageAction(Window owner) {
        super(owner, "00240");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File file = chooseFile();
        if (file == null) {
            return;
        }
        LanguageServiceManager lsm = LanguageServiceManager.getDefault();
        try {
            Language language = lsm.addLanguage(file);
            lsm.selectLanguage(language.getName());
            firePropertyChange("LANGUAGE", null, language);
        } catch (IOException ex) {
            showMessage(ex.getMessage());
        }
    }
}
