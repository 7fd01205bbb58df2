/*
 * Tells whether the APK's signing certificate hash matches a configured integer resource and
 * caches that answer in shared preferences. The answer then picks which product SKU counts as the
 * upgrade purchase.
 */
package com.fendavio.pictureappslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import com.app.billing.PurchaseStore;
import com.fendavio.pictureappslibrary.ApkInfo;
import com.fendavio.pictureappslibrary.IapProduct;
import com.fendavio.pictureappslibrary.StringRes;

public final class MarketUtils {

    public static boolean isGoogleMarket(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MarketUtilsPrefs", Context.MODE_PRIVATE);

        boolean isGoogleMarket = false;

        // The signature check runs only once; later calls return the stored answer even if the
        // configured value changes.
        if(prefs.contains("isGoogleMarket")) {
            isGoogleMarket = prefs.getBoolean("isGoogleMarket", false);
        } else {
            isGoogleMarket = hasGoogleSignature(context);
            prefs.edit().putBoolean("isGoogleMarket", isGoogleMarket).commit();
        }

        return isGoogleMarket;
    }

    private static boolean hasGoogleSignature(Context context) {
        // Compares the hash of the last signing certificate with the configured one
        int apkSignatureHash = 1;

        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for(Signature sig : signatures) {
                // The hash is overwritten on each pass, so only the last signature's hash is
                // compared.
                apkSignatureHash = sig.hashCode();
            }
        } catch(NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package lookup failed, the hash is still 1 when it is compared.
        return apkSignatureHash == context.getResources().getInteger(ApkInfo.apk_signature);
    }

    public static boolean isUpgradePurchased(Context context, PurchaseStore billingService) {
        // When the signature matches, the IapProduct upgrade SKU is checked; otherwise the SKU
        // from the pro_sku string resource is checked.
        return isGoogleMarket(context) ? billingService.isPurchased(IapProduct.UPGRADE.sku) : billingService.isPurchased(context.getString(StringRes.pro_sku));
    }
}
