// Stand-in for the Torroza SDK's OrmmaContentProvider: ORMMA rich-media content, shown in an
// OrmmaAdLayout (see AdContentProvider for what can't be had).
package com.torroza.android.core;

import android.content.Context;
import android.view.View;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.branching.ProviderContext;

public class OrmmaContentProvider extends AdContentProvider {

	public OrmmaContentProvider(ProviderContext providerContext, TorrozaAdManager adManager) {
		super(providerContext, adManager);
	}

	@Override
	protected View createView(Context context) {
		return new OrmmaAdLayout(context);
	}
}
