/*
 * Caches bitmaps by integer id in a concurrent map, so threads can add and read them without extra
 * locking.
 */
package graphics;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public class BitmapCacheManager {

    private ConcurrentHashMap<Integer, Bitmap> hashMap;

    public BitmapCacheManager() {
        hashMap = new ConcurrentHashMap<>();

    }

    public void addIfNotCached(int id, Bitmap bitmap) {
        // The first bitmap stored for an id wins, and later ones are ignored.
        hashMap.putIfAbsent(id, bitmap);
    }

    public Bitmap get(int id) {
        // Returns null for an id that was never added.
        return hashMap.containsKey(id) ? hashMap.get(id) : null;
    }

}
