package hec.efm.util;

import java.util.prefs.Preferences;

/**
 * Node paths of the program's java.util.prefs settings.
 */
public class PreferenceConstants {

    private static final String ROOT = "/hec/efm";

    /** The node of the settings that belong to no project. */
    public static String getRoot() {
        return ROOT;
    }

    /**
     * The node of a project's settings; the suffix is the project name, optionally followed by
     * "/" and sub nodes. Empty names are left out and each name is cut to the length a node name
     * may have, so any suffix gives a valid path.
     */
    public static String getProjectRoot(String suffix) {
        StringBuilder path = new StringBuilder(ROOT).append("/projects");
        if (suffix != null) {
            for (String name : suffix.split("/")) {
                if (!name.isEmpty()) {
                    path.append('/').append(name.length() <= Preferences.MAX_NAME_LENGTH ? name : name.substring(0, Preferences.MAX_NAME_LENGTH));
                }
            }
        }
        return path.toString();
    }

}
