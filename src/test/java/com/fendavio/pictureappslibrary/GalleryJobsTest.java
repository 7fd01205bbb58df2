/*
 * Drives GalleryActivity end to end: launching, paging, restoring, sorting, favorites, search,
 * offline and empty states, the viewer hand-off, the intro promo and the options menu. Each test
 * begins with launch(), which builds a fresh activity, caches it and its pager in the shared
 * fields, and idles until its background loads have finished. The helpers search, label, message,
 * everyEntry and suggestions read or steer the activity in the same way the user or the system
 * would. The tests check the results on the activity's feed, its views and the shared preferences.
 */
package com.fendavio.pictureappslibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.net.HttpURLConnection;
import java.net.URL;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The gallery jobs from GalleryActivity against the stub backend (200 pictures, the newest is 200). */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller, activity and pager are replaced each time the activity is launched or
     * recreated, so the helpers always act on the latest one.
     */
    ActivityController<GalleryActivity> controller;
    GalleryActivity a;
    ViewPager pager;

    @Before
    public void host() { TestHost.setup(app); }

    /**
     * The pager is looked up before idling, but its adapter and pages are only read after
     * TestHost.idle() has let the first list load finish.
     */
    void launch() {
        controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        a = controller.get();
        pager = a.findViewById(Ids.thumbsViewPager);
        TestHost.idle();
    }

    /**
     * The label names the current list: "All", a search term, or empty for favorites.
     */
    String label() { return ((TextView) a.findViewById(Ids.currentlyShowingLabel)).getText().toString(); }
    /**
     * Child 1 of contentAnimator is the message view; emptyAndOfflineMessages shows the animator
     * flipping to it when there is nothing to list.
     */
    String message() { return ((TextView) a.contentAnimator.getChildAt(1)).getText().toString(); }

    /**
     * The search type must be picked in the dialog before the ACTION_SEARCH intent arrives,
     * because the intent carries only the term. Type 0 searches by tag and type 1 by user, as the
     * tests use them.
     */
    void search(int type, String term) {
        a.search(null);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(type);
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, term));
        TestHost.idle();
    }

    /**
     * Returns false on an empty feed, so a search that found nothing can't pass vacuously.
     */
    boolean everyEntry(String key, String value) {
        for (int i = 0; i < a.feed.count(); i++)
            if (!a.feed.images.optJSONObject(i).optString(key).contains(value)) return false;
        return a.feed.count() > 0;
    }

    /**
     * Queries the suggestion provider at its search-suggest path, with the typed prefix as the
     * only selection argument.
     */
    Cursor suggestions(String query) {
        return app.getContentResolver().query(Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY
                + "/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, " ?", new String[]{query}, null);
    }

    @Test
    public void browseShowsRecentThumbnails() {
        launch();
        assertEquals("All", label());
        // The first load brings 180 entries; at four thumbnails per phone page that makes 180 / 4
        // = 45 pages.
        assertEquals(180, a.feed.count());
        assertEquals(45, pager.getAdapter().getCount());
        // Newest first: content ids fall from entry to entry.
        assertTrue(a.feed.getContentId(0) > a.feed.getContentId(1));
        // The first page's grid shows all four of its thumbnails with their pictures.
        assertEquals(4, GalleryStart.shown(GalleryStart.currentPage(pager)));
        assertNotNull(ImageDownloader.getCachedBitmap(3));
    }

    @Test
    public void pagingMovesAppendsAndSurvivesRotation() {
        launch();
        a.nextButton.performClick();
        assertEquals(1, pager.getCurrentItem());
        a.prevButton.performClick();
        assertEquals(0, pager.getCurrentItem());
        // Page 40 of 45 is near the end, so moving there starts the next page's load and shows the
        // toast before any idle.
        pager.setCurrentItem(40);
        assertEquals("Loading more pages...", ShadowToast.getTextOfLatestToast());
        TestHost.idle();
        assertTrue(a.feed.count() > 180);
        // Page count is the ceiling of count / 4; for example, 181 entries give (181 + 3) / 4 = 46
        // pages.
        assertEquals((a.feed.count() + 3) / 4, pager.getAdapter().getCount());
        assertTrue(a.nextButton.isEnabled());
        pager.setCurrentItem(5);
        // recreate() stands for a rotation; the page index must survive it through the saved
        // state.
        a = controller.recreate().get();
        TestHost.idle();
        assertEquals(5, ((ViewPager) a.findViewById(Ids.thumbsViewPager)).getCurrentItem());
    }

    @Test
    public void restoreAfterProcessDeathLandsOnSavedPage() {
        launch();
        // Page 42 covers entries 168 to 171, close enough to the end of the 180 entries to trigger
        // an append before saving.
        pager.setCurrentItem(42);
        TestHost.idle();
        Bundle saved = new Bundle();
        // The full teardown with saveInstanceState gives the bundle that a new process receives in
        // setup(saved).
        controller.pause().saveInstanceState(saved).stop().destroy();
        for (int i = 0; i < 10; i++) { // the feed's listeners are heard in no fixed order
            ReflectionHelpers.setField(app, "imageDownloader", null); // a new process: no list in memory
            controller = Robolectric.buildActivity(GalleryActivity.class).setup(saved);
            a = controller.get();
            pager = a.findViewById(Ids.thumbsViewPager);
            TestHost.idle();
            assertEquals(42, pager.getCurrentItem());
            controller.pause().stop().destroy();
        }
        assertTrue(a.feed.count() > 180); // page 42 is near the end: the next ones were appended
        assertEquals((a.feed.count() + 3) / 4, pager.getAdapter().getCount());
        a.nextButton.performClick();
        assertEquals(43, pager.getCurrentItem());
        a.prevButton.performClick();
        a.prevButton.performClick();
        assertEquals(41, pager.getCurrentItem());
    }

    @Test
    public void sortTogglesReloadInThatOrder() {
        launch();
        // Each toggle reloads the list; the feed's sortOrder must equal the lower-cased toggle
        // text once the load is idle.
        for (int id : new int[]{Ids.tbPopular, Ids.tbRandom, Ids.tbRecent}) {
            a.findViewById(id).performClick();
            TestHost.idle();
            ToggleButton toggle = a.findViewById(id);
            assertTrue(toggle.isChecked());
            assertEquals(toggle.getText().toString().toLowerCase(), a.feed.sortOrder);
        }
        // The toggles act as a group: checking Recent last leaves Popular unchecked, and the list
        // is again newest first.
        assertFalse(((ToggleButton) a.findViewById(Ids.tbPopular)).isChecked());
        assertTrue(a.feed.getContentId(0) > a.feed.getContentId(1));
    }

    @Test
    public void favoritesNeedLoginAndShowTheUsersFavorites() throws Exception {
        launch();
        ToggleButton favorites = a.findViewById(Ids.tb_favorites);
        favorites.performClick();
        // Without a login, favorites only shows a toast and the toggle snaps back unchecked.
        assertEquals(app.getString(StringRes.must_login), ShadowToast.getTextOfLatestToast());
        assertFalse(favorites.isChecked());
        String newUser = "new" + System.nanoTime();
        // A name made from nanoTime is not taken yet, so registration succeeds and the new account
        // starts with no favorites.
        post("http://gallery.example/register?app=pictures", "username=" + newUser + "&email=n@x.example&password=secret1");
        for (String user : new String[]{newUser, "alice"}) {
            logIn(user, user.equals("alice") ? "password1" : "secret1");
            favorites.performClick();
            TestHost.idle();
            assertTrue(favorites.isChecked());
            assertEquals(ImageListFilter.FAVORITES, a.listType);
            // The favorites list shows an empty label; a user with no favorites gets the
            // no-favorites message instead of a grid.
            assertEquals("", label());
            if (user.equals(newUser))
                assertEquals(app.getString(StringRes.no_favorites_to_display), message());
        }
        assertTrue(a.feed.count() > 0);
    }

    void logIn(String user, String password) throws Exception {
        // LogOnTask receives the password as the upper-case MD5 hex of the password followed by
        // the md5_funnyism_key string, along with the device UUID.
        new LogOnTask(a).execute(new JSONObject[]{new JSONObject().put("username", user)
                .put("password", DeviceUtils.md5Hex(password + app.getString(StringRes.md5_funnyism_key)).toUpperCase())
                .put("apple_deviceid", DeviceUtils.getDeviceUuid(a))});
        TestHost.idle();
        // A successful logon stores the username where AccountHelper reads it back.
        assertEquals(user, AccountHelper.getUsername(a, null));
    }

    /** What the backend's register page does in the browser. */
    static void post(String url, String form) throws Exception {
        // Posts the form body as is; the caller must already have URL-encoded it. Any status other
        // than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void searchByTagAndUserWithSuggestions() {
        launch();
        // A tag search for "cats,c#" keeps the whole term as the label, and every returned entry's
        // Tags contains "cats".
        search(0, "cats,c#");
        assertEquals("cats,c#", label());
        assertTrue(everyEntry("Tags", "cats"));
        // The term is stored as a suggestion without blocking, so the check polls until prefix
        // "ca" yields exactly one row.
        TestHost.waitFor(() -> { try (Cursor c = suggestions("ca")) { return c.getCount() == 1; } });
        // Searching for "All" leaves search mode and reloads the full recent list of 180.
        search(0, "All");
        assertEquals(ImageListFilter.ALL, a.listType);
        assertEquals(180, a.feed.count());
        search(1, "bob");
        assertEquals("bob", label());
        assertTrue(everyEntry("Username", "bob"));
        // The user search stored "bob"; the test expects the upper-case prefix "B" to find it and
        // column 1 to hold the name.
        try (Cursor users = suggestions("B")) {
            assertTrue(users.moveToFirst());
            assertEquals("bob", users.getString(1));
        }
    }

    @Test
    public void emptyAndOfflineMessages() {
        launch();
        // A search with no hits flips contentAnimator to the message and disables next.
        search(0, "nothinghere");
        assertEquals(app.getString(StringRes.no_images_to_display), message());
        assertEquals(1, a.contentAnimator.getDisplayedChild());
        assertFalse(a.nextButton.isEnabled());
        // Going offline and relaunching shows the no-connection message, with both paging buttons
        // disabled.
        TestHost.setOnline(app, false);
        launch();
        assertEquals(app.getString(StringRes.no_internet_connection), message());
        assertFalse(a.nextButton.isEnabled() || a.prevButton.isEnabled());
    }

    @Test
    public void thumbnailOpensViewerAndResultMovesPager() {
        launch();
        GridView grid = (GridView) GalleryStart.currentPage(pager);
        // Clicking grid item 1 opens the viewer for result; the intent carries array position 1
        // and the content id of feed entry 1.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent viewer = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ExtendedImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra(app.getString(StringRes.EXTRA_ARRAY_POSITION), -1));
        assertEquals(String.valueOf(a.feed.getContentId(1)), viewer.getStringExtra(app.getString(StringRes.EXTRA_IMAGEID)));
        shadowOf(a).receiveResult(viewer, Activity.RESULT_OK,
                new Intent().putExtra("com.fendavio.pictureappslibrary.RETURN_ARRAY_POSITION", 10));
        TestHost.idle();
        // Returned position 10 lies on pager page 10 / 4 = 2 (integer division).
        assertEquals(2, pager.getCurrentItem());
    }

    Dialog promo() {
        // ProgressDialog is itself an AlertDialog, so it is excluded to find only the promo.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)) return d;
        return null;
    }

    @Test
    public void introPromoFromThirdLaunchOnce() {
        // The stored launch count is preset to 2 before the first launch of this test.
        app.getSharedPreferences("GalleryActivity", Context.MODE_PRIVATE).edit().putInt("intropromoLaunchCount", 2).commit();
        launch();
        assertNull(promo());
        // The second launch shows the promo; its positive button must open promoLink from the
        // activity's preferences as an ACTION_VIEW link.
        launch();
        ((AlertDialog) promo()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(a.getPreferences(0).getString("promoLink", null), link.getDataString());
        launch();
        // Once the promo has been followed, later launches show no promo.
        assertNull(promo());
    }

    @Test
    public void categoriesStoredOnStart() {
        launch();
        // On start the category list is saved under "categoriesList" in the "Categories"
        // preferences.
        assertTrue(app.getSharedPreferences("Categories", Context.MODE_PRIVATE).getString("categoriesList", "").contains("cats"));
    }

    @Test
    public void menuInfoOpensInfoPage() {
        launch();
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to inflate into, so menu_info
        // can be found by id.
        Menu menu = new PopupMenu(a, null).getMenu();
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.findItem(Ids.menu_info));
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(InfoPageActivity.class.getName(), info.getComponent().getClassName());
        // Builds the info page from the started intent to check that it comes up with those
        // extras.
        Robolectric.buildActivity(InfoPageActivity.class, info).setup();
    }
}
