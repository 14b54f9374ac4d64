/*
 * Orders PlayEventListeners by ascending getWeight(). getNextWeight hands out rising weights from
 * a shared static counter, starting at 2.
 */
package app.core;

import java.util.Comparator;

public class WeightComparator<I> implements Comparator<PlayEventListener> {

    public static int weightCounter = 1;

    public static int getNextWeight() {
        ++weightCounter;
        return weightCounter;
    }

    @Override
    public int compare(PlayEventListener o1, PlayEventListener o2) {
        return o1.getWeight() - o2.getWeight();
    }

}
