package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.Locale;

/**
 * Shows the remote registration page; the done button is handed to the web client.
 */
public class RegisterActivity extends Activity 
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutRes.activity_register);
        
        final Button done = (Button)findViewById(Ids.button_done_reg);
        done.setOnClickListener(new FinishClickListener(RegisterActivity.this));
        
        // Run the webview
        final WebView webview = (WebView)findViewById(Ids.register_webview);
        final WebSettings webSettings = webview.getSettings();
        // Turn off saving of login and passwords
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        
        // Set WebViewClient that plays nice with the system.
        final WebViewClient viewClient = new ButtonWebViewClient(RegisterActivity.this, done);
        // Set before loadUrl so the client handles the first page too. That URL is formatted with
        // Locale.US, so the device locale never changes it.
        webview.setWebViewClient(viewClient);
        // Display our remote page that asks for registration.
        webview.loadUrl(String.format(Locale.US, 
                getString(StringRes.register_user_webcall), getString(StringRes.funnyism_app_name)));
    }
}
