// Stand-in for the Torroza SDK's OrmmaAdLayout: the container of an ORMMA rich-media ad.
package com.torroza.android.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OrmmaAdLayout extends FrameLayout {

	public OrmmaAdLayout(Context context) {
		super(context);
	}

	/** Frees the layout from any parent so that the full-screen activity can hold it. */
	public void prepareForDisplay() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
