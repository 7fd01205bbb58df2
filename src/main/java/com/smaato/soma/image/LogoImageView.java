/*
 * Image view that runs a LogoLoadTask during construction to set its own image and its
 * right-aligned layout.
 */
package com.smaato.soma.image;

import android.content.Context;
import android.widget.ImageView;

public final class LogoImageView extends ImageView {

    public LogoImageView(Context context) {
        super(context);
        (new LogoLoadTask(this)).execute();
    }
}
