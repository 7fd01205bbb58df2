// Stand-in for the billing library's application base class: the app's Application subclass
// says whether pro features are enabled.
package com.billing.lib;

import android.app.Application;
import android.content.Context;

public abstract class BillingActivity extends Application {

	protected abstract boolean isProEnabled(Context context);
}
