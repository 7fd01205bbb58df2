/*
 * Turns the shared activity.feed into pages for a ViewPager. instantiateItem builds one GridView
 * per position and tags it with that position, and onItemClick reads the tag back to find the feed
 * index to open. Apart from the feed, it reads the owning MainActivity's currentPage and enables
 * its nextButton. The pager must call startUpdate before pageCount stops following the feed; after
 * that only notifyDataSetChanged moves it.
 */
package com.fendavio.pictureappslibrary;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;
import com.fendavio.pictureappslibrary.utils.ReflectUtils;

import java.util.Iterator;

/**
 * The thumbs pager's adapter: one grid page per 4 images (9 on tablets), each bound to a
 * ThumbnailAdapter. The page count follows the feed until the pager first lays out pages; from then
 * on it is refreshed on the UI thread when the feed reports a load, so the pager never sees it
 * change in between.
 */
final class PictureAdapter extends PagerAdapter implements DownloadListener, AdapterView.OnItemClickListener
{
    private final MainActivity activity;
    /**
     * sortBy, searchTerm and listType are never read here except as intent extras for the viewer
     * in onItemClick.
     */
    private final String sortBy;
    private final String searchTerm;
    private final ImageListFilter listType;
    /**
     * Handed unchanged to every ThumbnailAdapter this adapter creates.
     */
    private final int height;
    /**
     * Fixed at construction; it picks both the cells per page (9 or 4) and the grid layout to
     * inflate.
     */
    private final boolean large;
    /**
     * The page count the pager last saw once started; onDataChanged also uses it to decide whether
     * a next page exists.
     */
    private int pageCount;
    private boolean started;

    PictureAdapter(MainActivity activity, String sortBy, String searchTerm, ImageListFilter listType, int height)
    {
        this.activity = activity;
        this.sortBy = sortBy;
        this.searchTerm = searchTerm;
        this.listType = listType;
        this.height = height;
        this.large = DeviceUtils.isTablet(activity);

        // Only the newest adapter listens; earlier ones (a recreated activity's too) stop.
        for (Iterator<DownloadListener> it = activity.feed.listeners.iterator(); it.hasNext(); )
            if (it.next() instanceof PictureAdapter)
                it.remove();
        // Registered after the removal loop, because the loop would otherwise remove this adapter
        // too.
        activity.feed.addListener(this);
    }

    private int countPages()
    {
        final int perPage = large ? 9 : 4;
        // Ceiling division, so a partly filled last page still counts: 10 images on a phone give
        // (10 + 3) / 4 = 3 pages, and 0 images give 0 pages.
        return (activity.feed.count() + perPage - 1) / perPage;
    }

    @Override
    public int getCount()
    {
        // Before the pager's first startUpdate, setAdapter (and a restored page) see the feed's
        // current count, whichever listener heard the load first.
        if (!started)
            pageCount = countPages();
        return pageCount;
    }

    @Override
    public void startUpdate(ViewGroup container)
    {
        // Set once and never cleared, so getCount stops recomputing for the rest of this adapter's
        // life.
        started = true;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Recomputed before super, so the getCount calls the pager makes during the refresh
        // already return the new value even though started is true.
        pageCount = countPages();
        super.notifyDataSetChanged();
    }

    @Override
    public void onDataChanged(boolean appended, boolean loaded)
    {
        // Only finished loads change the page count; other notifications are ignored.
        if (!loaded)
            return;
        notifyDataSetChanged();
        // Listeners run in no fixed order: when the activity heard of an append first, it saw the
        // old count.
        if (activity.currentPage < pageCount - 1)
            activity.nextButton.setEnabled(true);
    }

    @Override
    public void onLoadingStateChanged(boolean appending)
    {}

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final GridView grid = (GridView) activity.getLayoutInflater()
                .inflate(large ? LayoutRes.grid_tablet : LayoutRes.grid, container, false);
        // The position tells the ThumbnailAdapter which slice of the feed it shows.
        grid.setAdapter(new ThumbnailAdapter(activity, large, position, height));
        // Read back in onItemClick to turn a cell position into a feed index.
        grid.setTag(position);
        grid.setOnItemClickListener(this);
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The page key returned by instantiateItem is the grid view itself.
        return view == object;
    }

    /** Opens the picture viewer at the clicked thumbnail's index in the list (request code 2). */
    @Override
    public void onItemClick(AdapterView<?> grid, View view, int position, long id)
    {
        // For example, on a phone the third cell (position 2) of page 1 gives 1 * 4 + 2 = 6.
        final int index = (Integer) grid.getTag() * (large ? 9 : 4) + position;
        final Intent intent = ReflectUtils.createIntent(activity, ImageViewerActivity.class)
                .putExtra(activity.getString(StringRes.EXTRA_IMAGEID), String.valueOf(activity.feed.getContentId(index)))
                .putExtra(activity.getString(StringRes.EXTRA_SEARCHTERM), searchTerm)
                .putExtra(activity.getString(StringRes.EXTRA_SORTBY), sortBy)
                .putExtra(activity.getString(StringRes.EXTRA_LIST_TYPE), listType)
                .putExtra(activity.getString(StringRes.EXTRA_ARRAY_POSITION), index);
        activity.startActivityForResult(intent, 2);
    }
}
