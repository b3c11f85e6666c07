package hec.efm.language;

import java.io.File;

/**
 * A language: a .properties file of numbered texts in the language folder. Languages are equal
 * by name.
 */
public class Language {

    private final String mName;
    private final File mResourceFile;
    private final boolean mDefault;
    private boolean mValid = true;

    Language(String name, File resourceFile, boolean isDefault) {
        mName = name;
        mResourceFile = resourceFile;
        mDefault = isDefault;
    }

    public String getName() {
        return mName;
    }

    /** The language's .properties file. */
    public File getResourceFile() {
        return mResourceFile;
    }

    /** True for the shipped default language (English). */
    public boolean isDefault() {
        return mDefault;
    }

    public boolean isValid() {
        return mValid;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language && mName.equals(((Language) o).mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    @Override
    public String toString() {
        return mName;
    }
}
