/*
 * Inflates the info page layout on creation and does nothing else; it has no handlers or state of
 * its own.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.os.Bundle;

/**
 * The info page opened from the gallery's menu.
 */
public class InfoPageActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_infopage);
    }
}
