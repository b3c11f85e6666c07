package hec.data;

/**
 * Stand-in for hec.data.DataSetIllegalArgumentException: unchecked, and a kind of the metadata
 * exception so that both catch clauses see what Parameter throws.
 */
public class DataSetIllegalArgumentException extends mil.army.usace.hec.metadata.DataSetIllegalArgumentException {

    public DataSetIllegalArgumentException(String message) {
        super(message);
    }
}
