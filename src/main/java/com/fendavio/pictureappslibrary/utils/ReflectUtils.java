/*
 * Reflection helpers that resolve the app's main activity class from a string resource, find an
 * optional Extended subclass of an activity in the app's package, and build an intent for it. They
 * also call WebSettings.setLoadWithOverviewMode only when the runtime offers it. Each class lookup
 * falls back to a default class when the name is not found, and the WebSettings method is looked
 * up once in a static initializer.
 */
package com.fendavio.pictureappslibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebSettings;

import com.fendavio.pictureappslibrary.MainActivity;
import com.fendavio.pictureappslibrary.StringRes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils {

    /**
     * Shared by all calls; null means enableLoadWithOverviewMode skips the call.
     */
    private static Method setLoadWithOverviewModeMethod;

    static {
        // Looked up reflectively; stays null where WebSettings doesn't offer the method.

        setLoadWithOverviewModeMethod = null;

        try {
            setLoadWithOverviewModeMethod = WebSettings.class.getMethod("setLoadWithOverviewMode", new Class[] { boolean.class });
        } catch (NoSuchMethodException ne) {
            // Nothing to do if the method isn't available...
        }
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> getMainActivityClass(Context context) {
        Class<? extends Activity> mainActivityClass;

        try {
            // The cast is unchecked, so a class that is found but is not an Activity is not
            // rejected here.
            mainActivityClass = (Class<? extends Activity>) Class.forName(context.getString(StringRes.MainActivitySubclass));
        } catch(ClassNotFoundException cnf) {
            Log.e("ReflectUtils", "Couldn't reflectively find specified class.", cnf);
            // A missing class is logged as an error, and the library's MainActivity is used
            // instead.
            mainActivityClass = MainActivity.class;
        }

        return mainActivityClass;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> getExtendedActivityClass(Context context, Class<?> baseActivityClass) {
        // For package "a.b" and base class ImageViewerActivity, this looks up
        // "a.b.ExtendedImageViewerActivity".
        String extendedActivityClassName = context.getPackageName() + ".Extended" + baseActivityClass.getSimpleName();
        Class<? extends Activity> extendedActivityClass;

        try {
            // The name is prefixed with the context's package, not the base class's package, so
            // the subclass must sit in the app's package.
            extendedActivityClass = (Class<? extends Activity>) Class.forName(extendedActivityClassName);
        } catch(ClassNotFoundException cnf) {
            // If the class is not found, the base class is used and nothing is logged.
            extendedActivityClass = (Class<? extends Activity>) baseActivityClass;
        }

        return extendedActivityClass;
    }

    public static Intent createIntent(Context context, Class<?> baseActivityClass) {
        Class<? extends Activity> extendedActivityClass = getExtendedActivityClass(context, baseActivityClass);
        // The intent targets the extended class when it exists and the base class otherwise.
        Intent intent = new Intent(context, extendedActivityClass);
        return intent;
    }

    public static void enableLoadWithOverviewMode(WebSettings webSettings, boolean enable) {
        // When the method is absent, the call is skipped without notice.
        if(setLoadWithOverviewModeMethod != null) {
            try {
                setLoadWithOverviewModeMethod.invoke(webSettings, enable);
            } catch(InvocationTargetException ite) {
                // Rethrow unchecked causes as they are; wrap anything else.
                Throwable cause = ite.getCause();
                if(cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if(cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(ite);
            } catch(IllegalAccessException ie) {
                // Access failures are printed to standard error, and the setting is left
                // unchanged.
                System.err.println("unexpected " + ie);
            }
        }
    }
}
