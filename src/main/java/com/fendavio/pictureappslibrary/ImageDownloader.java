/*
 * Holds a JSON array of image entries loaded page by page, plus bitmap caches shared by all
 * instances. Calls to refreshImages, loadNewImages, loadNextPage and loadPreviousPage start list
 * tasks that receive this downloader. The loading and loaded flags gate further page requests. The
 * static helpers take the downloader as an argument, so code outside an instance can update its
 * list parameters and flags. Thumbnails are fetched with BitmapDownloadTask and looked up by image
 * index, first in the static LRU map and then in the soft-reference map filled by BitmapLruCache
 * on eviction.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImageDownloader
{
    /**
     * A HashSet, so adding the same listener twice has no effect.
     */
    HashSet<DownloadListener> listeners = new HashSet<DownloadListener>();

    /** Whether the list of images is currently being loaded from the server */
    boolean loading = false;
    /** Whether the entire list of images has been loaded on this session */
    boolean loaded = false;

    /**
     * Null until a list is present; count() treats null as zero, but hasImage and
     * getAdjacentContentIds dereference it directly.
     */
    JSONArray images;
    /**
     * Keeps only a weak reference to the last task started, so this field does not keep a finished
     * task alive.
     */
    WeakReference<AsyncTask<Object, Void, Boolean>> task;

    Context context;

    /**
     * The last list parameters; loadNextPage and loadPreviousPage reuse them, and setListParams
     * sets them.
     */
    String sortOrder;
    String filter;
    ImageListFilter listType;

    public int thumbWidth = 185;
    public int thumbHeight = 158;

    /**
     * LRU cache of bitmaps that are currently accessible through an ImageView.
     * Referenced bitmaps will not be garbage-collected before they are evicted.
     */
    final static HashMap<Integer, Bitmap> bitmapCache = new BitmapLruCache((int)Math.ceil(80 * 1/3d), 0.75f, true);
    /** Cache of bitmaps that have been evicted from the LRU cache. The JVM determines when to evict these. */
    final static ConcurrentHashMap<Integer, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<Integer, SoftReference<Bitmap>>(10);

    public ImageDownloader(final Context context)
    {
        super();
        this.context = context;
    }

    /**
     * Clears the loading flag so that loadNextPage or loadPreviousPage can start another page.
     */
    static void finishLoading(ImageDownloader downloader, boolean loading)
    {
        downloader.loading = false;
    }

    /**
     * Once set, page requests are refused until refreshImages or refreshImagesSecondary finds no
     * list, or loadNewImages runs, which both reset loaded to false.
     */
    static void markLoaded(ImageDownloader downloader, boolean loaded)
    {
        downloader.loaded = true;
    }

    public final void addListener(final DownloadListener listener)
    {
        listeners.add(listener);
    }

    public final void removeListener(DownloadListener listener)
    {
        listeners.remove(listener);
    }

    public final int count()
    {
        return images == null ? 0 : images.length();
    }

    public final boolean hasImage(int imageIndex)
    { return !images.isNull(imageIndex); }

    /**
     * Fetches from offset 0 only when no list is in memory; otherwise it replays completion to the
     * listeners, because no task will call them.
     */
    public final void refreshImages(int index, int total, String sortOrder, String filter, ImageListFilter listType)
    {
        if (images == null)
        {
            Log.i("ImageDownloader", "Reloading image list.");
            loaded = false;
            task = new WeakReference<AsyncTask<Object, Void, Boolean>>(new GetImageListTask(this, false, sortOrder, filter, listType, 0, total).execute());
        }
        else
        {
            Log.i("ImageDownloader", "Using old image list from memory.");

            // Strap on any existing listeners as there will be no more onPostExecute to follow
            if (!listeners.isEmpty())
            {
                // Each listener is told that loading stopped and that the data is complete and not
                // appended, mirroring a finished full load.
                for (DownloadListener listener : listeners)
                {
                    listener.onLoadingStateChanged(false);
                    listener.onDataChanged(false, true);
                }
            }
        }
    }

    /**
     * Same flow as refreshImages, but the fetch uses GetImageListTaskAlt.
     */
    public final void refreshImagesSecondary(int index, int total, String sortOrder, String filter, ImageListFilter listType)
    {
        if (images == null)
        {
            Log.i("ImageDownloader", "Reloading image list.");
            loaded = false;
            task = new WeakReference<AsyncTask<Object, Void, Boolean>>(new GetImageListTaskAlt(this, false, sortOrder, filter, listType, 0, total).execute());
        }
        else
        {
            Log.i("ImageDownloader", "Using old image list from memory.");

            // Strap on any existing listeners as there will be no more onPostExecute to follow
            if (!listeners.isEmpty())
            {
                for (DownloadListener listener : listeners)
                {
                    listener.onLoadingStateChanged(false);
                    listener.onDataChanged(false, true);
                }
            }
        }
    }

    public final void loadNewImages(String sortOrder, String filter, ImageListFilter listType)
    {
        Log.i("ImageDownloader", "Loading new image list.");
        loaded = false;

        // Always starts from offset 0 with a page of 180 entries, whether or not a list or a page
        // task already exists.
        task = new WeakReference<AsyncTask<Object, Void, Boolean>>(new ImageListTask(this, false, sortOrder, filter, listType, 0, 180).execute());
    }

    public final void loadNextPage()
    {
        // Requests are ignored while a page is in flight or after the whole list has loaded.
        if (loading || loaded) return;

        // The next page starts at the current count, so with 180 entries loaded it requests
        // entries 180 onward. Setting loading after execute is enough, because the task's
        // completion is delivered later on this same thread.
        task = new WeakReference<AsyncTask<Object, Void, Boolean>>(new ImageListTask2(this, true, sortOrder, filter, listType, count(), 180).execute());
        loading = true;
    }

    public final void loadPreviousPage()
    {

        if (loading || loaded) return;

        // Also uses count() as the offset, but the fetch goes through ImageListTaskAlt.
        task = new WeakReference<AsyncTask<Object, Void, Boolean>>(new ImageListTaskAlt(this, true, sortOrder, filter, listType, count(), 180).execute());
        loading = true;
    }

    public final int getContentId(int imageIndex)
    {
        if (hasImage(imageIndex))
        {
            try {
                // A missing or non-integer ContentID falls through to -1, the same result as an
                // empty slot.
                return images.getJSONObject(imageIndex).getInt("ContentID");
            } catch (JSONException e) {
                Log.e("ImageDownloader", "Couldn't retrieve ImageID of thumbnail", e);
            }
        }

        return -1;
    }

    public final String[] getAdjacentContentIds(int imageIndex)
    {
        // optJSONObject yields null outside the array, for example at index -1 when imageIndex is
        // 0, which becomes an empty string below.
        JSONObject prev = images.optJSONObject(imageIndex - 1);
        JSONObject next = images.optJSONObject(imageIndex + 1);

        return new String[]{
                prev != null ? prev.optString("ContentID") : "",
                next != null ? next.optString("ContentID") : "",
        };
    }

    public final void loadThumbnail(int imageIndex, ThumbnailAdapter thumbnailAdapter, int thumbnailSize)
    {
        // Skipped when a cached bitmap exists, including one still reachable through the soft
        // cache.
        if (getCachedBitmap(imageIndex) != null) return;

        if (!hasImage(imageIndex))
        {
            return;
        }

        String imageUrl;
        try {
            imageUrl = images.getJSONObject(imageIndex).getString("ThumbnailImageUrl");
        } catch (JSONException e) {
            Log.e("ImageDownloader", "Couldn't retrieve thumbnail URL for downloading", e);
            return;
        }

        BitmapDownloadTask task = new BitmapDownloadTask(this, thumbnailAdapter);
        // The argument order is URL, image index, then requested size.
        task.execute(imageUrl, imageIndex, thumbnailSize);
    }

    static void setListParams(ImageDownloader downloader, String sortOrder, String filter, ImageListFilter listType)
    {
        downloader.sortOrder = sortOrder;
        downloader.filter = filter;
        downloader.listType = listType;
    }

    /** Joins the given arrays into a single new array, in order. */
    static JSONArray concatArrays(ImageDownloader downloader, JSONArray[] arrays) throws JSONException
    {
        // Elements are appended array by array, so order is kept; an empty input gives an empty
        // array.
        JSONArray result = new JSONArray();
        for (JSONArray array : arrays)
        {
            for (int i = 0; i < array.length(); i++)
            {
                result.put(array.get(i));
            }
        }
        return result;
    }

    static void cacheBitmap(ImageDownloader downloader, int imageIndex, Bitmap bitmap)
    {
        if (bitmap != null)
        {
            // The cache is a LinkedHashMap in access order, and put can evict into softCache, so
            // every access goes through this lock.
            synchronized (bitmapCache)
            {
                bitmapCache.put(imageIndex, bitmap);
            }
        }
    }

    /**
     * Retrieve the bitmap associated with this imageIndex for display. May return null
     * if no bitmap associated with this index is cached.
     * @param imageIndex index for which to retrieve bitmap
     * @return The associated bitmap, or null.
     */
    public static Bitmap getCachedBitmap(int imageIndex)
    {
        // Reads lock too, because in access order get() also reorders entries.
        synchronized (bitmapCache)
        {
            if (bitmapCache.get(imageIndex) != null)
            {
                return bitmapCache.get(imageIndex);
            }
        }

        // softCache is a ConcurrentHashMap, so this fallback needs no lock.
        SoftReference<Bitmap> deadBitmapReference = softCache.get(imageIndex);
        if (deadBitmapReference != null)
        {
            if (deadBitmapReference.get() != null) return deadBitmapReference.get();
            else softCache.remove(imageIndex);
        }

        return null;
    }

    public static void clearCaches()
    {
        bitmapCache.clear();
        softCache.clear();
    }

}
