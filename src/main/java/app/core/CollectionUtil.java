package app.core;

import java.util.Arrays;
import java.util.HashSet;

public class CollectionUtil {

    public static <T> HashSet<T> newHashSet(T[] items) {
        return new HashSet<T>(Arrays.asList(items));
    }
}
