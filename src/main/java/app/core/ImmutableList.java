/*
 * Exposes its own copy of a list as a read-only random-access list: get, size and toArray use the
 * copy, and add, set and remove keep AbstractList's UnsupportedOperationException.
 */
package app.core;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * Simple immutable list backed by a copy of the given list.
 */
public final class ImmutableList<T> extends AbstractList<T> implements RandomAccess, Serializable {

    public final ArrayList<T> items;

    public ImmutableList(List<T> items) {
        // defensive copy
        this.items = new ArrayList<T>(items);
    }

    /**
     * Serialization writes Collections.unmodifiableList(items) in place of this object, so a
     * reader gets that wrapper type rather than ImmutableList.
     */
    private Object writeReplace() throws ObjectStreamException {
        return Collections.unmodifiableList(items);
    }

    @Override
    public T get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object[] toArray() {
        // Returns a new array from the backing ArrayList, so changes to the array don't reach the
        // list.
        return items.toArray();
    }
}
