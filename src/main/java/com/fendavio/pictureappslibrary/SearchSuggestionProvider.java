/*
 * Answers the search box's suggestion queries. On every query it branches on the stored SearchType
 * preference, so switching the search type changes the suggestions at once.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;

/**
 * Search suggestions: the recent tag queries MainActivity saves here, or, while the chosen search
 * type is "User", the user names kept by SearchHistory.
 */
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider
{
    /** Must equal the SearchSuggestionProviderAuthority string and the manifest's authority. */
    public static final String AUTHORITY = "com.fendavio.pictureappslibrary.SearchSuggestionProvider";

    public SearchSuggestionProvider()
    {
        // Stores queries only, without a second display line, under the authority that the
        // manifest must match.
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // The preference defaults to Tag when it was never written.
        final String searchType = getContext().getSharedPreferences("SearchType", Context.MODE_PRIVATE).getString("searchType", "Tag");
        if ("User".equals(searchType))
            return SearchHistory.getSuggestions(getContext(), selectionArgs == null || selectionArgs.length == 0 ? "" : selectionArgs[0]);
        // Tag mode answers from the recent-query table that the base class maintains.
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
