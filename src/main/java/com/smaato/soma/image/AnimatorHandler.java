/*
 * Handles messages for an AnimatedBannerView. Each message is traced, passed to Handler's default
 * handling, and then given to a HandleMessageTask. That task looks up the banner through
 * getBannerRef, whose weak reference is created on the first call and reused after that.
 */
package com.smaato.soma.image;

import android.os.Handler;
import android.os.Message;

import com.smaato.soma.BannerViewBase;
import com.smaato.soma.debug.Tracer;

import java.lang.ref.WeakReference;

final class AnimatorHandler extends Handler {

    final AnimatedBannerView owner;
    private WeakReference<BannerViewBase> bannerRef = null;
    private BannerViewBase banner;

    AnimatorHandler(AnimatedBannerView owner, BannerViewBase banner) {
        // The no-argument super() binds the handler to the calling thread's Looper, so
        // construction must happen on a thread that has one.
        super();
        this.owner = owner;
        this.banner = banner;
    }

    protected final WeakReference<BannerViewBase> getBannerRef() {
        if (bannerRef == null) {
            bannerRef = new WeakReference<BannerViewBase>(banner);
        }

        return bannerRef;
    }

    @Override
    public final void handleMessage(Message msg) {
        MessageTrace trace = new MessageTrace(this);

        Tracer.trace(trace);
        super.handleMessage(msg);
        (new HandleMessageTask(this, msg)).execute();
    }

}
