package hec.efm.language.ui;

import hec.efm.language.Language;
import hec.efm.language.LanguageServiceManager;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes a chosen language other than the default; fires "REMOVE_LANGUAGE" with the language
 * selected afterwards (the default, if the removed one was selected). Disabled when there is
 * nothing to remove.
 */
public class RemoveLanguageAction extends LanguageAction {

    public RemoveLanguageAction(Window owner) {
        super(owner, "00242");
        setEnabled(!removable().isEmpty());
    }

    private static List<Language> removable() {
        List<Language> languages = new ArrayList<>(LanguageServiceManager.getDefault().getLanguages());
        languages.removeIf(Language::isDefault);
        return languages;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<Language> languages = removable();
        Language language = languages.isEmpty() ? null : chooseLanguage(languages);
        if (language == null) {
            return;
        }
        try {
            Language selected = LanguageServiceManager.getDefault().removeLanguage(language.getName());
            firePropertyChange("REMOVE_LANGUAGE", null, selected);
        } catch (IOException ex) {
            showMessage(ex.getMessage());
        }
    }
}
