/*
 * Intercepts the picture page's link clicks and passes the gallery: links to the viewer. A reply
 * link becomes a JSON object for the comment bar, and any other gallery: link rates the comment
 * named by CommentID.
 */
package com.fendavio.pictureappslibrary;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the picture page's comment links (gallery://like, gallery://dislike and gallery://reply,
 * with the comment's ids as parameters) to the viewer; every other link loads in the page.
 */
final class CommentWebViewClient extends WebViewClient
{
    private final ExtendedImageViewerActivity activity;

    CommentWebViewClient(ExtendedImageViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        final Uri uri = Uri.parse(url);
        // Returning false lets the WebView load ordinary links itself.
        if (!"gallery".equals(uri.getScheme()))
            return false;

        if ("reply".equals(uri.getHost()))
        {
            final JSONObject replyTo = new JSONObject();
            try
            {
                for (String key : new String[]{"PictureID", "ParentCommentID", "CommentorID"})
                    replyTo.put(key, uri.getQueryParameter(key));
            }
            catch (JSONException e)
            {
                throw new IllegalStateException(e);
            }
            activity.openCommentBar(replyTo);
        }
        else
        {
            // Every gallery: host other than reply and like counts as a dislike and sends vote 0.
            activity.rateComment(uri.getQueryParameter("CommentID"), "like".equals(uri.getHost()) ? 1 : 0);
        }
        // true stops the WebView from trying to load the gallery: URL.
        return true;
    }
}
