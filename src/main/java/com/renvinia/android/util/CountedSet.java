package com.renvinia.android.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A collection designed for holding objects in performing counting tasks. Non-thread safe.
 * <pre>
 *   CountedSet counter = new CountedSet();
 *   counter.add("car", 1);
 *   counter.add("car"); // returns true
 *   counter.add("car", 2); // returns 4
 *   counter.contains("car"); // returns true
 *   counter.get("car"); // returns 4
 *   counter.get("bike"); // returns 0, no NPE
 * </pre>
 */
public class CountedSet<C> extends HashMap<C, Integer> {

    private static final long serialVersionUID = 5092809703906258574L;

    public CountedSet() {
        super();
    }

    public CountedSet(Collection<? extends C> in) {
        this();
        addAll(in);
    }

    /**
     * Adds num to the count of c
     * @return the new count.
     */
    public int add(C c, int num) {
        if (num < 0) {
            throw new IllegalArgumentException("Negative value " + num);
        }
        // get returns 0 for an absent key, so a new key starts from zero.
        int count = get(c) + num;
        // Only reached when the key is absent and num is 0; nothing is stored, so add("bike", 0)
        // leaves no entry.
        if (count == 0) {
            return 0;
        }
        put(c, Integer.valueOf(count));
        return count;
    }

    /**
     * Convenience method to add( c, 1 )
     * @return true if the count is now > 1, false if not.
     */
    public boolean add(C c) {
        // The first add of a key yields count 1 and returns false; later adds return true.
        return add(c, 1) > 1;
    }

    public boolean addAll(Collection<? extends C> in) {
        // True only if every element reached a count above 1; an empty collection returns true.
        boolean allChanged = true;
        for (C c : in) {
            if (!add(c)) {
                allChanged = false;
            }
        }
        return allChanged;
    }

    public boolean contains(Object o) {
        return get(o) > 0;
    }

    public boolean containsAll(Collection<?> c) {
        // Checks keys only; counts are ignored.
        return keySet().containsAll(c);
    }

    @Override
    public Integer get(Object key) {
        Integer count = super.get(key);
        return count == null ? 0 : count;
    }

    public Iterator<C> iterator() {
        return keySet().iterator();
    }

    /**
     * Removing a key drops its whole count.
     */
    public boolean removeAll(Collection<?> c) {
        return keySet().removeAll(c);
    }

    public boolean retainAll(Collection<?> c) {
        return keySet().retainAll(c);
    }

    public Object[] toArray() {
        return keySet().toArray();
    }

    public <T> T[] toArray(T[] a) {
        return keySet().toArray(a);
    }

}
