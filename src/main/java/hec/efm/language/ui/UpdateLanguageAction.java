package hec.efm.language.ui;

import hec.efm.language.Language;
import hec.efm.language.LanguageServiceManager;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Replaces a chosen language's file with a chosen .properties file and selects that language;
 * fires "LANGUAGE" with the Language. A file that fails validation is refused with a message.
 */
public class UpdateLanguageAction extends LanguageAction {

    public UpdateLanguageAction(Window owner) {
        super(owner, "00241");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LanguageServiceManager lsm = LanguageServiceManager.getDefault();
        Language language = chooseLanguage(new ArrayList<>(lsm.getLanguages()));
        File file = language == null ? null : chooseFile();
        if (file == null) {
            return;
        }
        try {
            lsm.updateLanguage(language.getName(), file);
            lsm.selectLanguage(language.getName());
            firePropertyChange("LANGUAGE", null, language);
        } catch (IOException ex) {
            showMessage(ex.getMessage());
        }
    }
}
