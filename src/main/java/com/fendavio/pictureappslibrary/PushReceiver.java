/*
 * Turns an incoming push broadcast into a reply notification if the notification preference is on,
 * which is the default. It parses the JSON payload from the data extra and builds an intent that
 * opens ExtendedImageViewerActivity on the picture and parent comment, with "All", "recent" and
 * the default list type. It then posts a big-text notification whose sound, vibration and light
 * follow the user's preferences and the ringer mode. A malformed payload or a missing field throws
 * JSONException, which is logged, and no notification is shown.
 */
package com.fendavio.pictureappslibrary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        //Send the push notification.
        if(prefs.getBoolean(context.getString(StringRes.PREF_KEY_NOTIFICATION), true))
        {
            try
            {
                final Bundle extras = intent.getExtras();
                final String channel = extras.getString("com.parse.Channel");
                // The JSONObject constructor and each getString below throw JSONException on bad
                // JSON or a missing key.
                final JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                
                
                final Intent it = new Intent(context, 
                        ExtendedImageViewerActivity.class)
                    .putExtra(context.getString(StringRes.EXTRA_IMAGEID), json.getString("PictureID"))
                    .putExtra(context.getString(StringRes.EXTRA_SEARCHTERM), "All")
                    .putExtra(context.getString(StringRes.EXTRA_SORTBY), "recent")
                    .putExtra(context.getString(StringRes.EXTRA_LIST_TYPE), MainActivity.DEFAULT_LIST_TYPE)
                    .putExtra(context.getString(StringRes.EXTRA_COMMENTID), json.getString("ParentCommentID"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                // The request code comes from the current time, so each notification gets its own
                // PendingIntent. With flags 0, a matching earlier PendingIntent would otherwise be
                // reused along with its old extras.
                final PendingIntent contentIntent = PendingIntent.getActivity(context, 
                        (int)System.currentTimeMillis(), it, 0);
                    
                // Both keys are required; either one missing ends up in the catch block.
                final String username = json.getString("replierUsername"),
                             comment = json.getString("Comment");
                                
                // A comment longer than 300 characters keeps its first 300 characters plus "...",
                // so 400 characters become 303.
                final String contentTitle, tickerText, contentText, bigContentText;
                
                // COMMENT
                // Establish the full comment text.
                if(comment.length() > 300)
                    contentText = String.format("%s", comment.substring(0, 300) + "...");
                else
                    contentText = String.format("%s", comment);
                
                // CONTENT TITLE & APPNAME
                // Create the content title of the notification
                final String appName = context.getString(StringRes.app_name);
                // The title is the app name followed by ", new reply".
                contentTitle = appName+", new reply";
                
                // TICKER TEXT
                // Establish the text that appears in the ticker as the notification initiates.
                tickerText = username + " replied to you";
                   
                // BIG CONTENT TEXT
                // Create the formatted text that is shown as content and when the notification is expanded.
                bigContentText = username + ": " + contentText;

                // Create the full system style NotificationCompat.
                final NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
                notificationStyle.bigText(bigContentText);

                final AudioManager audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                // The ringer mode is read only to decide the "only on silent" vibrate option.
                final int ringermode = audiomanager.getRingerMode();

                final Uri notificationSound;
                // An unset preference falls back to the system default notification sound, while
                // an empty string, meaning silent was chosen, gives a null sound.
                final String ringtonePath = prefs.getString(
                        context.getString(StringRes.PREF_KEY_RINGTONE), 
                        Settings.System.DEFAULT_NOTIFICATION_URI.toString());
                if(TextUtils.isEmpty(ringtonePath))
                    notificationSound = null;
                else
                    notificationSound = Uri.parse(ringtonePath);

                final String vibrate = prefs.getString(
                        context.getString(StringRes.PREF_KEY_VIBRATE),
                        context.getString(StringRes.pref_vibrate_default));

                // Only vibrate mode counts here, so in full silent mode the "only on silent"
                // option does not vibrate.
                final boolean isVibrateEnabled = ringermode == AudioManager.RINGER_MODE_VIBRATE;

                final boolean notificationLight = prefs.getBoolean(
                    context.getString(StringRes.PREF_KEY_NOTIFY_LIGHT), true);

                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSound(notificationSound)
                    .setAutoCancel(true)
                    .setSmallIcon(Drawables.ic_stat_push)
                    .setContentIntent(contentIntent)
                    .setTicker(tickerText)
                    .setContentText(bigContentText)
                    .setContentTitle(contentTitle)
                    .setStyle(notificationStyle);


                // && binds tighter than ||, so the phone vibrates when the setting is "always", or
                // when it is "only on silent" and the ringer is in vibrate mode.
                if(vibrate.equals(context.getString(StringRes.pref_vibrate_always)) || 
                    vibrate.equals(context.getString(StringRes.pref_vibrate_onlyOnSilent)) && isVibrateEnabled)
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);

                // White light, on for 700 ms and off for 1500 ms.
                if(notificationLight)
                    builder.setLights(Color.WHITE, 700, 1500);

                final Notification notification = builder.build();
    
                final NotificationManager noteman = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // A time-based id makes each push a separate notification instead of replacing the
                // last one, as long as the truncated times differ.
                final int notificationId = (int)System.currentTimeMillis();
  
                //popup the notification
                noteman.notify(notificationId, notification);
            }
            catch(JSONException e)
            {
                // Logged under the class's simple name; the broadcast ends with no notification.
                Log.e(PushReceiver.class.getSimpleName(), 
                        "PushReceiver can't create a proper notification.", e);
            }
        }
    }
}
