// Stand-in for the billing library's installation id helper: a random id made once and kept.
package net.robotmedia.billing.c;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class f {

	public static String a(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("BillingInstallation", Context.MODE_PRIVATE);
		String id = prefs.getString("installationId", null);
		if(id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("installationId", id).commit();
		}
		return id;
	}
}
