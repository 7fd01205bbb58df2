/*
 * Builds a gallery after host setup and checks the upgrade menu item before and after a purchase.
 * upgradeShown() rebuilds a fresh menu through create and prepare each time, so its answer follows
 * the current purchase state. Clicking the item does not upgrade by itself; the purchase is
 * recorded through billingManager.
 */
package com.fendavio.pictureappslibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.PopupMenu;

import com.billing.lib.model.PurchaseUpdate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The upgrade item asks the market; only a purchase (set by the test) upgrades. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private GalleryActivity gallery;

    @Before
    public void start() {
        TestHost.setup(RuntimeEnvironment.getApplication());
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        TestHost.idle();
    }

    private boolean upgradeShown() {
        // The PopupMenu only supplies an empty Menu instance; its null anchor is never shown.
        Menu menu = new PopupMenu(gallery, null).getMenu();
        // Both calls are needed: create adds the items and prepare sets their visibility.
        gallery.onCreateOptionsMenu(menu);
        gallery.onPrepareOptionsMenu(menu);
        return menu.findItem(Ids.menu_upgrade).isVisible();
    }

    @Test
    public void upgradeStaysUnpaidUntilPurchased() {
        shadowOf(gallery).clickMenuItem(Ids.menu_upgrade);
        // The click alone does not show the upgraded toast.
        assertNotEquals(gallery.getString(StringRes.toast_have_upgraded), ShadowToast.getTextOfLatestToast());
        assertTrue(upgradeShown());
        // Recording a purchased state for the pro SKU is what upgrades, and it shows the upgraded
        // toast at once.
        gallery.billingManager.record(gallery.getString(StringRes.pro_sku), PurchaseUpdate.PurchaseState.PURCHASED);
        assertEquals(gallery.getString(StringRes.toast_have_upgraded), ShadowToast.getTextOfLatestToast());
        assertFalse(upgradeShown());
    }

    @Test
    public void billingUnsupportedShowsDialog() {
        // Calling with false makes the gallery show the billing-not-supported dialog, as the title
        // check shows.
        gallery.onFavoritesChanged(false);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(StringRes.billing_not_supported_title), shadowOf(d).getTitle().toString());
    }
}
