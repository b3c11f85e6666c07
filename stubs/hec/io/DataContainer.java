package hec.io;

/**
 * Stand-in for hec.io.DataContainer: what every DSS record holds, its pathname and its file.
 */
public class DataContainer {

    /** The record's DSS pathname. */
    public String fullName;
    /** The DSS file the record belongs to. */
    public String fileName;
}
