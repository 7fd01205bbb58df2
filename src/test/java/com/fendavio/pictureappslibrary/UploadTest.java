/*
 * Runs the upload flow against the stub backend after a real login. pick() walks the menu, token
 * fetch, content picker and info dialog, and the picked image is read from whatever stream the
 * test supplies. Tests read status, progress and token from the shared
 * UploadManagerHolder.instance, and use newest() and put() to see over HTTP what the backend
 * stored or still accepts. A pipe fed through feed holds the image upload open until the test
 * writes the bytes, which orders the info-during-upload and cancel cases.
 */
package com.fendavio.pictureappslibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.EditText;

import com.billing.lib.model.PurchaseUpdate;
import com.fendavio.pictureappslibrary.ads.AdHelper;
import com.fendavio.pictureappslibrary.utils.DeviceUtils;
import com.google.ads.AdActivity;
import com.google.ads.InterstitialAd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Menu Upload -> token -> picker -> image to the bucket -> info; cancel. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * 50000 zero bytes; also used as the pipe buffer size, so a single write of it fits.
     */
    private static final byte[] IMAGE = new byte[50000];
    private Application app;
    private GalleryActivity gallery;
    private final UploadManager up = UploadManagerHolder.instance;
    /**
     * Connected to the pipe created in the tests that use it; closed after each test so a reader
     * still waiting gets end of stream.
     */
    private final PipedOutputStream feed = new PipedOutputStream();

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.setup(app);
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        TestHost.idle();
        // The password is sent as the uppercase MD5 hex of the clear password joined with the
        // app's key string, the form the log-on task is given here.
        String pwd = DeviceUtils.md5Hex("password1" + gallery.getString(StringRes.md5_funnyism_key)).toUpperCase(Locale.US);
        // The log-on runs as an AsyncTask, so the idle that follows waits for it through the
        // tracking executor.
        new LogOnTask(gallery).execute(new JSONObject[]{new JSONObject().put("username", "alice")
                .put("password", pwd).put("apple_deviceid", DeviceUtils.getDeviceUuid(gallery))});
        TestHost.idle();
        assertTrue(AccountHelper.isLoggedIn(gallery));
    }

    @After
    public void closeFeed() throws Exception {
        feed.close();
    }

    /** Menu Upload up to the dialog, the picked image read from in; the title typed in. */
    private AlertDialog pick(InputStream in, String title) {
        // Idling after the click lets the token request finish; only then is the picker started.
        shadowOf(gallery).clickMenuItem(Ids.menu_upload);
        TestHost.idle();
        ShadowActivity.IntentForResult picker = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Opening this URI through the content resolver now returns in.
        shadowOf(app.getContentResolver()).registerInputStream(image, in);
        // Returning the picked URI starts reading the image and opens the info dialog.
        shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Upload is disabled until a title is typed.
        assertFalse(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) d.findViewById(Ids.upload_title)).setText(title);
        assertTrue(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        return d;
    }

    private String uploadTitle() {
        Menu menu = new PopupMenu(gallery, null).getMenu();
        gallery.onCreateOptionsMenu(menu);
        gallery.onPrepareOptionsMenu(menu);
        return menu.findItem(Ids.menu_upload).getTitle().toString();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * A raw PUT of the image bytes, returning only the status code; the cancel test uses it to see
     * whether the backend still accepts that token.
     */
    private static int put(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(IMAGE);
        return c.getResponseCode();
    }

    /**
     * Asks for the single most recent picture and returns one field; toString() turns array values
     * such as Tags into JSON text.
     */
    private static String newest(String key) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://gallery.example/api/thumbs/all").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"sortOrder\":\"recent\",\"skip\":0,\"count\":1}".getBytes(StandardCharsets.UTF_8));
        // Fails if the backend returns an empty list.
        return new JSONArray(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0).get(key).toString();
    }

    /** The ad server fills the interstitial set up last: was it shown after act? */
    private static boolean adShownAfter(Activity host, Runnable act) {
        ((InterstitialAd) ReflectionHelpers.getStaticField(AdHelper.class, "interstitial")).onAdServerResponse(true);
        // The interstitial is marked filled before act runs, so whether it shows depends only on
        // the paid state that act checks.
        act.run();
        shadowOf(Looper.getMainLooper()).idle(); // a dialog button's listener runs from the looper
        // Drains every recorded start and ignores all but AdActivity, so later checks start from
        // an empty queue.
        for (Intent next; (next = shadowOf(host).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && AdActivity.class.getName().equals(next.getComponent().getClassName()))
                return true;
        return false;
    }

    /** A viewer opened next, commenting; then a gallery started again, its menu and an upload. */
    private String adsAndUpgradeItem() {
        // Opens the viewer on picture "120" and posts a comment, the first place an ad can show.
        ExtendedImageViewerActivity v = Robolectric.buildActivity(ExtendedImageViewerActivity.class,
                new Intent(app, ExtendedImageViewerActivity.class).putExtra(app.getString(StringRes.EXTRA_IMAGEID), "120")).setup().get();
        shadowOf(v).clickMenuItem(Ids.menu_comment);
        ((EditText) v.findViewById(Ids.comment_box)).setText("Nice");
        boolean commentAd = adShownAfter(v, () -> v.findViewById(Ids.post_comment).performClick());
        TestHost.idle();
        // A fresh GalleryActivity, so the upgrade item's visibility comes from state shared
        // between activities rather than from the earlier instance.
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        TestHost.idle();
        // The menu is built before the upload, so its upgrade item shows the state at that point.
        Menu menu = new PopupMenu(gallery, null).getMenu();
        gallery.onCreateOptionsMenu(menu);
        gallery.onPrepareOptionsMenu(menu);
        AlertDialog d = pick(new ByteArrayInputStream(IMAGE), "Ad");
        boolean uploadAd = adShownAfter(gallery, () -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        TestHost.idle();
        // All three flags go into one string, so a failing assertion shows every one of them.
        return "comment ad " + commentAd + ", upgrade item " + menu.findItem(Ids.menu_upgrade).isVisible() + ", upload ad " + uploadAd;
    }

    @Test
    public void upgradeRecordedInGalleryIsSeenByLaterActivities() {
        // Unpaid: both ads show and the upgrade item is visible; after the purchase below all
        // three flip.
        assertEquals("comment ad true, upgrade item true, upload ad true", adsAndUpgradeItem());
        gallery.billingManager.record(gallery.getString(StringRes.pro_sku), PurchaseUpdate.PurchaseState.PURCHASED);
        assertEquals("comment ad false, upgrade item false, upload ad false", adsAndUpgradeItem());
    }

    @Test
    public void infoConfirmedDuringUploadIsSentWhenImageIsDone() throws Exception {
        // The pipe buffer equals the image size, so the single write below completes without a
        // reader.
        AlertDialog d = pick(new PipedInputStream(feed, IMAGE.length), "Later");
        // While the image is still uploading the Upload item shows the already-uploading title.
        assertEquals(gallery.getString(StringRes.menu_already_uploading), uploadTitle());
        // The info is confirmed while the image is still stuck on the pipe; idling the looper runs
        // the button's listener.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        feed.write(IMAGE);
        // Closing gives the reader end of stream, which lets the upload finish.
        feed.close();
        // A notification only appears once the upload has ended, so it marks completion.
        TestHost.waitFor(() -> !notifications().isEmpty());
        assertEquals(UploadStatus.COMPLETE, up.uploadResult);
        assertEquals(100.0, up.uploadProgress, 0);
        assertEquals("Later", newest("Title"));
        Notification n = notifications().get(0);
        assertEquals("Upload complete (7)", n.tickerText.toString());
        // After completion the item is back to plain Upload.
        assertEquals(gallery.getString(StringRes.menu_upload), uploadTitle());
    }

    @Test
    public void infoConfirmedAfterUploadIsSentAtOnce() throws Exception {
        AlertDialog d = pick(new ByteArrayInputStream(IMAGE), "Now");
        ((EditText) d.findViewById(Ids.upload_tags)).setText("c++, 10:30");
        // Waits for the image to finish before confirming; no notification is posted until the
        // info has been sent.
        TestHost.waitFor(() -> up.uploadFinished);
        assertTrue(notifications().isEmpty());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals("Now", newest("Title"));
        assertEquals("[\"c++\",\"10:30\"]", newest("Tags"));
        // Confirming afterwards sends the info at once and posts exactly one notification.
        assertEquals(1, notifications().size());
    }

    @Test
    public void unreadableImageTellsError() throws Exception {
        // The stream fails on its first read, so no image bytes are ever sent.
        pick(new InputStream() {
            @Override public int read() throws IOException { throw new IOException("unreadable"); }
        }, "Broken");
        TestHost.idle();
        assertEquals(UploadStatus.ERROR, up.uploadResult);
        assertEquals("Upload failed (7)", notifications().get(0).tickerText.toString());
    }

    @Test
    public void cancelStopsUploadAndTellsBackend() throws Exception {
        AlertDialog d = pick(new PipedInputStream(feed, IMAGE.length), "Cancelled");
        // The token is read before cancelling so the same key can be tried afterwards.
        String token = up.tokenData.getString("Token");
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        assertEquals(UploadStatus.CANCELLED, up.uploadResult);
        // After cancelling, a PUT to the token's key is refused with 403.
        assertEquals(403, put("http://gallery-uploads.s3.amazonaws.com/" + token + ".jpg"));
        assertTrue(notifications().isEmpty());
        // Cancelling also restores the Upload title and posts no notification.
        assertEquals(gallery.getString(StringRes.menu_upload), uploadTitle());
    }
}
