package com.renvinia;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Compares with each added comparator in turn; the first that tells the two apart decides. Raw,
 * so that one chain serves lists of any element type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ComparatorChain implements Comparator {
    private final List<Comparator> comparators = new ArrayList<>();

    public void addComparator(Comparator comparator) {
        comparators.add(comparator);
    }

    @Override
    public int compare(Object o1, Object o2) {
        for (Comparator comparator : comparators) {
            int result = comparator.compare(o1, o2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
