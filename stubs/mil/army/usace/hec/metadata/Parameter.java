package mil.army.usace.hec.metadata;

/**
 * Stand-in for mil.army.usace.hec.metadata.Parameter: the same parameters as hec.data.Parameter.
 */
public class Parameter extends hec.data.Parameter {

    public Parameter(String name) {
        super(name);
    }
}
