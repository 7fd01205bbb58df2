/*
 * Records the laid-out content height as the pager height, then either loads the current page and
 * counts a promo launch when online, or shows the offline state.
 */
package com.fendavio.pictureappslibrary;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

final class ActivityLayoutRunnable implements Runnable {
    final MainActivity activity;
    
    ActivityLayoutRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // getHeight() stays 0 until the view has been laid out.
        activity.pagerHeight = activity.contentAnimator.getHeight();
        if (DeviceUtils.isNetworkConnected(activity.getApplicationContext())) {
            activity.loadCurrentPage();
            activity.countPromoLaunch();
        } else {
            activity.showNoInternet();
        }
    }
}
