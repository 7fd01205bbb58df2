/*
 * Shows one picture page in a WebView and keeps track of two things: imageId, the picture shown,
 * and arrayPosition, its place in the gallery's list held by the shared ImageDownloader. showImage
 * loads the page, enables Previous and Next only where that list has a neighbour, and sets the
 * activity result so the gallery learns the last index. onClick moves one step and calls showImage
 * again. Both values survive recreation through the saved state. The menu rates the picture,
 * shares its page URL or downloads it.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.shared.library.app.BaseActivity;
import com.fendavio.pictureappslibrary.utils.ReflectUtils;

/**
 * Shows one picture's page (the picture, its caption and its comments) from the imageview
 * webcall. Opened from the gallery at an index of its list, Previous and Next walk that list and
 * the index shown last goes back to the gallery; opened from a reply notification, it shows the
 * picture by its id and scrolls to the comment.
 */
public class ImageViewerActivity extends BaseActivity implements View.OnClickListener
{
    /** ContentID of the picture shown. */
    String imageId;
    /**
     * ID of a comment to scroll to, from the intent; walking to another picture sets it back to
     * null.
     */
    String commentId;
    /** Index in the gallery's list, or -1 when opened by id alone. */
    int arrayPosition;
    /**
     * Comes from the application object, so the gallery's list is still there after the gallery
     * activity is gone.
     */
    ImageDownloader feed;
    WebView webView;
    private View prevButton, nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_imageviewer);
        feed = ((BaseBillingActivity) getApplication()).getImageDownloader();

        webView = (WebView) findViewById(Ids.wvImageViewer);
        ReflectUtils.enableLoadWithOverviewMode(webView.getSettings(), true);
        // Links on the page open inside the viewer.
        webView.setWebViewClient(new WebViewClient());

        prevButton = findViewById(Ids.btnPrev);
        prevButton.setOnClickListener(this);
        nextButton = findViewById(Ids.btnNext);
        nextButton.setOnClickListener(this);

        final Intent intent = getIntent();
        imageId = intent.getStringExtra(getString(StringRes.EXTRA_IMAGEID));
        commentId = intent.getStringExtra(getString(StringRes.EXTRA_COMMENTID));
        // -1 unless the gallery passed an index.
        arrayPosition = intent.getIntExtra(getString(StringRes.EXTRA_ARRAY_POSITION), -1);
        if (savedInstanceState != null)
        {
            // Saved values replace the intent's because Previous and Next may have moved away from
            // the picture the intent named.
            imageId = savedInstanceState.getString("imageId");
            arrayPosition = savedInstanceState.getInt("arrayPosition");
        }
        showImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("imageId", imageId);
        outState.putInt("arrayPosition", arrayPosition);
    }

    /** The page of the picture, at the comment when one is given. */
    String pageUrl()
    {
        final String page = String.format(getString(StringRes.imageview_webcall), imageId);
        // With commentId "57" the page URL gains "#c57", so the page opens at that comment.
        return commentId == null ? page : page + "#c" + commentId;
    }

    void showImage()
    {
        webView.loadUrl(pageUrl());

        // Walking needs the gallery's list in memory; without it only this picture is shown.
        final boolean inList = arrayPosition >= 0 && arrayPosition < feed.count();
        // "" stands for no neighbour on that side; element 0 is the previous picture, element 1
        // the next.
        final String[] adjacent = inList ? feed.getAdjacentContentIds(arrayPosition) : new String[]{"", ""};
        prevButton.setEnabled(adjacent[0].length() > 0);
        nextButton.setEnabled(adjacent[1].length() > 0);
        // The index is returned only for pictures in the list, so a viewer opened by id leaves the
        // result unset.
        if (inList)
            setResult(RESULT_OK, new Intent().putExtra("com.fendavio.pictureappslibrary.RETURN_ARRAY_POSITION", arrayPosition));
    }

    @Override
    public void onClick(View view)
    {
        final boolean next = view.getId() == Ids.btnNext;
        // A button is only enabled when that neighbour exists, so this lookup runs only with an
        // index inside the list.
        final String adjacentId = feed.getAdjacentContentIds(arrayPosition)[next ? 1 : 0];
        if (adjacentId.length() > 0)
        {
            // Example: at index 4, Next moves to index 5 and shows that picture's ContentID.
            arrayPosition += next ? 1 : -1;
            imageId = adjacentId;
            commentId = null;
            showImage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(IdRes.imageviewer_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case Ids.menu_upvote:
                rate(VoteType.UPVOTE);
                return true;
            case Ids.menu_downvote:
                rate(VoteType.DOWNVOTE);
                return true;
            case Ids.menu_share:
                final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, String.format(getString(StringRes.imageview_webcall), imageId));
                startActivity(Intent.createChooser(share, getString(StringRes.menu_share)));
                return true;
            case Ids.menu_download:
                new DownloadImageTask(this).execute(imageId);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** A picture kept in "RatedImages" (voted, or the server said already voted) is not sent again. */
    private void rate(VoteType vote)
    {
        // Any entry under this picture's ID in "RatedImages" blocks a second vote, whichever way
        // it went.
        if (getSharedPreferences("RatedImages", Context.MODE_PRIVATE).contains(imageId))
            Toast.makeText(this, StringRes.toast_image_already_rated, Toast.LENGTH_SHORT).show();
        else
            new RateImageTask(this, imageId, vote).execute();
    }
}
