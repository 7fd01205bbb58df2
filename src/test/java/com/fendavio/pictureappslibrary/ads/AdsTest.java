/*
 * Exercises the ad layer under Robolectric and judges it only by outcomes: the activity's started
 * intents, the ad container's children and the `heard` log. Each test gets a fresh Activity whose
 * content view is a FrameLayout with id Ids.adView, built by start after TestHost.setup. The
 * banner, interstitial and task factories build listeners that append "<name> <event>" to the
 * shared log, so one assertion can check which callbacks ran, and in what order, across several
 * adapters. TestHost.idle runs between requests and assertions, and TestHost.waitFor is used where
 * a result is polled for.
 */
package com.fendavio.pictureappslibrary.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.app.billing.PurchaseStore;
import com.billing.lib.model.PurchaseUpdate;
import com.fendavio.pictureappslibrary.IapProduct;
import com.fendavio.pictureappslibrary.Ids;
import com.fendavio.pictureappslibrary.TestHost;
import com.google.ads.AdActivity;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.greystripe.sdk.GSMobileBannerAdView;
import com.smaato.soma.connector.DummyConnector;
import com.smaato.soma.image.AnimatedBannerView;
import com.smaato.soma.image.LogoImageView;
import com.smaato.soma.internal.BannerData;
import com.torroza.android.TorrozaActivity;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdTask;
import com.torroza.android.ads.DisplayMode;
import com.torroza.android.branching.OrmmaBranchProvider;
import com.torroza.android.branching.VastBranchProvider;
import com.torroza.android.branching.interstitial.*;
import com.torroza.android.core.AdContentProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdHelper, the mediation adapters, the Torroza interstitial parts, the Smaato parts. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;
    private FrameLayout container;
    /**
     * Per-test event log. JUnit builds a new test instance for each method, so it starts empty.
     * Because it is a List, assertions check order and repeats, not just membership.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() {
        TestHost.setup(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The id Ids.adView ties this container to the ads code. The Inneractive test expects its
        // banner to appear here as child 0, and the adapter test expects the container to be empty
        // after failures.
        container.setId(Ids.adView);
        activity.setContentView(container);
    }

    /**
     * Banner listener that logs each callback under the given name, so several adapters can share
     * one log with their order visible; the received view itself is not kept.
     */
    private CustomEventBannerListener banner(final String name) {
        return new CustomEventBannerListener() {
            public void onReceivedAd(View view) { heard.add(name + " received"); }
            public void onFailedToReceiveAd() { heard.add(name + " failed"); }
            public void onClick() { heard.add(name + " click"); }
        };
    }

    private CustomEventInterstitialListener interstitial(final String name) {
        return new CustomEventInterstitialListener() {
            public void onReceivedAd() { heard.add(name + " received"); }
            public void onFailedToReceiveAd() { heard.add(name + " failed"); }
            public void onPresentScreen() { heard.add(name + " present"); }
            public void onDismissScreen() { heard.add(name + " dismiss"); }
        };
    }

    /**
     * An AdTask at the given position with its own TorrozaAdManager. Entries are logged under
     * t.position, so in networksWithoutSdkOrFillReportFailed they carry the SDK name used as the
     * position.
     */
    private AdTask task(String position) {
        AdTask task = new AdTask(new TorrozaAdManager(), activity, position);
        task.listener = new AdTask.Listener() {
            public void onAdLoaded(AdTask t) { heard.add(t.position + " loaded"); }
            public void onAdFailed(AdTask t) { heard.add(t.position + " failed"); }
        };
        return task;
    }

    @Test
    public void interstitialShownOnlyWhileNotUpgraded() {
        // The store's update callback does nothing; the test changes the purchase state itself
        // through record.
        PurchaseStore store = new PurchaseStore(activity, u -> {});
        AdHelper.setupInterstitial(activity);
        TestHost.idle(); // no fill: nothing to show
        // With no fill, nothing may be started even though the app is not upgraded.
        AdHelper.showInterstitial(activity, store);
        assertNull(shadowOf(activity).getNextStartedActivity());

        AdHelper.setupInterstitial(activity);
        // A fresh setup followed by a positive server response, so from here on only the purchase
        // state decides whether showInterstitial starts anything.
        AdHelper.interstitial.onAdServerResponse(true);
        store.record(IapProduct.UPGRADE.sku, PurchaseUpdate.PurchaseState.PURCHASED);
        // A recorded UPGRADE purchase suppresses the interstitial although one is loaded.
        AdHelper.showInterstitial(activity, store);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After a refund the app counts as not upgraded again, so the same loaded interstitial now
        // starts AdActivity.
        store.record(IapProduct.UPGRADE.sku, PurchaseUpdate.PurchaseState.REFUNDED);
        AdHelper.showInterstitial(activity, store);
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adaptersRelayTheirNetworksOutcome() {
        MediationAdRequest request = new MediationAdRequest(null);
        GreystripeCustomAd gs = new GreystripeCustomAd();
        gs.requestBannerAd(banner("gs"), activity, "", "site", AdSize.BANNER, request, null);
        new TorrozaCustomAd().requestBannerAd(banner("tz"), activity, "", "pos", AdSize.BANNER, request, null);
        new InneractiveCustomAd().requestBannerAd(banner("ia"), activity, "", "cfg", AdSize.BANNER, request, null);
        new InneractiveCustomInterstitialAd().requestInterstitialAd(interstitial("ia-i"), activity, "", "cfg", request, null);
        TorrozaCustomInterstitialAd tzi = new TorrozaCustomInterstitialAd();
        tzi.requestInterstitialAd(interstitial("tz-i"), activity, "", "pos", request, null);
        // Every network fails here, and the expected list shows exactly one failure per adapter,
        // in request order.
        TestHost.idle();
        assertEquals(Arrays.asList("gs failed", "tz failed", "ia failed", "ia-i failed", "tz-i failed"), heard);
        assertEquals(0, container.getChildCount());

        heard.clear();
        GSMobileBannerAdView view = new GSMobileBannerAdView(activity, "site");
        // The Greystripe adapter is also its network's listener. Calling onFetchedAd and
        // onAdClickthrough on it directly must reach the mediation listener from the first request
        // as received and click.
        gs.onFetchedAd(view);
        gs.onAdClickthrough(view);
        // The Torroza interstitial adapter maps display and dismiss to present and dismiss, and
        // accepts null for the ad argument.
        tzi.onInterstitialDisplay(null);
        tzi.onInterstitialDismiss(null);
        assertEquals(Arrays.asList("gs received", "gs click", "tz-i present", "tz-i dismiss"), heard);
    }

    @Test
    public void inneractiveBannerParkedUntilAnswered() {
        InneractiveCustomAd ia = new InneractiveCustomAd();
        ia.requestBannerAd(banner("ia"), activity, "", "cfg", AdSize.BANNER, new MediationAdRequest(null), null);
        // The banner is put into the ad container at request time, before the network has
        // answered.
        assertSame(ia.mIaBanner, container.getChildAt(0));
        ia.mIaBanner.getInneractiveListener().onIaAdReceived();
        // Once a real ad is received, the banner leaves the container and the listener hears
        // received.
        assertEquals(0, container.getChildCount());
        // A default ad is reported to mediation as a failure, not as a second received.
        ia.mIaBanner.getInneractiveListener().onIaDefaultAdReceived();
        assertEquals(Arrays.asList("ia received", "ia failed"), heard);
        ia.destroy();
        assertNull(ia.mIaBanner);
    }

    @Test
    public void registryCachesOneProviderPerKey() {
        InterstitialProviderRegistry registry = new InterstitialProviderRegistry();
        // With true, the three SDK keys each get their own provider type, and an unknown key such
        // as OTHER gives null.
        assertTrue(registry.getProvider("ADMOB", true) instanceof AdMobInterstitialProvider);
        assertTrue(registry.getProvider("GREYSTRIPE", true) instanceof GreystripeIntProvider);
        assertTrue(registry.getProvider("INMOBI", true) instanceof InMobiIntProvider);
        assertNull(registry.getProvider("OTHER", true));
        // With false, RTB gets RtbInterstitialProvider and any other key gets the default
        // provider.
        assertTrue(registry.getProvider("RTB", false) instanceof RtbInterstitialProvider);
        InterstitialAdProvider other = registry.getProvider("ANY", false);
        assertTrue(other instanceof DefaultInterstitialProvider);
        // The default provider made for ANY comes back even when asked with true, although an
        // unknown key otherwise gives null. So the cache is looked up by key before the flag is
        // considered.
        assertSame(other, registry.getProvider("ANY", true));
    }

    @Test
    public void networksWithoutSdkOrFillReportFailed() {
        InterstitialProviderRegistry registry = new InterstitialProviderRegistry();
        for (String sdk : new String[]{"GREYSTRIPE", "INMOBI", "ADMOB"}) {
            AdTask task = task(sdk);
            task.mediationAd = new AdTask.MediationAd("pub");
            InterstitialAdProvider provider = registry.getProvider(sdk, true);
            // getAd, then display and cancel, with an idle after getAd and after cancel; none of
            // these may mark the task displayed.
            provider.getAd(activity, task);
            TestHost.idle();
            provider.display(task);
            provider.cancel();
            TestHost.idle();
            assertFalse(task.displayed);
        }
        // Exactly one failure per network, in loop order; display and cancel add no further
        // entries.
        assertEquals(Arrays.asList("GREYSTRIPE failed", "INMOBI failed", "ADMOB failed"), heard);
    }

    @Test
    public void branchProvidersRegisterTaskAndStartActivity() {
        AdTask ormma = task("p1");
        // Without an ad server, prepareAd returns NO_AD_SERVER yet still links the task into its
        // content provider.
        assertEquals(AdContentProvider.NO_AD_SERVER, new OrmmaBranchProvider().prepareAd(ormma, "zone"));
        assertSame(ormma, ormma.contentProvider.task);
        new OrmmaBranchProvider().display(ormma);
        AdTask vast = task("p2");
        new VastBranchProvider().prepareAd(vast, "zone");
        new VastBranchProvider().display(vast);

        for (AdTask t : new AdTask[]{vast, ormma}) { // latest first
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Each display started TorrozaActivity with the task's position as the extra, and
            // registered the task under that position in the static tasksByPosition map.
            assertEquals(TorrozaActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(t.position, started.getStringExtra("com.torroza.InterstitialAdPosition"));
            assertSame(t, DefaultInterstitialProvider.tasksByPosition.get(t.position));
        }
        // ORMMA tasks display in View mode with an ormmaLayout created; VAST tasks display in
        // Video mode.
        assertEquals(DisplayMode.View, ormma.displayMode);
        assertNotNull(ormma.ormmaLayout);
        assertEquals(DisplayMode.Video, vast.displayMode);
    }

    @Test
    public void smaatoConnectorAndLogo() throws Exception {
        DummyConnector connector = DummyConnector.getInstance();
        // DummyConnector is a singleton, so its private banner field is set by reflection to a
        // known BannerData. The listener must receive that very object rather than anything built
        // from the URL.
        BannerData held = new BannerData(null);
        Field f = DummyConnector.class.getDeclaredField("banner");
        f.setAccessible(true);
        f.set(connector, held);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand back its argument.
        final Object[] received = new Object[1];
        connector.setListener(b -> received[0] = b);
        assertTrue(connector.requestBanner(new java.net.URL("http://gallery.example/banner")));
        TestHost.waitFor(() -> received[0] != null);
        assertSame(held, received[0]);

        LogoImageView logo = new LogoImageView(activity); // the logo's host is unreachable
        assertNull(logo.getDrawable());
        // The logo has no drawable and instead carries a bitmap background 45 pixels wide.
        assertEquals(45, ((BitmapDrawable) logo.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void animatedBannerActsOnlyOnMessage101() {
        AnimatedBannerView view = new AnimatedBannerView(activity, () -> heard.add("finished"));
        view.onBannerReceived(new BannerData("http://gallery.example/promo"));
        Handler handler = view.getBannerAnimatorHandler();
        // Message 100 is ignored: no callback and no started activity.
        handler.sendEmptyMessage(100);
        TestHost.idle();
        assertTrue(heard.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Message 101 opens the banner's URL as the data of a started activity and calls the
        // finish callback.
        handler.sendEmptyMessage(101);
        TestHost.idle();
        assertEquals("http://gallery.example/promo", shadowOf(activity).getNextStartedActivity().getDataString());
        // finishBanner returns true and calls the callback again, which is why "finished" appears
        // twice.
        assertTrue(view.finishBanner());
        assertEquals(Arrays.asList("finished", "finished"), heard);
    }
}
