/*
 * Keeps a short search history as one string in private SharedPreferences and turns it into
 * suggestion rows. saveSearch rebuilds a four-item BoundedLinkedList with the new term at the
 * front and stores its toString; getSuggestions parses that string and returns the matching
 * entries in a MatrixCursor; clearHistory deletes the key. All three methods must use the same
 * file and key names.
 */
package com.fendavio.pictureappslibrary;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SearchHistory
{	
	private static final String TAG = SearchHistory.class.getSimpleName();
	/**
	 * buildRow walks this array in order, so reordering it reorders the values in every row.
	 */
	private static final String[] COLUMNS = {"_id",SearchManager.SUGGEST_COLUMN_TEXT_1,SearchManager.SUGGEST_COLUMN_QUERY};
	
	public static void clearHistory(Context ctx)
	{
		// commit writes synchronously.
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
		sharedPreferences.edit().remove("userSearchHistory").commit();
	}
	
	public static Cursor getSuggestions(Context ctx,String query)
	{
		Cursor cursor = null;
		
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
		String history = sharedPreferences.getString("userSearchHistory", null);

		// With no stored history the method returns null rather than an empty cursor.
		if (history != null)
		{
			List<String> historyArray = parseHistory(history);
			ArrayList<String> filteredHistory = new ArrayList<String>();
			
			for (String search : historyArray)
				if (search.toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US)))
					filteredHistory.add(search);
			
			cursor = new MatrixCursor(COLUMNS);
			int index = 0;
			// Row ids count up from 0 in history order, which is newest first.
			for (String search : filteredHistory)
				((MatrixCursor) cursor).addRow(buildRow(index++,search, search));
		}
		
	    return cursor;
	}
	
	private static Object[] buildRow(Integer id, String text1, String text2)
	{
	    int columnCount = COLUMNS.length;
	    ArrayList<Object> row = new ArrayList<Object>(columnCount);
	    
	    for (String column : COLUMNS)
	    	if (SearchManager.SUGGEST_COLUMN_TEXT_1.equals(column))
	    		row.add(text1);
	    	else if (SearchManager.SUGGEST_COLUMN_QUERY.equals(column))
	    		row.add(text2);
	    	else if ("_id".equals(column))
	    		row.add(id);
	    	else
	    		row.add(null);
	    
	    return row.toArray();
	}
	
	public static void saveSearch(Context ctx,String search)
	{
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
		String history = sharedPreferences.getString("userSearchHistory", null);
		
		BoundedLinkedList<String> userSearchHistory = null;
		
		if (history == null)
		{
			userSearchHistory = new BoundedLinkedList<String>(4);
		}
		else
		{
			// Copying matters: parseHistory returns a fixed-size Arrays.asList list, on which
			// remove would throw.
			userSearchHistory = new BoundedLinkedList<String>(4,parseHistory(history));
			
			// Removing first keeps a repeated term from appearing twice: saving c onto [d, c, b,
			// a] gives [c, d, b, a].
			if (userSearchHistory.contains(search))
				userSearchHistory.remove(search);
		}
		
		// addFirst trims to four: saving e onto [d, c, b, a] yields [e, d, c, b].
		userSearchHistory.addFirst(search);
		sharedPreferences.edit().putString("userSearchHistory", userSearchHistory.toString()).commit();
	}
	
	private static List<String> parseHistory(String history)
	{
		List<String> userHistory = null;
		
		if (!TextUtils.isEmpty(history))
		{
			// Undoes the list's toString format: "[cats, dogs]" becomes "cats,dogs" and then the
			// list [cats, dogs].
			history = history.replace("[", "");
			history = history.replace("]", "");
			history = history.replace(", ", ",");
			userHistory = Arrays.asList(history.split(","));
		}
		
		return userHistory;
	}
}
