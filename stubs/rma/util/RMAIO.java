package rma.util;

/**
 * Stand-in for rma.util.RMAIO: number parsing and file path helpers.
 */
public class RMAIO {

    /** The integer the trimmed text holds, or Integer.MIN_VALUE (not valid for RMAConst) if none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** "/a/b/proj.efm" gives "proj.efm". */
    public static String getFileFromPath(String path) {
        return path.substring(lastSeparator(path) + 1);
    }

    /** "/a/b/proj.efm" gives "/a/b", a bare file name "". */
    public static String getDirectoryFromPath(String path) {
        int i = lastSeparator(path);
        return i < 0 ? "" : path.substring(0, i);
    }

    /** "proj.efm" gives "proj". */
    public static String getFileNameNoExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > lastSeparator(fileName) ? fileName.substring(0, dot) : fileName;
    }

    private static int lastSeparator(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }
}
