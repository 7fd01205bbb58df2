/*
 * Checks the bug-report path end to end. The preference enables the menu item, the dialog's text
 * and a log line written just before sending both land in the mail text, and the mail arrives as
 * the EXTRA_INTENT of the intent the gallery starts. TestHost and the log stream must both be set
 * before the activity is built.
 */
package com.fendavio.pictureappslibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Enabled in settings -> menu item -> dialog -> log collected -> e-mail intent. */
@RunWith(RobolectricTestRunner.class)
public class BugReportTest {
    @Test
    public void reportMailsTextAndLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.setup(app);
        // The host's log device, which the host's logcat (src/test/resources/bin) reads.
        ShadowLog.stream = new PrintStream(new FileOutputStream(System.getenv("LOGCAT_FILE")), true);
        // The switch is turned on before the activity is built, so its first menu already carries
        // the item.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(StringRes.PREF_KEY_BUG_REPORT), true).commit();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        TestHost.idle();
        // A PopupMenu supplies a real Menu for the gallery to inflate into; it has no anchor.
        Menu menu = new PopupMenu(gallery, null).getMenu();
        gallery.onCreateOptionsMenu(menu);
        gallery.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(Ids.menu_bug_report).isVisible());

        shadowOf(gallery).clickMenuItem(Ids.menu_bug_report);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(Ids.issue_description)).setText("Pager stops");
        // Logged after the dialog opens and before sending, so only a log read at send time can
        // contain it.
        Log.w("BugReportTest", "page 3 failed");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();

        Intent mail = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The single recipient that the report must address.
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The text doubles as the failure message; the description must come first and the log
        // line must follow somewhere after it.
        assertTrue(text, text.startsWith("Pager stops") && text.contains("page 3 failed"));
    }
}
