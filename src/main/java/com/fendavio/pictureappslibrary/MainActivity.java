/*
 * Shows picture thumbnails in a paged ViewPager and drives a downloader shared through the
 * application object. The Recent, Popular and Random toggles, search intents and the prev/next
 * buttons set sortBy, searchTerm, listType or currentPage. reloadPictures then resets to page
 * zero, builds a new PictureAdapter and asks the downloader for images. Results come back through
 * the DownloadListener callbacks. These switch the ViewAnimator between a message TextView and the
 * pager, and open or close the loading dialog. The activity registers as a listener in onCreate,
 * onResume and onNewIntent and unregisters in onPause, and it saves its filter state for
 * re-creation.
 */
package com.fendavio.pictureappslibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.shared.library.app.BaseActivity;
import com.shared.library.model.Result;
import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.File;

public class MainActivity extends BaseActivity implements View.OnClickListener, DownloadListener
{
    /**
     * List type used when nothing else is chosen; PushReceiver also puts it in notification
     * intents, and a tag search for "All" falls back to it.
     */
    protected static final ImageListFilter DEFAULT_LIST_TYPE = ImageListFilter.ALL;
    /**
     * Choices of dialog 4, listed in this order.
     */
    protected static final String[] SEARCH_TYPES = new String[]{"Tag", "User"};//TODO: extract to values
    //TODO: magick numbers
    //TODO: remove toasts
    //TODO: hardcoded strings
    PictureAdapter pageAdapter;
    /**
     * Children are reached by index: child 1 is the TextView for the no-items and no-internet
     * messages, and child 2 shows the pager.
     */
    ViewAnimator contentAnimator;
    protected ToggleButton recentButton, popularButton, randomButton;
    protected View prevButton, nextButton;
    private ViewPager thumbsPager;
    /**
     * Downloader taken from the application object; its count() decides whether a finished load
     * shows the pager or the empty message.
     */
    protected ImageDownloader feed;
    private ProgressBar loadingProgress;
    /**
     * True only when there is no saved state; loadCurrentPage then starts a fresh "recent" load
     * instead of reloading up to the restored page.
     */
    protected boolean firstLaunch;

    protected String sortBy = "recent";
    protected String searchTerm = "All";
    protected ImageListFilter listType = DEFAULT_LIST_TYPE;
    /**
     * Pager page index; prev/next move it by one, reloadPictures sets it to 0, and it is saved as
     * "savedPage".
     */
    int currentPage;
    /**
     * Handed to every PictureAdapter built in loadCurrentPage and reloadPictures.
     */
    int pagerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Configuration config = getResources().getConfiguration();

        // In landscape or any other non-portrait orientation, the UI thread pauses for 500 ms
        // before the layout is inflated.
        if(config.orientation != Configuration.ORIENTATION_PORTRAIT)
        {
            try
            {
                Thread.sleep(500);
            }
            catch(InterruptedException e)
            {
                // An interrupted pause is only logged, and setup goes on.
                e.printStackTrace();
            }
        }

        setContentView(LayoutRes.activity_main);

        // The application object must be a BaseBillingActivity, or this cast throws
        // ClassCastException.
        feed = ((BaseBillingActivity) getApplication()).getImageDownloader();
        feed.addListener(this);

        // Reads back the same keys that onSaveInstanceState writes.
        if(savedInstanceState != null)
        {
            sortBy = savedInstanceState.getString("sortBy");
            searchTerm = savedInstanceState.getString("searchTerm");
            listType = (ImageListFilter)savedInstanceState.getSerializable("listType");
            currentPage = savedInstanceState.getInt("savedPage");
            firstLaunch = false;
        }
        else
            firstLaunch = true;

        // Must follow setContentView, because initViews looks up views in that layout.
        initViews();

        // On devices older than Froyo, HTTP keep-alive is turned off for the whole process through
        // a system property.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            System.setProperty("http.keepAlive", "false");

        //remove userId and account name settings
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // Removes two old account keys from the default preferences; the contains check skips the
        // write once they are gone.
        if(prefs.contains("funnyismUserId"))
            prefs.edit().remove("funnyismUserId").remove("userAccountName").commit();

        //remove unused values from preferences
        final File adWhirlSetupFile = new File(getFilesDir().getParent() + "/shared_prefs/AdWhirlSetup.xml");
        // getFilesDir().getParent() is the app's data directory, so this deletes an old
        // shared-preferences XML file straight from disk if it exists.
        if(adWhirlSetupFile.exists())
            adWhirlSetupFile.delete();
    }

    @Override
    protected void onNewIntent(final Intent intent)
    {
        // Registers again before handling the intent, so the reload below reports back to this
        // activity.
        feed.addListener(this);
        setIntent(intent);

        if(Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            final String searchTerm = intent.getStringExtra(SearchManager.QUERY);
            // Tag searches are stored in the suggestion provider, other searches in the search history
            if(listType == ImageListFilter.TAG)
                new android.provider.SearchRecentSuggestions(this, getString(StringRes.SearchSuggestionProviderAuthority),
                        SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES).saveRecentQuery(searchTerm, null);
            else
                SearchHistory.saveSearch(this, searchTerm);

            // The raw query is stored first and is normalised only inside applySearchTerm.
            applySearchTerm(searchTerm);
        }
    }

    protected void applySearchTerm(String searchTerm)
    {
        // Removes all whitespace, so "funny cats" becomes "funnycats".
        this.searchTerm = searchTerm.replaceAll("\\s", "");

        if(listType == ImageListFilter.TAG)
        {
            // A tag search for "All" in any case, for example "ALL", leaves tag mode and goes back
            // to DEFAULT_LIST_TYPE.
            if(this.searchTerm.equalsIgnoreCase("All"))
                listType = DEFAULT_LIST_TYPE;
        }

        // A search always restarts sorted by recent and checks the Recent toggle; unlike
        // showRecent, it does not check the network first.
        this.sortBy = "recent";
        selectTopButton(Ids.tbRecent);
        reloadPictures();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        feed.addListener(this);
    }

    @Override
    protected void onPause()
    {
        // Pairs with the addListener calls so the downloader stops calling this activity while it
        // is paused.
        feed.removeListener(this);

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            // Result from the picture viewer. A non-OK result falls through to default, which only
            // breaks.
            case 2://ViewPicture
                if(resultCode == RESULT_OK)
                {
                    // With RESULT_OK, data must carry extras; the picture's position in the list
                    // defaults to 0.
                    final int pictureIndex = data.getExtras().getInt("com.fendavio.pictureappslibrary.RETURN_ARRAY_POSITION", 0);

                    // Index 0 would map to page 0, so the pager is left as it is.
                    if(pictureIndex != 0)
                    {
                        int page;

                        // Page equals index divided by items per page (9 on tablets, 4 otherwise).
                        // For example, index 10 on a phone gives floor(2.5) = 2.
                        if(DeviceUtils.isTablet(this))
                            page = (int)Math.floor(pictureIndex/(double)9);
                        else
                            page = (int)Math.floor(pictureIndex/(double)4);

                        thumbsPager.setCurrentItem(page, true);
                    }
                    break;
                }
            default:
                break;
        }
    }

    protected void initViews()
    {
        thumbsPager = (ViewPager)findViewById(Ids.thumbsViewPager);
        // Keeps three pages on each side of the current one alive.
        thumbsPager.setOffscreenPageLimit(3);
        thumbsPager.setOnPageChangeListener(new PagerPageChangeListener(this));

        recentButton = (ToggleButton)findViewById(Ids.tbRecent);
        recentButton.setOnClickListener(this);

        popularButton = (ToggleButton)findViewById(Ids.tbPopular);
        popularButton.setOnClickListener(this);

        randomButton = (ToggleButton)findViewById(Ids.tbRandom);
        randomButton.setOnClickListener(this);

        prevButton = findViewById(Ids.btnPrev);
        prevButton.setOnClickListener(this);

        nextButton = findViewById(Ids.btnNext);
        nextButton.setOnClickListener(this);

        loadingProgress = (ProgressBar)findViewById(Ids.progressBar);

        contentAnimator = (ViewAnimator)findViewById(Ids.pagerPlaceHolder);
        // Queues the runnable on the view's message queue, so it runs after onCreate has returned.
        contentAnimator.post(new ActivityLayoutRunnable(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Keys must match those read in onCreate.
        outState.putString("sortBy", sortBy);
        outState.putString("searchTerm", searchTerm);
        outState.putSerializable("listType", listType);
        outState.putInt("savedPage", currentPage);
    }

    /**
     * The shown code does nothing here.
     */
    @Override
    public void onDataChanged(Result result)
    {}

    @Override
    public void onFavoritesChanged(boolean added)
    {}

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if(id == Ids.btnPrev)
        {
            // At the first page this is a no-op, which keeps the index from going negative.
            if(currentPage == 0)
                return;

            thumbsPager.setCurrentItem(--currentPage, true);
        }
        else if(id == Ids.btnNext)
        {
            // pageAdapter must already be set by a reload; at the last page nothing happens.
            if(currentPage >= (pageAdapter.getCount()-1))
                return;

            thumbsPager.setCurrentItem(++currentPage, true);
        }
        else if(id == Ids.tbRecent)
            showRecent();
        else if(id == Ids.tbPopular)
            showPopular();
        else if(id == Ids.tbRandom)
            showRandom();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        switch(id)
        {
            // Title and message come from this activity's private preferences, with "" as the
            // default. The dialog cannot be cancelled, so the user must press Yes or No.
            case 1://promo
                final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(prefs.getString("promoTitle", ""));
                builder.setMessage(prefs.getString("promoMessage", ""))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new PromoLinkClickListener(this))
                    .setNegativeButton("No", new DismissDialogClickListener(this));
                dialog = builder.create();
                break;
            // Shown by onLoadingStateChanged(false) and dismissed when a full load finishes in
            // onDataChanged; the user can cancel it.
            case 2://fetching pictures
                dialog = new ProgressDialog(this);
                final ProgressDialog progressDialog = (ProgressDialog)dialog;
                progressDialog.setMessage("Loading pages...");//TODO: extract message to values
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                break;
            case 3://billing not supported
                final AlertDialog.Builder billingBuilder = new AlertDialog.Builder(this);
                billingBuilder
                    .setTitle(StringRes.billing_not_supported_title)
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setMessage(StringRes.billing_not_supported_message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null);
                dialog = billingBuilder.create();
                break;
            case 4://search type
                final AlertDialog.Builder searchBuilder = new AlertDialog.Builder(this);
                searchBuilder.setTitle(StringRes.dialog_title_choose_search_type)
                             .setItems(SEARCH_TYPES, new SearchTypeClickListener(this))
                             .setCancelable(true);
                dialog = searchBuilder.create();
                break;
            default:
                break;
        }

        // Unknown ids return null.
        return dialog;
    }

    void saveSearchType(String searchType)
    {
        // Uses a separate "SearchType" preferences file; commit writes synchronously.
        getSharedPreferences("SearchType", Context.MODE_PRIVATE).edit().putString("searchType", searchType).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(IdRes.main_activity, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean processed;

        final int id = item.getItemId();

        // Only the info item is handled here; every other item goes to the superclass.
        if(id == Ids.menu_info)
        {
            startActivity(new Intent(MainActivity.this, InfoPageActivity.class));
            processed = true;
        }
        else
            processed = super.onOptionsItemSelected(item);

        return processed;
    }

    public void search(View v)
    {
        showDialog(4);
    }

    protected final void selectTopButton(int buttonId)
    {
        final View topButtonBar = findViewById(Ids.topButtonBar);
        // Checks only the ToggleButton whose id matches and unchecks the others, so the toggles
        // act as a single choice; other touchable views are skipped.
        for(View button : topButtonBar.getTouchables())
            if(button instanceof ToggleButton)
                if(button.getId() != buttonId)
                    ((ToggleButton)button).setChecked(false);
                else
                    ((ToggleButton)button).setChecked(true);
    }

    protected void showRecent()
    {
        selectTopButton(Ids.tbRecent);

        // The toggle is marked even when offline; in that case sortBy stays unchanged and the
        // no-internet message is shown.
        if(DeviceUtils.isNetworkConnected(MainActivity.this.getApplicationContext()))
        {
            sortBy = "recent";
            reloadPictures();
        }
        else
            showNoInternet();
    }
    protected void showPopular()
    {
        selectTopButton(Ids.tbPopular);

        if(DeviceUtils.isNetworkConnected(this.getApplicationContext()))
        {
            sortBy  = "popular";
            reloadPictures();
        }
        else
            showNoInternet();
    }

    protected void showRandom()
    {
        selectTopButton(Ids.tbRandom);

        if(DeviceUtils.isNetworkConnected(this.getApplicationContext()))
        {
            sortBy  = "random";
            reloadPictures();
        }
        else
            showNoInternet();
    }

    protected final void loadCurrentPage()
    {
        // After a restore, this reloads enough items from offset 0 to cover the saved page, with
        // at least 180 items. On a phone at page 50, 4 × 51 = 204 items are loaded; at page 2, 12
        // is raised to 180, which is 45 phone pages or 20 tablet pages.
        if(firstLaunch)
            showRecent();
        else
        {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);

            pageAdapter = new PictureAdapter(this, sortBy, searchTerm, listType, pagerHeight);

            int itemsPerPage = DeviceUtils.isTablet(this) ? 9 : 4;
            int itemsToLoad = itemsPerPage*(currentPage+1);
            //load at least 180 items
            if (itemsToLoad <= 180)
                itemsToLoad = 180;

            feed.refreshImages(0, itemsToLoad, sortBy, searchTerm, listType);
        }
    }

    protected final void reloadPictures()
    {
        // Every reload starts again from page 0. The buttons stay disabled until onDataChanged
        // enables Next.
        currentPage  = 0;
        prevButton.setEnabled(false);//on reload disable prev immediately
        nextButton.setEnabled(false);//on reload disable next immediately
        loadingProgress.setVisibility(View.INVISIBLE);//hide progress immediately (every reload starts another from zero page)
        // The new adapter is attached to the pager only when a full load succeeds in
        // onDataChanged.
        pageAdapter = new PictureAdapter(this, sortBy, searchTerm, listType, pagerHeight);
        feed.loadNewImages(sortBy, searchTerm, listType);
    }

    @Override
    public final void onLoadingStateChanged(boolean showPageProgressBar)
    {
        // True means more pages are being appended, shown with a toast and the inline bar; false
        // means a full load, shown with the modal dialog 2.
        if(showPageProgressBar)
        {
            Toast.makeText(this, "Loading more pages...", Toast.LENGTH_SHORT).show();//TODO: extract to values/no toasts
            loadingProgress.setVisibility(View.VISIBLE);
        }
        else
            showDialog(2);
    }

    @Override
    public final void onDataChanged(boolean appended, boolean loaded)
    {
        // When appended is true, only the inline progress is hidden. Otherwise the full result
        // picks the content view and dialog 2 is dismissed.
        if(appended)
        {
            if(loaded)
                enableNextIfMore();
            else
                Toast.makeText(this, "Unable to load more pages", Toast.LENGTH_SHORT).show();//TODO: extract to values/no toasts
            //hide progress once a further page load has finished
            loadingProgress.setVisibility(View.INVISIBLE);
        }
        else
        {
            if(loaded)
            {
                // Each successful full load clears ImageDownloader's static caches before the new
                // results are shown.
                ImageDownloader.clearCaches();

                if(feed.count() == 0)
                {
                    // Reuses message child 1, with text that depends on whether favorites are
                    // being listed.
                    final TextView noItems = (TextView)contentAnimator.getChildAt(1);

                    if(listType == ImageListFilter.FAVORITES)
                        noItems.setText(StringRes.no_favorites_to_display);
                    else
                        noItems.setText(StringRes.no_images_to_display);

                    contentAnimator.setDisplayedChild(1);
                }
                else
                {
                    contentAnimator.setDisplayedChild(2);
                    // The adapter built in reloadPictures or loadCurrentPage is attached only
                    // here.
                    thumbsPager.setAdapter(pageAdapter);
                    enableNextIfMore();
                }
            }
            else
                showNoInternet();

            try
            {
                // dismissDialog throws IllegalArgumentException when dialog 2 was never shown, so
                // that case is ignored.
                dismissDialog(2);
            }
            catch(IllegalArgumentException ex)
            {}
        }
    }

    private void enableNextIfMore()
    {
        // This only ever enables Next; with 5 pages and page 4 current, Next stays disabled. Prev
        // is never enabled here.
        if(thumbsPager.getCurrentItem() < pageAdapter.getCount()-1)//if current page is not last
            nextButton.setEnabled(true);//enable next
    }

    protected final void showNoInternet()
    {
        final TextView noInternet = (TextView)contentAnimator.getChildAt(1);
        noInternet.setText(StringRes.no_internet_connection);
        contentAnimator.setDisplayedChild(1);

        //disable navigation when no internet showed
        prevButton.setEnabled(false);
        // Both buttons stay disabled until a later load enables Next.
        nextButton.setEnabled(false);
    }

    /**
     * launchCount starts at 1 and reaches 3 after two calls. Every later call runs GetIntroPromoTask
     * and no longer changes the count.
     */
    void countPromoLaunch()
    {
        final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        // Starts at 1 if the value was never stored.
        int launchCount = prefs.getInt("intropromoLaunchCount", 1);

        //count launches until the third one, then check for the promo
        if(launchCount < 3)
        {
            final SharedPreferences.Editor editor = prefs.edit();
            launchCount++;
            // commit writes synchronously, so the new count is stored before the method returns.
            editor.putInt("intropromoLaunchCount", launchCount).commit();
        }
        else
            new GetIntroPromoTask(this, this).execute();
    }
}
