/*
 * Caches one value per model, width and height in an access-ordered LinkedHashMap capped at the
 * size given. get and put are synchronized on the cache, so threads can share one instance.
 */
package model;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps up to size results by model, width and height, dropping the least recently used.
 */
public class ModelCache<A, B> {
    private final Map<Object, B> cache;

    public ModelCache(final int size) {
        // The true flag orders entries by access, so a get also refreshes an entry and the eldest
        // entry is the least recently used one.
        cache = new LinkedHashMap<Object, B>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, B> eldest) {
                // Checked after each put: with size 2, adding a third key evicts whichever of the
                // first two was read or written longest ago.
                return size() > size;
            }
        };
    }

    public synchronized B get(A model, int width, int height) {
        return cache.get(key(model, width, height));
    }

    public synchronized void put(A model, int width, int height, B value) {
        cache.put(key(model, width, height), value);
    }

    /**
     * The list's equals and hashCode combine all three parts in order, so (m, 100, 200) and (m,
     * 200, 100) are different keys.
     */
    private static Object key(Object model, int width, int height) {
        return Arrays.asList(model, width, height);
    }
}
