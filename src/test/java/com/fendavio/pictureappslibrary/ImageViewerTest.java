package com.fendavio.pictureappslibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.facebook.Session;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The picture viewer against the stub backend. Each test uses pictures of its own. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        TestHost.setup(app);
    }

    /**
     * A null comment id opens the picture plainly; a comment id makes the page open at that
     * comment.
     */
    private ExtendedImageViewerActivity open(String imageId, String commentId) {
        Intent i = new Intent(app, ExtendedImageViewerActivity.class)
                .putExtra(app.getString(StringRes.EXTRA_IMAGEID), imageId)
                .putExtra(app.getString(StringRes.EXTRA_COMMENTID), commentId);
        return Robolectric.buildActivity(ExtendedImageViewerActivity.class, i).setup().get();
    }

    /**
     * The viewer shows pictures in its web view; the last loaded URL tells which picture and
     * anchor it is on.
     */
    private static String url(ImageViewerActivity v) {
        return shadowOf(v.webView).getLastLoadedUrl();
    }

    private static void menu(Activity a, int item) {
        shadowOf(a).clickMenuItem(item);
        TestHost.idle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds the login dialog from its real layout and calls the existing-account listener
     * directly, so no dialog needs to be shown.
     */
    private void login(Activity a) {
        Dialog d = new Dialog(a);
        d.setContentView(LayoutRes.dialog_user_login);
        ((EditText) d.findViewById(Ids.login_username)).setText("alice");
        ((EditText) d.findViewById(Ids.login_password)).setText("password1");
        new ExistingAccountLoginListener(a, d).onClick(d, 0);
        TestHost.idle();
    }

    /**
     * Reads the picture's page straight from the backend, so votes and comments are checked where
     * they were stored.
     */
    private static String page(String id) throws Exception {
        return new String(new URL("http://gallery.example/imageview/" + id).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void link(ImageViewerActivity v, String url) {
        assertTrue(shadowOf(v.webView).getWebViewClient().shouldOverrideUrlLoading(v.webView, url));
        TestHost.idle();
    }

    private static void post(Activity v, String comment) {
        ((EditText) v.findViewById(Ids.comment_box)).setText(comment);
        v.findViewById(Ids.post_comment).performClick();
        TestHost.idle();
    }

    @Test
    public void opensFromThumbnailWalksTheListAndReturnsTheIndex() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
        ViewPager pager = gallery.findViewById(Ids.thumbsViewPager);
        // The gallery must have a current page before a thumbnail can be clicked.
        TestHost.waitFor(() -> GalleryStart.currentPage(pager) != null);
        GridView grid = (GridView) GalleryStart.currentPage(pager);
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        Intent open = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(ExtendedImageViewerActivity.class.getName(), open.getComponent().getClassName());

        ImageViewerActivity v = Robolectric.buildActivity(ExtendedImageViewerActivity.class, open).setup().get();
        ImageDownloader feed = v.feed;
        // The viewer shares the gallery's feed and opens at index 3, the clicked thumbnail.
        assertTrue(url(v).endsWith("/imageview/" + feed.getContentId(3)));
        v.findViewById(Ids.btnNext).performClick();
        assertTrue(url(v).endsWith("/imageview/" + feed.getContentId(4)));
        // Four steps back from index 3 reach index 0, where prev is disabled.
        for (int i = 0; i < 4; i++) v.findViewById(Ids.btnPrev).performClick();
        assertTrue(url(v).endsWith("/imageview/" + feed.getContentId(0)));
        assertFalse(v.findViewById(Ids.btnPrev).isEnabled());
        // Five steps forward end on index 5, which the viewer returns in its result.
        for (int i = 0; i < 5; i++) v.findViewById(Ids.btnNext).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, shadowOf(v).getResultIntent());
        assertEquals(1, pager.getCurrentItem()); // index 5 is on the second page of four
    }

    @Test
    public void opensFromReplyNotificationAtTheComment() {
        ImageViewerActivity v = open("200", "1");
        // Opened with no list, the viewer loads the picture with the comment as a "#c" anchor, and
        // there is nothing to step to.
        assertEquals("http://gallery.example/imageview/200#c1", url(v));
        assertFalse(v.findViewById(Ids.btnPrev).isEnabled());
        assertFalse(v.findViewById(Ids.btnNext).isEnabled());
    }

    @Test
    public void voteIsSentOnceThenRemembered() throws Exception {
        ImageViewerActivity v = open("37", null);
        String before = page("37");
        // The vote reaches the backend, so the page changes, and the id is stored in RatedImages.
        menu(v, Ids.menu_upvote);
        assertNotEquals(before, page("37")); // the like counted
        assertTrue(app.getSharedPreferences("RatedImages", 0).contains("37"));
        menu(v, Ids.menu_downvote);
        // A second vote on a stored id is refused locally with a toast.
        assertEquals(app.getString(StringRes.toast_image_already_rated), toast());
    }

    @Test
    public void alreadyVotedReplyMarksRatedOtherFailuresDoNot() {
        ImageViewerActivity v = open("38", null);
        menu(v, Ids.menu_upvote);
        // With the record cleared, the app votes again; the backend's already-voted reply is
        // toasted and still marks the id as rated.
        app.getSharedPreferences("RatedImages", 0).edit().clear().commit();
        menu(v, Ids.menu_upvote);
        assertEquals("User has already voted on this content", toast());
        assertTrue(app.getSharedPreferences("RatedImages", 0).contains("38"));

        // An unknown id fails for another reason, and such a failure does not mark it.
        menu(open("99999", null), Ids.menu_upvote);
        assertFalse(app.getSharedPreferences("RatedImages", 0).contains("99999"));
    }

    @Test
    public void commentNeedsLoginThenReachesThePicture() throws Exception {
        ExtendedImageViewerActivity v = open("41", null);
        menu(v, Ids.menu_comment);
        assertEquals(app.getString(StringRes.must_login), toast());
        login(v);
        menu(v, Ids.menu_comment);
        assertEquals(View.VISIBLE, v.findViewById(Ids.comment_bar).getVisibility());
        assertEquals(View.GONE, v.findViewById(Ids.nav_bar).getVisibility());
        post(v, "Lovely colours");
        assertEquals(View.GONE, v.findViewById(Ids.comment_bar).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(Ids.nav_bar).getVisibility());
        assertTrue(page("41").contains("Lovely colours"));
    }

    @Test
    public void replySendsPushesThatTheReplierReceives() throws Exception {
        ExtendedImageViewerActivity v = open("200", null);
        login(v);
        // The reply link names the picture, the parent comment and the commenter to notify.
        link(v, "gallery://reply?PictureID=200&ParentCommentID=1&CommentorID=2");
        // A 120-character comment, longer than the 100 kept in the alert.
        String comment = new String(new char[120]).replace('\0', 'r');
        post(v, comment);
        assertTrue(page("200").contains(comment));

        List<ShadowLog.LogItem> pushes = ShadowLog.getLogsForTag("ParsePush");
        // Each reply logs two pushes, first to Android and then to iOS devices, so the last two
        // entries are read.
        String android = pushes.get(pushes.size() - 2).msg, ios = pushes.get(pushes.size() - 1).msg;
        assertTrue(android.startsWith("send to {channels=user_2, deviceType=android}"));
        // "send to " is 8 characters, so the channels map opens at index 8; searching from index
        // 10 finds the brace of the payload.
        JSONObject data = new JSONObject(android.substring(android.indexOf('{', 10)));
        assertEquals("200", data.getString("PictureID"));
        assertEquals("1", data.getString("ParentCommentID"));
        assertEquals("alice", data.getString("replierUsername"));
        JSONObject alert = new JSONObject(ios.substring(ios.indexOf('{', 10)));
        // The iOS alert keeps the first 100 characters of the comment and adds "...".
        assertEquals("alice replied: " + comment.substring(0, 100) + "...", alert.getString("alert"));
        assertEquals("replyComment", alert.getString("pushType"));

        // The Android payload is what the replied-to user's PushReceiver turns into a notification.
        app.sendBroadcast(new Intent(data.getString("action")).setPackage(app.getPackageName())
                .putExtra("com.parse.Channel", "user_2").putExtra("com.parse.Data", data.toString()));
        TestHost.idle();
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void likeAndDislikeCountOnTheComments() throws Exception {
        ExtendedImageViewerActivity v = open("200", null);
        login(v);
        int[] c1 = votes("1"), c2 = votes("2");
        // A like adds to comment 1's plus count and a dislike to comment 2's minus count.
        link(v, "gallery://like?CommentID=1");
        link(v, "gallery://dislike?CommentID=2");
        assertEquals(c1[0] + 1, votes("1")[0]);
        assertEquals(c2[1] + 1, votes("2")[1]);
    }

    private static int[] votes(String commentId) throws Exception {
        // Finds comment c<id> and the nearest "(+likes/-dislikes)" after it on the same line,
        // since the lazy match stops at the first count.
        Matcher m = Pattern.compile("id=\"c" + commentId + "\".*?\\(\\+(\\d+)/-(\\d+)\\)").matcher(page("200"));
        assertTrue(m.find());
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    private static boolean shown(Activity v, int item) {
        // onPrepareOptionsMenu decides which items are visible, so both steps run on a fresh menu.
        Menu menu = new RoboMenu(v);
        v.onCreateOptionsMenu(menu);
        v.onPrepareOptionsMenu(menu);
        return menu.findItem(item).isVisible();
    }

    @Test
    public void favoritesNeedLoginAndTheMenuOffersTheOtherAction() {
        ExtendedImageViewerActivity v = open("43", null);
        assertTrue(shown(v, Ids.menu_favorite_add));
        menu(v, Ids.menu_favorite_add);
        assertEquals(app.getString(StringRes.must_login), toast());
        login(v);
        // Logged in, with the picture not yet a favorite, remove stays hidden.
        assertFalse(shown(v, Ids.menu_favorite_remove));
        menu(v, Ids.menu_favorite_add);
        assertEquals(app.getString(StringRes.toast_favorites_added), toast());
        // After adding, the menu offers only remove, and after removing only add again.
        assertTrue(shown(v, Ids.menu_favorite_remove));
        assertFalse(shown(v, Ids.menu_favorite_add));
        menu(v, Ids.menu_favorite_remove);
        assertEquals(app.getString(StringRes.toast_favorites_removed), toast());
        assertTrue(shown(v, Ids.menu_favorite_add));
    }

    @Test
    public void reportToastsTheBackendsAnswer() {
        menu(open("44", null), Ids.menu_report);
        assertEquals(app.getString(StringRes.toast_report_image_successful), toast());
        // For an unknown id the failure toast is shown.
        menu(open("99999", null), Ids.menu_report); // the backend answers success false
        assertEquals(app.getString(StringRes.toast_report_image_fail), toast());
    }

    @Test
    public void shareSendsTheLinkAndDownloadSavesThePicture() throws Exception {
        ImageViewerActivity v = open("45", null);
        menu(v, Ids.menu_share);
        Intent chooser = shadowOf(v).getNextStartedActivity();
        // The share chooser wraps a send intent whose text is the picture's page link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://gallery.example/imageview/45", send.getStringExtra(Intent.EXTRA_TEXT));

        menu(v, Ids.menu_download);
        // Downloads go to the app's external Pictures folder, named after the picture id.
        File saved = new File(v.getExternalFilesDir("Pictures"), "picture_45.jpg");
        assertEquals(app.getString(R.string.toast_download_saved, saved.getPath()), toast());
        assertEquals((byte) 0xFF, java.nio.file.Files.readAllBytes(saved.toPath())[0]); // a JPEG
        // A picture the backend can't supply gives the downloads-not-working toast.
        menu(open("99999", null), Ids.menu_download);
        assertEquals(app.getString(StringRes.toast_downloads_not_working), toast());
    }

    /** A restart is the host's part: the process's static state is gone, the prefs are kept. */
    private static void restart() {
        // Clears the Facebook SDK's static active session, as a new process would have none.
        ReflectionHelpers.setStaticField(Session.class, "activeSession", null);
    }

    @Test
    public void facebookLoginRestoredAfterRestartOffersLogoutInTheViewer() {
        restart();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        TestHost.idle();
        // Logs in with Facebook from the gallery's login dialog first, so the session is stored
        // before the restarts.
        menu(gallery, Ids.menu_login);
        gallery.loginDialog.findViewById(Ids.fb_login_btn).performClick();
        TestHost.idle();
        AlertDialog menu = null;
        // Cancel runs first, so the session is still there for Log out to end in the second round.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            restart();
            open("46", "1"); // as a tapped reply notification opens it
            menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(StringRes.com_facebook_loginview_logged_in_using_facebook),
                    shadowOf(menu).getMessage().toString());
            menu.getButton(button).performClick(); // Cancel keeps the login, Log out ends it
            TestHost.idle();
            // The session stays open only after Cancel.
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE, Session.getActiveSession().isOpened());
        }
        restart();
        open("46", "1");
        assertFalse(Session.getActiveSession().isOpened());
        assertSame(menu, ShadowAlertDialog.getLatestAlertDialog()); // no dialog since Log out
    }
}
