package hec.efm.language;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.prefs.Preferences;

/**
 * Keeps the languages: the .properties files of the language folder (system property
 * "efm.languageDir", by default a folder under the user's home). English, the default, is shipped
 * in the jar and copied there on first use. The selected language is kept in java.util.prefs.
 */
public class LanguageServiceManager {

    /** Name of the shipped default language. */
    public static final String DEFAULT_LANGUAGE = "English";
    private static final String EXTENSION = ".properties";
    private static final String SELECTED_KEY = "SelectedLanguage";

    private static LanguageServiceManager sDefault;

    private final File mDirectory;
    private final Language mDefault;
    private final Map<String, Language> mLanguages = new LinkedHashMap<>();
    private Language mSelected;

    public static synchronized LanguageServiceManager getDefault() {
        if (sDefault == null) {
            sDefault = new LanguageServiceManager();
        }
        return sDefault;
    }

    private LanguageServiceManager() {
        mDirectory = new File(System.getProperty("efm.languageDir",
            new File(System.getProperty("user.home"), ".efm" + File.separator + "language").getPath()));
        mDefault = new Language(DEFAULT_LANGUAGE, new File(mDirectory, DEFAULT_LANGUAGE + EXTENSION), true);
        mLanguages.put(DEFAULT_LANGUAGE, mDefault);
        mSelected = mDefault;
        installDefault();
        try {
            selectLanguage(prefs().get(SELECTED_KEY, DEFAULT_LANGUAGE));
        } catch (IOException e) {
            mSelected = mDefault;
        }
    }

    /**
     * Copies the shipped English into the language folder, or adds to the copy there the keys
     * that a newer build ships.
     */
    private void installDefault() {
        File file = mDefault.getResourceFile();
        try {
            if (!file.isFile()) {
                mDirectory.mkdirs();
                try (InputStream in = shipped()) {
                    Files.copy(in, file.toPath());
                }
            }
            Map<String, String> texts = readTexts(file);
            Map<String, String> shippedTexts;
            try (InputStream in = shipped()) {
                shippedTexts = readTexts(in);
            }
            if (!texts.keySet().containsAll(shippedTexts.keySet())) {
                shippedTexts.forEach(texts::putIfAbsent);
                writeTexts(file, texts);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream shipped() {
        return LanguageServiceManager.class.getResourceAsStream(DEFAULT_LANGUAGE + EXTENSION);
    }

    private static Preferences prefs() {
        return Preferences.userNodeForPackage(LanguageServiceManager.class);
    }

    /** The default language first, then the other .properties files of the language folder. */
    public Set<Language> getLanguages() {
        Set<String> names = new TreeSet<>();
        names.add(DEFAULT_LANGUAGE);
        File[] files = mDirectory.listFiles((dir, name) -> name.endsWith(EXTENSION));
        if (files != null) {
            for (File f : files) {
                names.add(nameOf(f));
            }
        }
        mLanguages.keySet().retainAll(names);
        for (String name : names) {
            mLanguages.computeIfAbsent(name, n -> new Language(n, new File(mDirectory, n + EXTENSION), false));
        }
        return new LinkedHashSet<>(mLanguages.values());
    }

    public Language getSelectedLanguage() {
        return mSelected;
    }

    public Language getDefaultLanguage() {
        return mDefault;
    }

    /**
     * Selects the language of that name and keeps the choice.
     *
     * @throws IOException for an unknown name or a file that fails validation
     */
    public void selectLanguage(String name) throws IOException {
        Language language = find(name);
        validateLanguage(language);
        mSelected = language;
        prefs().put(SELECTED_KEY, name);
    }

    /**
     * @throws IOException when the language's file can't be read or lacks a key that the default
     *         language has
     */
    public void validateLanguage(Language language) throws IOException {
        File file = language.getResourceFile();
        Map<String, String> texts = readTexts(file);
        for (String key : readTexts(mDefault.getResourceFile()).keySet()) {
            if (!texts.containsKey(key)) {
                throw new IOException(text("00252", file.getAbsolutePath(), key));
            }
        }
    }

    /**
     * Validates the file and copies it into the language folder as a new language, named as the
     * file without ".properties".
     */
    public Language addLanguage(File file) throws IOException {
        String name = nameOf(file);
        if (getLanguages().stream().anyMatch(l -> l.getName().equals(name))) {
            throw new IOException(text("00253", name));
        }
        validateLanguage(new Language(name, file, false));
        Language language = new Language(name, new File(mDirectory, name + EXTENSION), false);
        Files.copy(file.toPath(), language.getResourceFile().toPath());
        mLanguages.put(name, language);
        return language;
    }

    /** Validates the file and copies it over the file of the language of that name. */
    public Language updateLanguage(String name, File file) throws IOException {
        Language language = find(name);
        validateLanguage(new Language(name, file, false));
        Files.copy(file.toPath(), language.getResourceFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        language.setValid(true);
        ResourceBundle.clearCache();
        return language;
    }

    /**
     * Deletes the language of that name; the default is selected if it was the selected one.
     *
     * @return the language selected now
     * @throws IOException for the default language or an unknown name
     */
    public Language removeLanguage(String name) throws IOException {
        Language language = find(name);
        if (language.isDefault()) {
            throw new IOException(text("00254"));
        }
        Files.deleteIfExists(language.getResourceFile().toPath());
        mLanguages.remove(name);
        if (language.equals(mSelected)) {
            mSelected = mDefault;
            prefs().put(SELECTED_KEY, DEFAULT_LANGUAGE);
        }
        return mSelected;
    }

    /** The language's texts by key. */
    public Map<String, String> getTexts(Language language) throws IOException {
        return readTexts(language.getResourceFile());
    }

    /** Writes the texts as the language's file (UTF-8, sorted by key). */
    public void saveTexts(Language language, Map<String, String> texts) throws IOException {
        writeTexts(language.getResourceFile(), texts);
        ResourceBundle.clearCache();
    }

    private Language find(String name) throws IOException {
        for (Language language : getLanguages()) {
            if (language.getName().equals(name)) {
                return language;
            }
        }
        throw new IOException(text("00250", name));
    }

    private String text(String key, Object... args) {
        ResourceBundle bundle = ResourceBundle.getBundle(mSelected.getResourceFile().getAbsolutePath());
        return MessageFormat.format(bundle.getString(key), args);
    }

    private static String nameOf(File file) {
        String name = file.getName();
        return name.endsWith(EXTENSION) ? name.substring(0, name.length() - EXTENSION.length()) : name;
    }

    private Map<String, String> readTexts(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return readTexts(in);
        } catch (IOException | IllegalArgumentException e) {
            throw new IOException(text("00251", file.getAbsolutePath()), e);
        }
    }

    private static Map<String, String> readTexts(InputStream in) throws IOException {
        PropertyResourceBundle bundle = new PropertyResourceBundle(in);
        Map<String, String> texts = new TreeMap<>();
        for (String key : bundle.keySet()) {
            texts.put(key, bundle.getString(key));
        }
        return texts;
    }

    private static void writeTexts(File file, Map<String, String> texts) throws IOException {
        try (BufferedWriter w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, String> e : new TreeMap<>(texts).entrySet()) {
                String value = e.getValue().replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
                w.write(e.getKey() + "=" + (value.startsWith(" ") ? "\\" : "") + value);
                w.newLine();
            }
        }
    }
}
