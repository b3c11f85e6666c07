package hec.efm.model.filters;

import java.util.function.Predicate;

/**
 * A filter that accepts every item.
 */
public class AcceptAllFilter<T> implements Predicate<T> {

    @Override
    public boolean test(T t) {
        return true;
    }

}
