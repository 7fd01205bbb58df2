/*
 * Extends the plain viewer with what needs an account. After the parent has built the page, it
 * swaps in CommentWebViewClient so comment links call openCommentBar and rateComment. Every
 * lifecycle step is forwarded to the Facebook UiLifecycleHelper. While the screen is in front it
 * listens to the favorites preference file, so a refetched list refreshes the menu;
 * onPrepareOptionsMenu then shows Add or Remove. Favorites, likes and reports start tasks with
 * small JSON payloads. The comment bar replaces the navigation and ad views until Back closes it.
 */
package com.fendavio.pictureappslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.fendavio.pictureappslibrary.ads.AdHelper;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's viewer: adds what needs an account to the plain viewer (comments and replies, likes
 * on comments, favorites, reports) and the Facebook menu.
 */
public class ExtendedImageViewerActivity extends ImageViewerActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Must get every lifecycle call below, or the Facebook session loses its state.
     */
    private UiLifecycleHelper lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The page's Like, Dislike and Reply links come back to this activity.
        webView.setWebViewClient(new CommentWebViewClient(this));
        // Session changes go to SessionCallbackAdapter, which is given this activity.
        lifecycleHelper = new UiLifecycleHelper(this, new SessionCallbackAdapter(this));
        lifecycleHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        lifecycleHelper.onResume();
        // Registered here and removed in onPause, so the menu is refreshed only while the viewer
        // is in front. The file name must match AccountHelper's favorites file.
        getSharedPreferences("FavoritesPrefsFile", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        lifecycleHelper.onPause();
        getSharedPreferences("FavoritesPrefsFile", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }

    /** The favorites list was fetched again, so the menu offers the other favorites action. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        // Below HONEYCOMB the menu is prepared each time it opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        lifecycleHelper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the result of the Facebook login screen reaches the session.
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }

    /** While a Facebook session is open, offers to log out of it. */
    public void popupFBMenu(Session session, SessionState state, Exception exception)
    {
        // Any state other than opened shows nothing.
        if (state.isOpened())
        {
            new AlertDialog.Builder(this)
                    .setMessage(StringRes.com_facebook_loginview_logged_in_using_facebook)
                    .setPositiveButton(StringRes.com_facebook_loginview_log_out_action, new FacebookLogoutListener())
                    .setNegativeButton(StringRes.com_facebook_loginview_cancel_action, null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Inflated after the parent's menu, so the viewer's items and the account items appear
        // together.
        getMenuInflater().inflate(IdRes.imageviewer_activity_extended, menu);
        return true;
    }

    /** Offers to remove a picture in the user's favorites list (as last fetched), else to add it. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Logged out, or the list never fetched (empty default), means Add is shown; Remove
        // appears only for an imageId in the stored set.
        final boolean favorite = AccountHelper.isLoggedIn(this)
                && getSharedPreferences("FavoritesPrefsFile", Context.MODE_PRIVATE)
                        .getStringSet("favorites", Collections.<String>emptySet()).contains(imageId);
        menu.findItem(Ids.menu_favorite_add).setVisible(!favorite);
        menu.findItem(Ids.menu_favorite_remove).setVisible(favorite);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case Ids.menu_comment:
                openCommentBar(null);
                return true;
            case Ids.menu_favorite_add:
            case Ids.menu_favorite_remove:
                // Both items need a login; which task runs depends on the item pressed.
                if (!AccountHelper.isLoggedIn(this))
                    Toast.makeText(this, StringRes.must_login, Toast.LENGTH_LONG).show();
                else if (item.getItemId() == Ids.menu_favorite_add)
                    new AddFavoriteTask(this).execute(pictureJson());
                else
                    new RemoveFavoriteTask(this).execute(pictureJson());
                return true;
            case Ids.menu_report:
                // The activity is passed twice, once as the context and once more for the task's
                // own use.
                new ReportImageTask(this, this).execute();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        final View commentBar = findViewById(Ids.comment_bar);
        // Back closes an open comment bar first and leaves the viewer only when the bar is hidden.
        if (commentBar.getVisibility() == View.VISIBLE)
            closeCommentBar(commentBar);
        else
            super.onBackPressed();
    }

    private JSONObject pictureJson()
    {
        final JSONObject json = new JSONObject();
        try
        {
            // put returns the same object, so both keys end up on json.
            json.put("appid", getString(StringRes.app_id)).put("externalid", imageId);
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e); // only string values are put
        }
        return json;
    }

    /**
     * Shows the comment bar in place of the navigation. replyTo is null for a comment on the
     * picture, or a reply's PictureID, ParentCommentID and CommentorID (the replied-to user, who
     * gets the reply pushes).
     */
    void openCommentBar(JSONObject replyTo)
    {
        if (!AccountHelper.isLoggedIn(this))
        {
            Toast.makeText(this, StringRes.must_login, Toast.LENGTH_LONG).show();
            return;
        }
        // The payload names the picture, plus the parent comment for a reply; CommentorID stays in
        // replyTo, which goes to the listener separately.
        final JSONObject payload = new JSONObject();
        try
        {
            payload.put("appid", getString(StringRes.app_id)).put("PictureID", imageId);
            if (replyTo != null)
                payload.put("ParentCommentID", replyTo.optString("ParentCommentID"));
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e); // only string values are put
        }
        AdHelper.setupInterstitial(this);
        final EditText commentBox = (EditText) findViewById(Ids.comment_box);
        // Cleared on each opening so an earlier draft is never posted by accident.
        commentBox.setText("");
        // A new listener replaces the old one each time, so Post always sends the payload of the
        // comment or reply opened last.
        findViewById(Ids.post_comment).setOnClickListener(
                new CommentSubmitListener(commentBox, this, replyTo, payload, billingManager));
        // The navigation and ad views are hidden while the bar is shown; closeCommentBar restores
        // both.
        AccountHelper.setViewsVisibility(this, View.GONE);
        findViewById(Ids.adView).setVisibility(View.GONE);
        findViewById(Ids.comment_bar).setVisibility(View.VISIBLE);
        commentBox.requestFocus();
    }

    private void closeCommentBar(View commentBar)
    {
        // Undoes openCommentBar's view changes in reverse: bar hidden, navigation and ad shown
        // again.
        commentBar.setVisibility(View.GONE);
        AccountHelper.setViewsVisibility(this, View.VISIBLE);
        findViewById(Ids.adView).setVisibility(View.VISIBLE);
    }

    /** Likes (vote 1) or dislikes a comment on the page. */
    void rateComment(String commentId, int vote)
    {
        // The login check comes before the task is built, so logged-out users only see a toast.
        if (!AccountHelper.isLoggedIn(this))
        {
            Toast.makeText(this, StringRes.must_login, Toast.LENGTH_LONG).show();
            return;
        }
        try
        {
            // put returns the same object, so the task gets {"CommentID": commentId}.
            new LikeDislikeTask(this, vote).execute(new JSONObject().put("CommentID", commentId));
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e); // only string values are put
        }
    }
}
