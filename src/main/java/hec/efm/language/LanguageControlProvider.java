/*
 * Supplies a ResourceBundle.Control for bundle names that are absolute file paths, loading that
 * one file as a properties bundle with no locale variants and no fallback. For any other name it
 * returns null, so getBundle's normal lookup applies.
 */
package hec.efm.language;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.spi.ResourceBundleControlProvider;

/**
 * Lets {@code ResourceBundle.getBundle(<absolute path of a .properties file>)} load that file, as
 * every panel reads its labels so. Registered in META-INF/services.
 */
public class LanguageControlProvider implements ResourceBundleControlProvider {

    private static final ResourceBundle.Control FILE_CONTROL = new ResourceBundle.Control() {
        @Override
        public List<String> getFormats(String baseName) {
            // Properties is the only format, so newBundle is never asked for a class bundle.
            return FORMAT_PROPERTIES;
        }

        @Override
        public List<Locale> getCandidateLocales(String baseName, Locale locale) {
            // ROOT is the only candidate, so the file is tried once by its exact path, with no
            // locale-suffixed names.
            return List.of(Locale.ROOT);
        }

        @Override
        public Locale getFallbackLocale(String baseName, Locale locale) {
            // With no fallback locale, a missing file makes getBundle throw
            // MissingResourceException instead of retrying.
            return null;
        }

        @Override
        public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
                boolean reload) throws IOException {
            File file = new File(baseName);
            if (!file.isFile()) {
                // Returning null tells getBundle that no bundle exists in this format.
                return null;
            }
            try (InputStream in = Files.newInputStream(file.toPath())) {
                return new PropertyResourceBundle(in);
            }
        }
    };

    @Override
    public ResourceBundle.Control getControl(String baseName) {
        // A relative name gets null, which leaves the default Control in charge.
        return new File(baseName).isAbsolute() ? FILE_CONTROL : null;
    }
}
