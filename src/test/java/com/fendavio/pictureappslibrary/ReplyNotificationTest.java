/*
 * Drives the app's reply-push receiver with a broadcast shaped like a push and reads back what
 * NotificationManager posted. push() builds the payload, sends it, clears earlier notifications
 * and then idles the host, so the returned list holds only what this broadcast produced. setPref
 * writes the default shared preferences that the receiver reads. vibrates() combines a vibrate
 * choice with a ringer mode before pushing, so each case is judged by a single notification's
 * defaults.
 */
package com.fendavio.pictureappslibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reply push posts the notification, honouring the settings; tapping opens the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ReplyNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Notification> push(String comment) throws Exception {
        // PictureID and ParentCommentID are the values the first test expects back as the viewer's
        // image and comment extras; the JSON travels as a string extra beside a channel.
        JSONObject data = new JSONObject().put("PictureID", "200").put("ParentCommentID", "1").put("Comment", comment)
                .put("action", app.getString(StringRes.ACTION_PUSH_REPLY)).put("replierUsername", "bob");
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent(app.getString(StringRes.ACTION_PUSH_REPLY)).setPackage(app.getPackageName())
                .putExtra("com.parse.Channel", "user_1").putExtra("com.parse.Data", data.toString()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Clearing before idling removes notifications from earlier pushes in the same test
        // (vibrates() pushes four times), so get(0) is this push's notification; the receiver's
        // work only runs once the host is idled.
        nm.cancelAll();
        TestHost.idle();
        return shadowOf(nm).getAllNotifications();
    }

    private void setPref(int key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Any value that is not a Boolean is cast to String.
        if (value instanceof Boolean) e.putBoolean(app.getString(key), (Boolean) value);
        else e.putString(app.getString(key), (String) value);
        // commit() writes at once, so the receiver already sees the value when the next push is
        // handled.
        e.commit();
    }

    private boolean vibrates(int choice, int ringerMode) throws Exception {
        setPref(StringRes.PREF_KEY_VIBRATE, app.getString(choice));
        ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).setRingerMode(ringerMode);
        // Vibration is judged only by the DEFAULT_VIBRATE bit of defaults, not by a custom vibrate
        // pattern.
        return (push("x").get(0).defaults & Notification.DEFAULT_VIBRATE) != 0;
    }

    @Test
    public void replyPushPostsNotificationThatOpensViewer() throws Exception {
        Notification n = push("Nice picture").get(0);
        assertEquals("Pictures, new reply", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("bob replied to you", n.tickerText.toString());
        assertEquals("bob: Nice picture", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotEquals(0, n.ledOnMS);
        // Firing the content PendingIntent makes Robolectric record the activity start that is
        // read next.
        n.contentIntent.send();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ExtendedImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("200", viewer.getStringExtra(app.getString(StringRes.EXTRA_IMAGEID)));
        assertEquals("1", viewer.getStringExtra(app.getString(StringRes.EXTRA_COMMENTID)));
    }

    @Test
    public void vibrateChoiceFollowsRingerMode() throws Exception {
        // Table: always vibrates in normal mode; only-on-silent vibrates in vibrate mode but not
        // in normal mode; the default choice does not vibrate even in vibrate mode.
        assertTrue(vibrates(StringRes.pref_vibrate_always, AudioManager.RINGER_MODE_NORMAL));
        assertFalse(vibrates(StringRes.pref_vibrate_onlyOnSilent, AudioManager.RINGER_MODE_NORMAL));
        assertTrue(vibrates(StringRes.pref_vibrate_onlyOnSilent, AudioManager.RINGER_MODE_VIBRATE));
        assertFalse(vibrates(StringRes.pref_vibrate_default, AudioManager.RINGER_MODE_VIBRATE));
    }

    @Test
    public void notificationsOffPostNothing() throws Exception {
        setPref(StringRes.PREF_KEY_NOTIFICATION, false);
        // With notifications off nothing is posted, so the list is empty rather than holding a
        // silent notification.
        assertTrue(push("x").isEmpty());
    }

    @Test
    public void longCommentIsCut() throws Exception {
        // Worked case: 400 characters are cut to the first 300 plus "...", giving 5 + 303 = 308
        // characters of text.
        String c = new String(new char[400]).replace('\0', 'a');
        String text = push(c).get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertEquals("bob: " + c.substring(0, 300) + "...", text);
    }
}
