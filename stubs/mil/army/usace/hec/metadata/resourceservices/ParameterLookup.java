package mil.army.usace.hec.metadata.resourceservices;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;

/**
 * Stand-in for mil.army.usace.hec.metadata.resourceservices.ParameterLookup: parameter ids by name.
 */
public class ParameterLookup {

    /** The id of the named parameter's base parameter, or -1 when it is not a known one. */
    public static int getBaseParameterIndex(String name) {
        try {
            return name == null ? -1 : new Parameter(name).getParameterId();
        } catch (DataSetIllegalArgumentException e) {
            return -1;
        }
    }
}
