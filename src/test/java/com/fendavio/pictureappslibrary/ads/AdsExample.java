/*
 * Calls each ad integration the way its SDK would and prints what comes back, without asserting
 * anything. A plain Activity whose content is a container with id Ids.adView serves as host for
 * every section, which run in order: mediation adapters, AdHelper's interstitial, interstitial and
 * branch providers, then the banner connector, animated banner and logo. TestHost.idle follows
 * each request so its AsyncTasks finish before the next step reads results, and started() prints
 * one recorded activity start after each step that may open one.
 */
package com.fendavio.pictureappslibrary.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;

import com.app.billing.PurchaseStore;
import com.fendavio.pictureappslibrary.Ids;
import com.fendavio.pictureappslibrary.TestHost;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.*;
import com.smaato.soma.connector.DummyConnector;
import com.smaato.soma.image.AnimatedBannerView;
import com.smaato.soma.image.LogoImageView;
import com.smaato.soma.internal.BannerData;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdTask;
import com.torroza.android.branching.*;
import com.torroza.android.branching.interstitial.InterstitialProviderRegistry;

import java.lang.reflect.Field;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hosts' part for the ads (not a test): AdMob mediation calls the adapters and AdHelper, the
 * Torroza SDK calls its interstitial providers and branch providers, the Smaato SDK calls its
 * connector, logo and animated banner; what comes back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {
    private Activity activity;

    private static void out(String s) {
        System.out.println("[ads] " + s);
    }

    /**
     * Each listener logs under the adapter's class name, so interleaved callbacks can be told
     * apart.
     */
    private CustomEventBannerListener banner(final String name) {
        return new CustomEventBannerListener() {
            public void onReceivedAd(View view) { out(name + ": received " + view); }
            public void onFailedToReceiveAd() { out(name + ": failed to receive"); }
            public void onClick() { out(name + ": clicked"); }
        };
    }

    private CustomEventInterstitialListener interstitial(final String name) {
        return new CustomEventInterstitialListener() {
            public void onReceivedAd() { out(name + ": received"); }
            public void onFailedToReceiveAd() { out(name + ": failed to receive"); }
            public void onPresentScreen() { out(name + ": presented"); }
            public void onDismissScreen() { out(name + ": dismissed"); }
        };
    }

    /**
     * Takes only the next recorded start: an explicit intent prints its class and position extra,
     * an intent without a component prints its data string, and no start prints nothing.
     */
    private void started() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        out("  started " + (i == null ? "nothing" : i.getComponent() != null ? i.getComponent().getShortClassName()
                + " position=" + i.getStringExtra("com.torroza.InterstitialAdPosition") : i.getDataString()));
    }

    @Test
    public void run() throws Exception {
        TestHost.setup(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container carries Ids.adView so code looking up the ad view by that id finds it.
        container.setId(Ids.adView);
        activity.setContentView(container);

        out("AdMob mediation -> adapters");
        MediationAdRequest request = new MediationAdRequest(new Location("gps"));
        CustomEventBanner[] banners = {new GreystripeCustomAd(), new InneractiveCustomAd(), new TorrozaCustomAd()};
        for (CustomEventBanner b : banners) {
            // Every banner adapter gets the same listener shape, label, id, size and request, with
            // null extras.
            b.requestBannerAd(banner(b.getClass().getSimpleName()), activity, "label", "id-1", AdSize.BANNER, request, null);
        }
        CustomEventInterstitial[] interstitials = {new InneractiveCustomInterstitialAd(), new TorrozaCustomInterstitialAd()};
        for (CustomEventInterstitial i : interstitials) {
            i.requestInterstitialAd(interstitial(i.getClass().getSimpleName()), activity, "label", "id-2", request, null);
        }
        // Lets the interstitial loads finish before they are shown.
        TestHost.idle();
        for (CustomEventInterstitial i : interstitials) {
            i.showInterstitial();
            i.destroy();
        }
        for (CustomEventBanner b : banners) {
            b.destroy();
        }
        // The child count after destroy shows what the banner adapters left in the container.
        out("  adView container children: " + container.getChildCount());

        out("AdHelper (unpaid)");
        AdHelper.setupInterstitial(activity);
        TestHost.idle();
        // A new PurchaseStore with a no-op listener, so the helper decides from whatever purchase
        // state is stored.
        AdHelper.showInterstitial(activity, new PurchaseStore(activity, u -> {}));
        started();

        out("Torroza SDK -> interstitial providers");
        InterstitialProviderRegistry registry = InterstitialProviderRegistry.getInstance();
        for (String sdk : new String[]{"ADMOB", "GREYSTRIPE", "INMOBI", "RTB", "TORROZA"}) {
            AdTask task = new AdTask(new TorrozaAdManager(), activity, sdk);
            // Each task gets a mediation ad and a branch provider before a provider is asked for
            // an ad.
            task.mediationAd = new AdTask.MediationAd("pub-1");
            task.branchingProvider = new OrmmaBranchProvider();
            task.listener = new AdTask.Listener() {
                public void onAdLoaded(AdTask t) { out("  " + t.position + ": loaded"); }
                public void onAdFailed(AdTask t) { out("  " + t.position + ": failed"); }
            };
            // RTB and TORROZA are looked up with network false; every other SDK name with true.
            boolean network = !sdk.equals("RTB") && !sdk.equals("TORROZA");
            out(sdk + " -> " + registry.getProvider(sdk, network).getClass().getSimpleName());
            registry.getProvider(sdk, network).getAd(activity, task);
            TestHost.idle();
        }
        for (BranchingProvider p : new BranchingProvider[]{new OrmmaBranchProvider(), new VastBranchProvider()}) {
            AdTask task = new AdTask(new TorrozaAdManager(), activity, "pos-" + p.getClass().getSimpleName());
            // The concatenation runs left to right, so prepareAd runs before display and
            // displayMode is read after display has run.
            out(p.getClass().getSimpleName() + ": prepareAd -> " + p.prepareAd(task, "zone-1")
                    + ", display -> " + p.display(task) + " in mode " + task.displayMode);
            started();
        }

        out("Smaato SDK -> connector, animated banner, logo");
        AnimatedBannerView view = new AnimatedBannerView(activity, () -> out("  listener: action finished"));
        DummyConnector connector = DummyConnector.getInstance();
        // Sets the connector's private banner field so requestBanner has banner data to hand over.
        Field held = DummyConnector.class.getDeclaredField("banner");
        held.setAccessible(true);
        held.set(connector, new BannerData("http://gallery.example/"));
        // The animated banner view receives what the connector delivers.
        connector.setListener(view);
        out("requestBanner -> " + connector.requestBanner(new URL("http://gallery.example/banner")));
        // Waits until the view holds a package, since its click URL is read next.
        TestHost.waitFor(() -> view.getCurrentPackage() != null);
        out("  banner view holds " + view.getCurrentPackage().getClickUrl());
        for (int what : new int[]{100, 101}) {
            out("animator message " + what);
            // Each message is followed by idle and started(), so any activity it opens is printed.
            view.getBannerAnimatorHandler().sendEmptyMessage(what);
            TestHost.idle();
            started();
        }
        out("finishBanner");
        out("  -> " + view.finishBanner());
        // The logo's background is read as a bitmap to print the placeholder's size.
        BitmapDrawable logo = (BitmapDrawable) new LogoImageView(activity).getBackground();
        out("logo (download failed): placeholder " + logo.getBitmap().getWidth() + "x" + logo.getBitmap().getHeight());
    }
}
