/*
 * Mediation custom banner event backed by an Inneractive banner. The banner view is attached to
 * the activity's ad container while it loads, and each outcome callback detaches it on the UI
 * thread. On success the detached view goes to the mediation listener; otherwise a failure is
 * reported, and a default ad also counts as a failure. destroy cleans up the last banner and drops
 * the reference.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.inneractive.api.ads.InneractiveAd;
import com.inneractive.api.ads.InneractiveAdListener;
import com.fendavio.pictureappslibrary.Ids;

public class InneractiveCustomAd implements CustomEventBanner {
    private static final String LOGTAG = "InneractiveCustomAd";

    /**
     * Holds the banner from the most recent request. The callbacks read this field rather than a
     * captured local, so a newer request changes which view they act on.
     */
    InneractiveAd mIaBanner;


    @Override
    public void requestBannerAd(final CustomEventBannerListener listener, final Activity activity,
            String label, String iaConfigId, AdSize adSize, MediationAdRequest request, Object extras) {
        Log.i(LOGTAG, "requestBannerAd() called. " + iaConfigId);

        mIaBanner = new InneractiveAd(activity, iaConfigId, InneractiveAd.IaAdType.Banner, 300);

        // Looks up the container by id in the activity's layout; every callback below captures
        // this group.
        final ViewGroup group = (ViewGroup) activity.findViewById(Ids.adView);
        // Views are added and removed through runOnUiThread, which runs at once when already on
        // the UI thread and posts the work otherwise.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                group.addView(mIaBanner);
            }
        });

        mIaBanner.setInneractiveListener(new InneractiveAdListener() {
            @Override
            public void onIaAdReceived() {
                Log.i(LOGTAG, "onIaAdReceived: banner ad successfully fetched");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        group.removeView(mIaBanner);
                    }
                });
                // Detaching matters because a view that still has a parent cannot be added to
                // another one.
                listener.onReceivedAd(mIaBanner);
            }

            @Override
            public void onIaDefaultAdReceived() {
                Log.i(LOGTAG, "onIaDefaultAdReceived: don't have in-house ads. Backfilling instead");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        group.removeView(mIaBanner);
                    }
                });
                // A default ad is reported as a failure, the same as onIaAdFailed.
                listener.onFailedToReceiveAd();
            }

            @Override
            public void onIaAdFailed() {
                Log.i(LOGTAG, "onIaAdFailed: failed to receive ad");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        group.removeView(mIaBanner);
                    }
                });
                listener.onFailedToReceiveAd();
            }

            @Override
            public void onIaAdClicked() {
                Log.i(LOGTAG, "ad clicked");
                listener.onClick();
            }

            @Override
            public void onIaAdExpand() {
                // Nothing to do;
            }

            @Override
            public void onIaAdExpandClosed() {
                // Nothing to do;
            }

            @Override
            public void onIaAdResize() {
                // Nothing to do;
            }

            @Override
            public void onIaAdResizeClosed() {
                // Nothing to do;
            }
        });
    }

    @Override
    public void destroy() {
        // The field is null when no request has run or destroy already ran, so repeated destroy
        // calls are harmless.
        if(mIaBanner != null) {
            mIaBanner.cleanUp();
        }
        mIaBanner = null;
    }

}
