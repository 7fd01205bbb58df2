// Stand-in for the Torroza SDK's ad layout: the view an ad's content is shown in.
package com.torroza.android.core;

import android.view.View;

public class AdLayout {

	private final View view;

	public AdLayout(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
