/*
 * Preference screen that keeps the summaries of the ringtone, vibrate and app-version entries
 * showing their current values. onResume fills the summaries from stored values and registers both
 * listeners; onPause unregisters only the shared-preference listener. A ringtone change updates
 * its summary in onPreferenceChange, before the value is stored. A vibrate change updates its
 * summary in onSharedPreferenceChanged, after it is stored.
 */
package com.fendavio.pictureappslibrary;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceChangeListener
{
    /**
     * Set in onCreate, before onResume and the listeners use them.
     */
    private String ringtoneKey;
    private String vibrateKey;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(XmlRes.preferences);
        
        ringtoneKey = getString(StringRes.PREF_KEY_RINGTONE);
        vibrateKey = getString(StringRes.PREF_KEY_VIBRATE);
        
        
        // Below Jelly Bean, the bug-report entry is disabled and its summary says why.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            final Preference bugReport = findPreference(getString(StringRes.PREF_KEY_BUG_REPORT));
            
            bugReport.setEnabled(false);
            bugReport.setSummary(StringRes.pref_summary_bug_report_disabled);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key)
    {
        // Only the vibrate key refreshes a summary; other keys are ignored.
        if(key.equals(vibrateKey))
            findPreference(key).setSummary(sp.getString(key, ""));        
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if(preference instanceof RingtonePreference)
        {
            final String ringtonePath = (String)newValue;
            
            // An empty path is how a silent choice is stored.
            if(TextUtils.isEmpty(ringtonePath))
                preference.setSummary(getString(StringRes.pref_summary_ringtoneSilent));
            else
            {
                final Ringtone notificationSound = RingtoneManager.getRingtone(
                    this, Uri.parse(ringtonePath));
                preference.setSummary(notificationSound.getTitle(this));
            }
        }
        
        // Returning true accepts every change, so the new value is saved.
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // An unset ringtone reads as "", which shows the silent summary.
        final String ringtonePath = prefs.getString(ringtoneKey, "");
        
        if(TextUtils.isEmpty(ringtonePath))
            findPreference(ringtoneKey).setSummary(getString(StringRes.pref_summary_ringtoneSilent));
        else
        {
            final Ringtone notificationSound = RingtoneManager.getRingtone(
                this, Uri.parse(ringtonePath));
            findPreference(ringtoneKey).setSummary(notificationSound.getTitle(this));
        }

        findPreference(vibrateKey).setSummary(prefs.getString(vibrateKey, ""));
        
        try
        {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Shows the installed package's versionName.
            findPreference(getString(StringRes.PREF_KEY_APP_VERSION)).setSummary(info.versionName);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        
        // Registered on each resume; the ringtone preference's listener stays set, while the
        // shared-preference listener is removed in onPause.
        findPreference(ringtoneKey).setOnPreferenceChangeListener(this);
        getPreferenceScreen().getSharedPreferences()
            .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        getPreferenceScreen().getSharedPreferences()
            .unregisterOnSharedPreferenceChangeListener(this);
    }
}
