/*
 * Five int constants listed by name, so values do not follow line order: FullscreenTheme is
 * 2131361794, one below ButtonBar at 2131361795.
 */
package com.fendavio.pictureappslibrary;

public final class StyleRes {
    public static final int ButtonBar = 2131361795;
    public static final int ButtonBarButton = 2131361796;
    public static final int FullscreenTheme = 2131361794;
    public static final int com_facebook_loginview_default_style = 2131361792;
    public static final int com_facebook_loginview_silver_style = 2131361793;
}
