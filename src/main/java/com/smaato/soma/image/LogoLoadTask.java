/*
 * Sets up a LogoImageView. On API level FROYO and later it shows the downloaded logo, or the
 * embedded placeholder as the background when the download gives null. On every API level it gives
 * the view wrap-content params aligned to the parent's right edge. Runtime exceptions pass through
 * unchanged, and other exceptions are wrapped in LogoSetupException.
 */
package com.smaato.soma.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.smaato.soma.GuardedTask;
import com.smaato.soma.debug.Tracer;
import com.smaato.soma.exception.LogoSetupException;

final class LogoLoadTask extends GuardedTask {

    final LogoImageView owner;

    LogoLoadTask(LogoImageView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final Object process() {
        try {
            LogoSetupTrace trace = new LogoSetupTrace(owner);

            Tracer.trace(trace);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                // downloadLogo waits on its AsyncTask's get, so this call blocks the current
                // thread until the download finishes or fails.
                Bitmap placeholderImage = PlaceholderImageProvider.getInstance().downloadLogo();
                if (placeholderImage != null) {
                    owner.setImageBitmap(placeholderImage);
                } else {
                    BitmapDrawable drawable = PlaceholderImageProvider.getInstance().loadImage(owner.getResources());
                    // The fallback is set with setBackgroundDrawable rather than setImageBitmap,
                    // so it fills the view's background, not its image content.
                    owner.setBackgroundDrawable(drawable);
                }
            }

            // These params are set first so that addRule changes the object the view now holds.
            owner.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ((LayoutParams) owner.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            return null;
        } catch (RuntimeException e1) {
            throw e1;
        } catch (Exception e) {
            throw new LogoSetupException(e);
        }
    }
}
