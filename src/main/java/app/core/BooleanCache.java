/*
 * Keeps a map from int keys to boolean flags, shared through the lazily created getInstance
 * instance. Callers record flags with put or putIfPresent and read them with contains and get.
 */
package app.core;

import android.support.v4.util.ArrayMap;

public class BooleanCache {

    public ArrayMap<Integer,Boolean> flags;

    public static BooleanCache instance;

    public static BooleanCache getInstance(){
        if(instance == null){
            synchronized (BooleanCache.class){
                if(instance == null){
                    instance = new BooleanCache();
                    return instance;
                }
            }
        }
        return instance;
    }

    public BooleanCache(){
        flags =  new ArrayMap<>();
    }

    public void put(int key, boolean value){
        if(flags.containsKey(key)){
            flags.remove(key);
        }
        flags.put(key,value);
    }

    public void clear(){
        flags.clear();
    }

    public boolean get(int key){
        // Callers check contains first, because a missing key gives null, which cannot be unboxed
        // to boolean.
        return flags.get(key);
    }

    public boolean contains(int key){
        return flags.containsKey(key);
    }


    /**
     * A true value is always stored, but a false value only overwrites an existing key; e.g.
     * putIfPresent(5, false) on an empty map leaves key 5 absent.
     */
    public void putIfPresent(int chapterIndex, boolean b) {
        if(!b){
            if(!flags.containsKey(chapterIndex)){
              return;
            }
        }
        flags.put(chapterIndex,b);
    }
}
