/*
 * Static helpers for device information: a stable identifier derived from one of several platform
 * IDs, whether a network is connected, whether the screen is tablet-sized, and a hex MD5 digest of
 * a string. Each method is independent and reads only its context or argument.
 */
package com.fendavio.pictureappslibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import net.robotmedia.billing.c.f;

public final class DeviceUtils {

    /**
     * Tries sources in order: ANDROID_ID unless it is missing or has one specific value, then the
     * telephony device ID, then Build.SERIAL, then f.a. Synchronized on the class.
     */
    public synchronized static String getDeviceUuid(Context context) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = null;

        try {
            if(androidId != null && !androidId.equals("9774d56d682e549c")) {
                // nameUUIDFromBytes builds an MD5-based version 3 UUID, so the same ID gives the
                // same string on every call.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId can return null, which moves the lookup on to the next source.
                final String deviceId = tm.getDeviceId();

                if(deviceId != null) {
                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                } else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        uuid = UUID.nameUUIDFromBytes(Build.SERIAL.getBytes("utf8"));
                    } else {
                        // The string from f.a must be in UUID form for fromString to parse it.
                        String id = f.a(context);
                        uuid = UUID.fromString(id);
                    }
                }
            }
        } catch(UnsupportedEncodingException e) {
            Log.e("Utils", "Unable to encode UUID");
        }

        // uuid stays null only when an encoding exception was caught, since every branch above
        // assigns it.
        if(uuid != null) {
            return uuid.toString();
        } else {
            // A fixed fallback string, so callers always receive a non-null value.
            return "ERROR_GETTING_DEVICE_ID";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // False when there is no active network, because getActiveNetworkInfo returns null in that
        // case.
        return ni != null && ni.isConnected();
    }

    public static boolean isTablet(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dividing by density converts pixels to dp, and the cast truncates. For example, 1200 x
        // 1920 px at density 2.0 gives 600 x 960 dp; the minimum is 600, so the result is true.
        int height = (int) (dm.heightPixels / dm.density);
        int width = (int) (dm.widthPixels / dm.density);
        int minSize = Math.min(height, width);

        return minSize >= 600;
    }

    public static String md5Hex(String s) {
        final int minLength = 32;

        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // Converts the string to bytes with the platform's default charset.
            instance.update(s.getBytes());
            byte[] digest = instance.digest();

            // Signum 1 keeps the value non-negative, so toString prints no minus sign.
            BigInteger bi = new BigInteger(1, digest);
            s = bi.toString(16);

            // toString drops leading zero digits. For example, a digest whose first byte is 0x0a
            // prints as 31 hex characters, and one 0 is prepended to restore 32.
            while(s.length() < (minLength)) {
                s = "0" + s;
            }

            return s;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getMessage());
        }

        // Reached only when MD5 is unavailable.
        return null;
    }
}
