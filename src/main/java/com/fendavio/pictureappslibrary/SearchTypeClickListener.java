/*
 * Handles a choice in the search-type dialog: the picked SEARCH_TYPES entry sets the activity's
 * list filter and saves the type, then search is opened.
 */
package com.fendavio.pictureappslibrary;

import android.content.DialogInterface;

final class SearchTypeClickListener implements DialogInterface.OnClickListener {
    // Keep a reference to the parent MainActivity
    final MainActivity activity;
    
    SearchTypeClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Set the search type based on dialog selection.
        if (MainActivity.SEARCH_TYPES[which].equals("Tag")) {
            activity.listType = ImageListFilter.TAG;
            activity.saveSearchType("Tag");
        } else if (MainActivity.SEARCH_TYPES[which].equals("User")) {
            activity.listType = ImageListFilter.USERNAME;
            activity.saveSearchType("User");
        }
        // Runs for every index, so a label other than "Tag" or "User" opens search with the
        // previous list type unchanged.
        activity.onSearchRequested();
    }
}
