/*
 * Runs the add, update, remove and edit language actions against the shared language manager. Each
 * action's chooser and message methods are overridden to return a fixed language or file, so no
 * dialog opens. The tests check the manager's state, the text read back from the language file
 * under key 00091, and the property change events the action fires. Every language added is
 * removed again after each test.
 */
package hec.efm.language.ui;

import static hec.efm.language.LanguageServiceManagerTest.languageFile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import hec.efm.language.Language;
import hec.efm.language.LanguageServiceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LanguageActionsTest {

    /**
     * JUnit gives each test a new temporary directory for its language files.
     */
    @TempDir
    File dir;
    private final LanguageServiceManager lsm = LanguageServiceManager.getDefault();
    /**
     * Collects the property change events fired by the action under test, in the order they are
     * fired.
     */
    private final List<PropertyChangeEvent> events = new ArrayList<>();
    /**
     * Set only by the add action's showMessage override; it stays null while nothing is shown.
     */
    private String message;

    @AfterEach
    void backToDefault() throws IOException {
        for (Language l : lsm.getLanguages()) {
            if (!l.isDefault()) {
                lsm.removeLanguage(l.getName());
            }
        }
    }

    private <A extends LanguageAction> A listen(A action) {
        action.addPropertyChangeListener(events::add);
        return action;
    }

    private String label(Language l) {
        // The bundle is loaded by the resource file's absolute path, the same way
        // CancelableAction.bundle loads it, so the text comes from that file.
        return java.util.ResourceBundle.getBundle(l.getResourceFile().getAbsolutePath()).getString("00091");
    }

    private LanguageAction add(File file) {
        // The anonymous subclass returns the given file instead of asking the user, and records
        // any message instead of showing it.
        return listen(new AddLanguageAction(null) {
            @Override
            protected File chooseFile() {
                return file;
            }

            @Override
            protected void showMessage(String m) {
                message = m;
            }
        });
    }

    @Test
    void addSelectsTheNewLanguage() throws IOException {
        // The action is run with a null event.
        add(languageFile(dir, "Francais", "00091", "Langue :")).actionPerformed(null);
        Language selected = lsm.getSelectedLanguage();
        assertEquals("Francais", selected.getName());
        assertEquals("Langue :", label(selected));
        // The first event is LANGUAGE, and its new value is the language just added and selected.
        assertEquals("LANGUAGE", events.get(0).getPropertyName());
        assertEquals(selected, events.get(0).getNewValue());
    }

    @Test
    void addRefusesAFileMissingAKey() throws IOException {
        // A file without key 00005 must be refused. A message is shown, only the default stays,
        // English stays selected, and no event is fired.
        add(languageFile(dir, "Kurz", "00005", null)).actionPerformed(null);
        assertNotNull(message);
        assertEquals(1, lsm.getLanguages().size());
        assertEquals("English", lsm.getSelectedLanguage().getName());
        assertEquals(0, events.size());
    }

    @Test
    void updateReplacesTheFile() throws IOException {
        Language nl = lsm.addLanguage(languageFile(dir, "Nederlands", "00091", "Taal"));
        assertEquals("Taal", label(nl));
        // The update goes in a subdirectory because it has the same name, Nederlands.properties,
        // as the file already added from dir.
        File sub = new File(dir, "new");
        sub.mkdir();
        File update = languageFile(sub, "Nederlands", "00091", "Taal:");
        listen(new UpdateLanguageAction(null) {
            @Override
            protected Language chooseLanguage(List<Language> languages) {
                return nl;
            }

            @Override
            protected File chooseFile() {
                return update;
            }
        }).actionPerformed(null);
        // The same Language object now reads the updated text, so its resource file holds the
        // update's content.
        assertEquals("Taal:", label(nl));
        assertEquals(nl, events.get(0).getNewValue());
    }

    @Test
    void removeSelectsTheDefault() throws IOException {
        Language it = lsm.addLanguage(languageFile(dir, "Italiano", "00091", "Lingua:"));
        lsm.selectLanguage("Italiano");
        listen(new RemoveLanguageAction(null) {
            @Override
            protected Language chooseLanguage(List<Language> languages) {
                // Only non-default languages are offered for removal; here that is just Italiano.
                assertEquals(List.of(it), languages);
                return it;
            }
        }).actionPerformed(null);
        // The removed language's file is deleted. The default becomes the selected language and is
        // the new value of the REMOVE_LANGUAGE event.
        assertFalse(it.getResourceFile().exists());
        assertEquals(lsm.getDefaultLanguage(), lsm.getSelectedLanguage());
        assertEquals("REMOVE_LANGUAGE", events.get(0).getPropertyName());
        assertEquals(lsm.getDefaultLanguage(), events.get(0).getNewValue());
        // With only the default language left, a new remove action starts disabled.
        assertFalse(new RemoveLanguageAction(null).isEnabled());
    }

    @Test
    void editAndSave() throws IOException {
        Language sv = lsm.addLanguage(languageFile(dir, "Svenska", "00091", "Sprak:"));
        EditLanguageFileAction action = listen(new EditLanguageFileAction(null, sv));
        // Editor is an inner class, so it is built on the action. It gets the texts of sv, with
        // the key in column 0 and the text in column 1.
        EditLanguageFileAction.Editor editor = action.new Editor(lsm.getTexts(sv));
        for (int row = 0; row < editor.mTable.getRowCount(); row++) {
            if ("00091".equals(editor.mTable.getValueAt(row, 0))) {
                // The new text contains a non-ASCII letter, and label must read it back unchanged
                // after saving.
                editor.mTable.setValueAt("Språk:", row, 1);
            }
        }
        // Clicking Save writes the file and fires LANGUAGE.
        editor.mSave.doClick();
        assertEquals("Språk:", label(sv));
        assertEquals("LANGUAGE", events.get(0).getPropertyName());
        assertNull(message);
    }
}
