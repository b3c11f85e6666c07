package mil.army.usace.hec.metadata;

/**
 * Stand-in for mil.army.usace.hec.metadata.DataSetIllegalArgumentException: an unchecked
 * exception for a name that is not a known parameter.
 */
public class DataSetIllegalArgumentException extends IllegalArgumentException {

    public DataSetIllegalArgumentException(String message) {
        super(message);
    }
}
