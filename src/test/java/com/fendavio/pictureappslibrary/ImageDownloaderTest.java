/*
 * Tests ImageDownloader's list handling without any activity. Each test starts the feed's loads
 * and records every listener callback as a string, so the order and the appended and loaded flags
 * of the events can be checked whole. The loaders test runs each paging task class directly
 * against a seeded list, covering merge against replace and the parameters the request sent.
 */
package com.fendavio.pictureappslibrary;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list rules of ImageDownloader against the stub backend: paging, merging, superseded loads. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Built per test instance, so each test starts with an empty list and no task.
     */
    ImageDownloader feed = new ImageDownloader(app);
    List<String> heard = new ArrayList<>();

    @Before
    public void host() {
        TestHost.setup(app);
        // Events are recorded as "loading <appending>" and "data <appended> <loaded>" in arrival
        // order.
        feed.addListener(new DownloadListener() {
            public void onDataChanged(boolean appended, boolean loaded) { heard.add("data " + appended + " " + loaded); }
            public void onLoadingStateChanged(boolean appending) { heard.add("loading " + appending); }
        });
    }

    @Test
    public void nextPagesAppendUntilAnEmptyPageEndsTheList() {
        feed.loadNewImages("recent", "All", ImageListFilter.ALL);
        TestHost.idle();
        int first = feed.getContentId(0), last = feed.getContentId(179);
        feed.loadNextPage();
        // The second call arrives while the first page is still loading, so it starts nothing and
        // adds no events.
        feed.loadNextPage(); // skipped while the page loads
        TestHost.idle();
        // One appended page brings the count past 180 but short of a second 180, while the first
        // 180 entries keep their place.
        assertTrue(feed.count() > 180 && feed.count() < 360);
        assertEquals(first, feed.getContentId(0));
        assertEquals(last, feed.getContentId(179));
        assertNotEquals(first, feed.getContentId(180));
        // A fresh load reports not appending, then its data with appended false; the next page
        // reports appending, then its data with appended true.
        assertEquals("[loading false, data false true, loading true, data true true]", heard.toString());
        int total = feed.count();
        // The empty page still adds two events, so six in total.
        feed.loadNextPage(); // an empty page: the end
        TestHost.idle();
        assertTrue(feed.loaded);
        assertEquals(total, feed.count());
        // After the end has been reached, loadNextPage neither starts loading nor adds an event.
        feed.loadNextPage(); // nothing more is asked
        assertFalse(feed.loading);
        assertEquals(6, heard.size());
    }

    /**
     * Matches the constructor shape shared by the four task classes, so each can be passed as a
     * method reference.
     */
    interface Loader {
        AsyncTask<Object, Void, Boolean> make(ImageDownloader o, boolean merge, String sort, String filter,
                ImageListFilter type, int skip, int count);
    }

    /** Each paging loader: the thumbnail size as set, the tags as typed, merging as its caller asks. */
    @Test
    public void loadersSendSizeAndTagsAndMergeAsAsked() throws Exception {
        Loader[] loaders = {GetImageListTask::new, GetImageListTaskAlt::new, ImageListTask2::new, ImageListTaskAlt::new};
        for (Loader loader : loaders) {
            for (boolean merge : new boolean[]{false, true}) {
                heard.clear();
                // The one seed entry shows merging: merged, the 40 tag results make 41 entries;
                // replaced, 40.
                feed.images = new JSONArray("[{\"ContentID\":0}]");
                AsyncTask<Object, Void, Boolean> task = loader.make(feed, merge, "recent", "cats,c#", ImageListFilter.TAG, 0, 180);
                // The task is set as the feed's current one, as the feed's own loads do; the
                // superseded test shows events only follow the current load.
                feed.task = new WeakReference<>(task.execute());
                TestHost.idle();
                String which = task.getClass().getSimpleName() + " merge " + merge;
                assertEquals(which, "[loading " + merge + ", data " + merge + " true]", heard.toString());
                assertEquals(which, merge ? 41 : 40, feed.count());
                // Entry 1 is a loaded result, whose thumbnail URL must carry the configured size
                // 185 by 158.
                assertTrue(which, feed.images.getJSONObject(1).getString("ThumbnailImageUrl").endsWith("?w=185&h=158"));
            }
        }
    }

    @Test
    public void aSupersededLoadIsNotAnnounced() {
        feed.loadNewImages("recent", "All", ImageListFilter.ALL);
        // Started before the first finished, this load supersedes it: both report loading, but
        // only one data event follows.
        feed.loadNewImages("popular", "All", ImageListFilter.ALL);
        TestHost.idle();
        assertEquals("[loading false, loading false, data false true]", heard.toString());
        assertEquals("popular", feed.sortOrder);
    }

    @Test
    public void offlineLoadFailsAndLeavesTheList() {
        TestHost.setOnline(app, false);
        feed.loadNewImages("recent", "All", ImageListFilter.ALL);
        TestHost.idle();
        // A failed load leaves the list empty, reports loaded as false, and leaves sortOrder
        // unset.
        assertEquals(0, feed.count());
        assertEquals("[loading false, data false false]", heard.toString());
        assertNull(feed.sortOrder);
    }
}
