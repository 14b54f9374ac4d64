/*
 * Lazily builds a single instance through the subclass's crate() and holds the object's lock so
 * that concurrent get() calls share it.
 */
package cn.dradaria.nbaccount;

public abstract class Singleton<T> {
    public T mInstance;

    public abstract T crate();

    public final T get() {
        synchronized (this) {
            if (mInstance == null) {
                mInstance = crate();
            }
            return mInstance;
        }
    }
}
