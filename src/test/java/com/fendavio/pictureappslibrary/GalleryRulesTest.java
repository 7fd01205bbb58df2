/*
 * Checks two rules of GalleryActivity that need no live list. GetIntroPromoTask's reply is fed
 * straight to onPostExecute, and the preferences show which replies are accepted. The tablet test
 * runs under a wide-screen qualifier and checks the nine-per-page layout, from page count to the
 * page a returned position lands on.
 */
package com.fendavio.pictureappslibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The intro promo's reply format and the tablet's page of nine. */
@RunWith(RobolectricTestRunner.class)
public class GalleryRulesTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void promoNeedsTrueFiveFieldsAndANewId() {
        TestHost.setup(app);
        TestHost.setOnline(app, false);
        // The activity is built offline and the task's onPostExecute is called directly with each
        // reply, so the preferences reflect only the replies given here.
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GetIntroPromoTask task = new GetIntroPromoTask(a, a);
        SharedPreferences prefs = a.getPreferences(0);
        // Rejected replies: an empty one, one with only four fields (split drops the trailing
        // empty field), and ones whose flag is "false" or "yes" rather than "true".
        for (String reply : new String[]{"", "true|7|T|M|", "false|7|T|M|L", "yes|7|T|M|L"})
            task.onPostExecute(reply);
        assertFalse(prefs.contains("promoTitle"));
        // Fields are flag|id|title|text|link; a sixth field is ignored, and the link is stored as
        // promoLink.
        task.onPostExecute("true|7|Title|Text|http://x|more");
        assertEquals("http://x", prefs.getString("promoLink", null));
        // The same promo id 7 again leaves the stored promo untouched.
        task.onPostExecute("true|7|Again|Text|http://y");
        assertEquals("Title", prefs.getString("promoTitle", null));
        // A new id, 8, replaces the stored promo.
        task.onPostExecute("true|8|New|Text|http://z");
        assertEquals("New", prefs.getString("promoTitle", null));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void tabletPagesHoldNine() {
        TestHost.setup(app);
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        TestHost.idle();
        ViewPager pager = a.findViewById(Ids.thumbsViewPager);
        // At nine per page the first 180 entries make 180 / 9 = 20 pages.
        assertEquals(20, pager.getAdapter().getCount());
        GridView grid = (GridView) GalleryStart.currentPage(pager);
        assertEquals(9, GalleryStart.shown(grid));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(viewer, Activity.RESULT_OK,
                new Intent().putExtra("com.fendavio.pictureappslibrary.RETURN_ARRAY_POSITION", 10));
        // Returned position 10 falls on page 10 / 9 = 1.
        assertEquals(1, pager.getCurrentItem());
    }
}
