/*
 * Link handler holding a RegisterActivity and a Button: a link on the matching host relabels the
 * button to Done, and any other link is launched as an ACTION_VIEW intent through the activity.
 */
package com.fendavio.pictureappslibrary;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

final class ButtonWebViewClient extends WebViewClient
{
	final RegisterActivity activity;
	private final Button doneButton;
	
	ButtonWebViewClient(RegisterActivity activity, Button doneButton)
	{
		this.activity = activity;
		this.doneButton = doneButton;
	}
	
	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
        boolean urlLoading;
        
        // A URL with no host gives null, which the literal-first equals treats as a mismatch, so
        // it takes the external branch.
        String urlHost = Uri.parse(url).getHost();
        
        // Pages on the app's own site stay in the WebView; anything else opens externally
        if ("gallery.example".equals(urlHost))
        {
            doneButton.setText("Done");
            // false lets the WebView load the page itself; true means the URL was handled outside
            // it.
            urlLoading = false;
        }
        else
        {
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	activity.startActivity(intent);
        	urlLoading = true;
        }
        
        return urlLoading;
	}
}
