package com.fendavio.pictureappslibrary;

/**
 * Page change listener for the ViewPager in MainActivity.
 * 
 */
final class PagerPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
    // Keep a reference to the MainActivity to change state
    // and disable the next/previous buttons if there's nothing to navigate to
    final MainActivity activity;
    
    PagerPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPageSelected(int position) {
        // The position is stored before the buttons and loading react to it.
        activity.currentPage = position;
        // Disable Previous if there's nothing to navigate to
        if (position == 0) {
            // When pageAdapter.getCount() returns 1, position 0 disables both Previous and Next.
            activity.prevButton.setEnabled(false);
        } else {
            activity.prevButton.setEnabled(true);
        }
        // Disable Next if there's nothing to navigate to
        if (position == activity.pageAdapter.getCount() - 1) {
            activity.nextButton.setEnabled(false);
        } else {
            activity.nextButton.setEnabled(true);
        }
        // If the user is within 5 pages of the last loaded page, try to load
        // the next page of images
        if (position >= activity.pageAdapter.getCount() - 6) {
            // This runs on every page change in range: if pageAdapter.getCount() returns 20, positions 14
            // through 19 each call loadNextPage.
            activity.feed.loadNextPage();
        }
    }
}
