/*
 * Caches bitmaps by integer key in a concurrent map. The first bitmap stored for a key stays,
 * later ones are ignored, and a missing key gives null.
 */
package au.com.welmetix.stemscommon.graphics

import android.graphics.Bitmap

import java.util.concurrent.ConcurrentHashMap

class BitmapCacheManager  {

    private val cache = ConcurrentHashMap<Int, Bitmap>()

    fun addIfNotCached(key: Int, bitmap: Bitmap) {
        cache.putIfAbsent(key, bitmap)
    }

    operator fun get(key: Int): Bitmap? {
        return if (!cache.containsKey(key)) null else cache[key]
    }
}
