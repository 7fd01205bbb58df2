/*
 * Builds a banner view that keeps an action listener. getBannerAnimatorHandler creates an
 * AnimatorHandler on first use and returns that one afterwards. finishBanner runs the base finish,
 * traces the listener, starts a ListenerNotifyTask for it, and then returns the base result.
 * HandleMessageTask reaches this listener through the package-visible field.
 */
package com.smaato.soma.image;

import android.content.Context;
import android.os.Handler;

import com.smaato.soma.BannerActionListener;
import com.smaato.soma.BannerViewBase;
import com.smaato.soma.ListenerNotifyTask;
import com.smaato.soma.ListenerTrace;
import com.smaato.soma.debug.Tracer;

public final class AnimatedBannerView extends BannerViewBase {

    BannerActionListener listener;

    public AnimatedBannerView(Context context, BannerActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public final Handler getBannerAnimatorHandler() {
        if (bannerAnimatorHandler == null) {
            setBannerAnimatorHandler(new AnimatorHandler(this, this));
        }
        return bannerAnimatorHandler;
    }

    @Override
    public final boolean finishBanner() {
        boolean result = super.finishBanner();

        ListenerTrace trace = new ListenerTrace(listener);

        Tracer.trace(trace);
        new ListenerNotifyTask(listener).execute();

        return result;

    }

}
