/*
 * Click handler that ends the RegisterActivity passed to its constructor by calling finish() on
 * each click.
 */
package com.fendavio.pictureappslibrary;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
	final RegisterActivity activity;
	
	FinishClickListener(RegisterActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
