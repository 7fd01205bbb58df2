/*
 * Grid adapter that shows one page of the shared image list: nine cells in three columns when
 * large, otherwise four cells in two columns. Each position maps to a global image index of page
 * times page size plus position. Each cell is a ViewFlipper whose children are the image, a
 * spinner and an empty text view, in that order. The cached bitmap decides which child shows, or
 * whether a list entry exists at all; a missing bitmap triggers ImageDownloader.loadThumbnail with
 * this adapter. The context must be an Activity whose application is PicturesApplication, because
 * the constructor casts to reach the downloader.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

public final class ThumbnailAdapter extends BaseAdapter
{
    private int page;
    private boolean large;
    private int columns;
    private int spacingPx;
    private int itemWidth;
    private int itemHeight;
    private int spacingDp;
    private Context context;
    private ImageDownloader imageList;

    public ThumbnailAdapter(Context context, boolean large, int page, int height)
    {
        this.context = context;
        this.page = page;
        this.imageList = ((PicturesApplication)((Activity)context).getApplication()).getImageDownloader();
        this.large = large;
        spacingDp = large ? 8 : 6;
        columns = large ? 3 : 2;
        float density = this.context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding up; for example 8 dp at density 2.0 gives 16 px.
        spacingPx = (int)Math.ceil((spacingDp * density));

        // The row count equals the column count, so height is divided by columns; for example (500
        // - 16) / 3 = 161 px.
        itemHeight = (height - spacingPx) / columns;
        itemWidth = (this.context.getResources().getDisplayMetrics().widthPixels - spacingPx) / columns;
    }

    @Override
    public int getCount()
    {
        // A fixed cell count per page, independent of how many images are loaded.
        return large ? 9 : 4;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewFlipper view;

        // Children are added in a fixed order; the setDisplayedChild indices 0, 1 and 2 below rely
        // on it.
        if (convertView == null) {
            view = new ViewFlipper(context);

            ImageView image = new ImageView(context);
            image.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ProgressBar spinner = new ProgressBar(context);
            spinner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            view.addView(image, 0);
            view.addView(spinner, 1);
            view.addView(new TextView(context), 2);
        }
        else
        {
            view = (ViewFlipper) convertView;
        }

        Bitmap cached_bitmap = ImageDownloader.getCachedBitmap(imageIndex(position));
        if (cached_bitmap != null)
        {
            ((ImageView)view.getChildAt(0)).setImageBitmap(cached_bitmap);
            view.setDisplayedChild(0);
        }
        else if (imageList.hasImage(imageIndex(position)))
        {
            view.setDisplayedChild(1);
            // Shows the spinner and passes the cell width as the requested thumbnail size.
            imageList.loadThumbnail(imageIndex(position), this, itemWidth);
        }
        else
        {
            // No list entry at this index, so the empty text view is shown.
            view.setDisplayedChild(2);
        }

        return view;
    }

    private int imageIndex(int position)
    {
        // For example, a large page 2 at position 4 maps to 2 * 9 + 4 = 22.
        return large ? page * 9 + position : page * 4 + position;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Only cells backed by a list entry can be clicked; empty cells are disabled.
        return imageList.hasImage(imageIndex(position));
    }
}
