package com.fendavio.pictureappslibrary;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Simple LRU cache with SoftReference backup. When eviction occurs, the evicted
 * Bitmap is placed into the backup cache.
 */
final class BitmapLruCache extends LinkedHashMap<Integer, Bitmap>
{
    /**
     * loadFactor and accessOrder are ignored: the map always uses 0.75 and access order, which
     * makes the eldest entry the least recently used.
     */
    BitmapLruCache(int initialCapacity, float loadFactor, boolean accessOrder)
    {
        super(initialCapacity, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Integer, Bitmap> eldest)
    {
        // Keeps at most 20 strong entries. Each evicted bitmap moves to softCache, where it stays
        // until the garbage collector clears it.
        if (size() > 20)
        {
            ImageDownloader.softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));

            return true;
        }
        else
        {
            return false;
        }
    }
}
