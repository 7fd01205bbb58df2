/*
 * Checks SearchHistory's saved user searches through the cursor from getSuggestions. suggestions()
 * copies column 1 of each row in cursor order, so the lists below show both the order and the cap.
 */
package com.fendavio.pictureappslibrary;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user-search history: newest first, at most four, same name in another case kept apart. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    Application app = RuntimeEnvironment.getApplication();

    List<String> suggestions(String query) {
        List<String> out = new ArrayList<>();
        // Only called after something has been saved, since an empty history gives a null cursor,
        // as the first assertion shows.
        try (Cursor c = SearchHistory.getSuggestions(app, query)) {
            while (c.moveToNext()) out.add(c.getString(1));
        }
        return out;
    }

    @Test
    public void newestFirstCappedAndCaseSensitive() {
        assertNull(SearchHistory.getSuggestions(app, ""));
        for (String s : new String[]{"alice", "bob", "carol", "dave", "erin"})
            SearchHistory.saveSearch(app, s);
        // Five saves leave four entries: "alice", the oldest, is dropped.
        assertEquals(List.of("erin", "dave", "carol", "bob"), suggestions(""));
        SearchHistory.saveSearch(app, "carol");
        SearchHistory.saveSearch(app, "Bob");
        // Trace: re-saving "carol" moves it to the front (carol, erin, dave, bob); "Bob" is a new
        // entry distinct from "bob", so it goes first and pushes the older "bob" out under the
        // cap.
        assertEquals(List.of("Bob", "carol", "erin", "dave"), suggestions(""));
        // The query "O" matches "Bob" and "carol" but not "erin" or "dave", so matching ignores
        // case even though storage does not.
        assertEquals(List.of("Bob", "carol"), suggestions("O"));
    }
}
