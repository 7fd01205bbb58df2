/*
 * An immutable pair, passed as one value so that a content provider can reach both its branching
 * provider and the requesting context.
 */
package com.torroza.android.branching;

import android.content.Context;

/**
 * The branching provider a content provider works for, with the context its ad was requested in.
 */
public final class ProviderContext {

	public final BranchingProvider provider;
	public final Context context;

	public ProviderContext(BranchingProvider provider, Context context) {
		this.provider = provider;
		this.context = context;
	}
}
