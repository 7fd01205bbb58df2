/*
 * Reaches SettingsActivity the way a user does, through the gallery's Settings menu item, and
 * builds it from the intent the gallery started, so it gets exactly what the menu sent. It then
 * checks that the vibrate, ringtone and version summaries show their current values.
 */
package com.fendavio.pictureappslibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Menu Settings opens the preferences; summaries follow the values. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void summariesFollowValues() {
        // Setup comes before the gallery is built, because the gallery's start needs the backend,
        // device id and network that setup supplies.
        TestHost.setup(RuntimeEnvironment.getApplication());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Lets the gallery's start-up tasks finish before its menu is used.
        TestHost.idle();
        shadowOf(gallery).clickMenuItem(Ids.menu_settings);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        ListPreference vibrate = (ListPreference) s.findPreference(s.getString(StringRes.PREF_KEY_VIBRATE));
        // The vibrate list offers four choices.
        assertEquals(4, vibrate.getEntries().length);
        assertEquals(s.getString(StringRes.pref_vibrate_default), vibrate.getSummary());
        // Setting the value directly is enough to change the summary, without a click through the
        // dialog.
        vibrate.setValue(s.getString(StringRes.pref_vibrate_always));
        assertEquals(s.getString(StringRes.pref_vibrate_always), vibrate.getSummary());

        Preference ringtone = s.findPreference(s.getString(StringRes.PREF_KEY_RINGTONE));
        // With no ringtone stored, the summary reads as silent.
        assertEquals(s.getString(StringRes.pref_summary_ringtoneSilent), ringtone.getSummary());
        Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
        // Registers media info for the default notification URI so Robolectric's player shadow
        // accepts it when the ringtone is loaded below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s, sound), new ShadowMediaPlayer.MediaInfo());
        // The change listener is called directly with the URI as a string; returning true means
        // the new value is accepted.
        assertTrue(ringtone.getOnPreferenceChangeListener().onPreferenceChange(ringtone, sound.toString()));
        // After the change the summary is the chosen ringtone's title.
        assertEquals(RingtoneManager.getRingtone(s, sound).getTitle(s), ringtone.getSummary());
        assertEquals("1.0", s.findPreference(s.getString(StringRes.PREF_KEY_APP_VERSION)).getSummary());
    }
}
