/*
 * Tests the language manager singleton's refusals. Selecting or removing an unknown name throws
 * IOException, and removing the default language throws while keeping its file. languageFile
 * builds language files for these and other tests.
 */
package hec.efm.language;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class LanguageServiceManagerTest {

    /**
     * getDefault returns a shared instance, so each test removes what it added.
     */
    private final LanguageServiceManager lsm = LanguageServiceManager.getDefault();

    /** Writes name.properties into dir: the default language's texts, key set to text (dropped when text is null). */
    public static File languageFile(File dir, String name, String key, String text) throws IOException {
        // Every line of the default language's file starting with key= is dropped. The line
        // key=text is then appended unless text is null, which gives a file missing that key.
        List<String> lines = Files.readAllLines(LanguageServiceManager.getDefault().getDefaultLanguage().getResourceFile().toPath(),
            StandardCharsets.UTF_8).stream().filter(l -> !l.startsWith(key + "=")).collect(Collectors.toList());
        if (text != null) {
            lines.add(key + "=" + text);
        }
        return Files.write(new File(dir, name + ".properties").toPath(), lines, StandardCharsets.UTF_8).toFile();
    }

    @AfterEach
    void backToDefault() throws IOException {
        // Each non-default language is removed after each test, so no added language carries over
        // to the next test.
        for (Language l : lsm.getLanguages()) {
            if (!l.isDefault()) {
                lsm.removeLanguage(l.getName());
            }
        }
    }

    @Test
    void unknownNameIsRefused() {
        // Both select and remove refuse a name the manager does not know.
        assertThrows(IOException.class, () -> lsm.selectLanguage("Klingon"));
        assertThrows(IOException.class, () -> lsm.removeLanguage("Klingon"));
    }

    @Test
    void removingTheDefaultIsRefused() {
        assertThrows(IOException.class, () -> lsm.removeLanguage("English"));
        // After the refused removal, the default language's resource file must still be on disk.
        assertTrue(lsm.getDefaultLanguage().getResourceFile().isFile());
    }
}
