package rma.util.lookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Stand-in for rma.util.lookup.Lookup: finds the implementations of a type registered in
 * META-INF/services, through java.util.ServiceLoader.
 */
public class Lookup {

    private static final Lookup DEFAULT = new Lookup();

    public static Lookup getDefault() {
        return DEFAULT;
    }

    /** New instances of every registered implementation, in registration order. */
    public <T> Collection<? extends T> lookupAll(Class<T> type) {
        List<T> all = new ArrayList<>();
        ServiceLoader.load(type).forEach(all::add);
        return all;
    }
}
