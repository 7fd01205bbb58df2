/*
 * Does the work for each message the AnimatorHandler receives. It reads the banner through the
 * handler's weak reference and does nothing if the banner is gone. Code 101 stops the banner
 * state, dispatches the view's current package with its ad settings, and tells the view's listener
 * the action finished. Every other code resumes the banner state.
 */
package com.smaato.soma.image;

import android.os.Message;

import com.smaato.soma.BannerViewBase;
import com.smaato.soma.GuardedTask;
import com.smaato.soma.action.ActionDispatcher;

final class HandleMessageTask extends GuardedTask {

    final AnimatorHandler owner;
    private final Message message;

    HandleMessageTask(AnimatorHandler owner, Message message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final Object process() {
        BannerViewBase banner = owner.getBannerRef().get();
        if (banner != null) {
            if (message.what == 101) {
                banner.getBannerState().stop();
                ActionDispatcher.getInstance().dispatch(owner.owner.getCurrentPackage(), banner, owner.owner.adSettings);
                owner.owner.listener.onActionFinished();
            } else {
                banner.getBannerState().resume();
            }

        }

        return null;
    }
}
