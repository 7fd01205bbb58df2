package com.fendavio.pictureappslibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.billing.lib.model.PurchaseUpdate;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.fendavio.pictureappslibrary.ads.AdHelper;
import com.fendavio.pictureappslibrary.utils.DeviceUtils;
import com.fendavio.pictureappslibrary.utils.MarketUtils;

import java.lang.ref.WeakReference;

public class GalleryActivity extends MainActivity {
	
	private UiLifecycleHelper lifecycleHelper;
	Dialog loginDialog;
	protected TextView label;
	UploadManager uploader;
	
	/**
	 * Built at field initialization so it exists before onCreate passes it to UiLifecycleHelper.
	 */
	private Session.StatusCallback sessionCallback = new FacebookSessionCallback(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// Taken from UploadManagerHolder rather than created here. The listeners and the menu code
    	// read and write this same object.
    	uploader = UploadManagerHolder.instance;
        
        //Set the default values of the settings screen
        PreferenceManager.setDefaultValues(this, XmlRes.preferences, false);
        
        //If the user is already logged in, refresh the login
        if (AccountHelper.isLoggedIn(this)) {
        	AccountHelper.refreshLogin(this);
        	AccountHelper.sync(this);
        }

        
        new GetCategoriesTask(this, this).execute();
        
        // Every lifecycle override below dereferences lifecycleHelper, so it must be set before
        // onCreate returns.
        lifecycleHelper = new UiLifecycleHelper(this, sessionCallback);
        lifecycleHelper.onCreate(savedInstanceState);
    }
    
	/**
	 * Initializes the views, including the currently showing label
	 */
    @Override
	protected final void initViews() {
		//Call to super method to init all but the currentlyshowing TextView
		super.initViews();
		
		label = (TextView) findViewById(Ids.currentlyShowingLabel);
		label.setText(searchTerm);
		label.setSelected(true);
	}
	
	/**
	 * This dereferences label, so it must not run before initViews has assigned it.
	 */
	@Override
	protected final void applySearchTerm(String searchTerm) {
		super.applySearchTerm(searchTerm);
		label.setText(searchTerm);
	}
	
	@Override
	protected void onResume() {
		// invalidateOptionsMenu exists only from HONEYCOMB. It reruns onPrepareOptionsMenu so the
		// login and upload items reflect changes made while paused.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			invalidateOptionsMenu();
		} 
		AccountHelper.resumeSession(this);
		AppEventsLogger.activateApp(this);
		
		lifecycleHelper.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		lifecycleHelper.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycleHelper.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
		    // Only request code 1 is handled here. Every code, including 1, still reaches
		    // lifecycleHelper after the switch so Facebook results are delivered.
		    case 1:
		        if (resultCode == RESULT_OK) {
		            Uri imagePath = data.getData();
		            // Without token data no upload task starts, but the info dialog is still
		            // shown.
		            if(uploader.hasTokenData()) {
		            	//Start uploading the picked image
		            	uploader.uploadTask = new WeakReference<>(new UploadImageTask(uploader, this, imagePath).execute());
		            }
					// Set up before the dialog so UploadConfirmListener can show it after confirm.
					AdHelper.setupInterstitial(this);

					View content = getLayoutInflater().inflate(LayoutRes.dialog_upload, null);
					
					//Support http links in text view
					TextView disclaimer = (TextView) content.findViewById(Ids.tos);
					disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
			        
					//Setup a dialog window alert to get the title, description, and tags from the user when uploading the image
					EditText upload_title = ((EditText) content.findViewById(Ids.upload_title));
					EditText upload_desc = ((EditText) content.findViewById(Ids.upload_desc));
					EditText upload_tags = ((EditText) content.findViewById(Ids.upload_tags));
					
					// Not cancelable, so the dialog ends only through Upload or Cancel and each
					// path updates the uploader.
					AlertDialog d = new AlertDialog.Builder(this)
						.setCancelable(false)
						.setPositiveButton("Upload", new UploadConfirmListener(this, upload_title, upload_desc, upload_tags, this))
						.setNegativeButton("Cancel", new UploadCancelListener(this, this))
						.setView(content)
						.show();
					
					//Disable upload button until title is not empty
					Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
					b.setEnabled(false);
					upload_title.addTextChangedListener(new NonEmptyTextWatcher(this, b));
					
		        }
		        break;
	    }
	    lifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    lifecycleHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onDataChanged(PurchaseUpdate purchase) {	
		//If the purchase has nothing in it, just leave the method
		if(TextUtils.isEmpty(purchase.productId)) { 
			return;
		}
		
		//If the purcahse item is one we care about
		boolean caresAboutItem = false;
		// The SKU depends on the market. The same choice is made for menu_upgrade, and the two
		// must stay matched.
		if(MarketUtils.isGoogleMarket(this)) {
			caresAboutItem = purchase.productId.equals(IapProduct.UPGRADE.sku);
		} else {
			caresAboutItem = purchase.productId.equals(getString(StringRes.pro_sku));
		}
		
		//If the purchase is one that we care about
		if(caresAboutItem) {
			
			//Get the purchased state of the purchase item
			switch(purchase.purchaseState) {
				// Only PURCHASED gets a message; every other state is ignored.
				case PURCHASED:
					//Notify user of thank you message
					Toast.makeText(this, StringRes.toast_have_upgraded, Toast.LENGTH_SHORT).show();
					break;
					
				default: break;
			}
			
			
		}
	}
	
	@Override
	public final void onFavoritesChanged(boolean state) {
		// True restores transactions unless already upgraded; the toast appears only on the Google
		// market. False shows dialog 3.
		if(state) {
			//Only restore transactions if the upgrade has not already been purchased
			if(!isUpgraded()) {
				if(MarketUtils.isGoogleMarket(this)) {
					Toast.makeText(this, StringRes.restoring_transactions, Toast.LENGTH_LONG).show();
				}
				billingManager.restoreTransactions();
			}
		} else {
			showDialog(3);
		}
	}
	
	@Override
	public final void onRefresh() {
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The parent's menu is inflated first, and this one adds its items to it.
    	super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(IdRes.main_activity_extended, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
        // Handle item selection
        switch (item.getItemId()) {
        	case Ids.menu_login:
        		// Kept so FacebookSessionCallback can dismiss it once a Facebook login succeeds.
        		loginDialog = AccountHelper.showLoginDialog(this);
        		break;
        	case Ids.menu_logout:
        		AccountHelper.logout(this);
        		break;
        	case Ids.menu_updateUsername:
        		AccountHelper.showUpdateUsernameDialog(this);
        		break;
        	case Ids.menu_updateEmail:
        		AccountHelper.showUpdateEmailDialog(this);
        		break;
        	case Ids.menu_updatePassword:
        		AccountHelper.showUpdatePasswordDialog(this);
        		break;
        	case Ids.menu_upgrade:
        		if(MarketUtils.isGoogleMarket(this)) {
        			requestPurchase(IapProduct.UPGRADE.sku);
        		} else {
            		requestPurchase(getString(StringRes.pro_sku));	
        		}
        		break;
        	case Ids.menu_upload:
        		if (AccountHelper.isLoggedIn(this)) {
        			//Reset the uploader state before starting a new upload
        			uploader.tokenData = null;
        			uploader.uploadTask = null;
        			uploader.imagePath = null;
        			uploader.uploadingImage = false;
        			uploader.uploadingInfo = false;
        			uploader.notifyOnComplete = false;
        			uploader.errorMessage = null;
        			uploader.uploadResult = null;
        			uploader.uploadProgress = 0.0;
        			uploader.uploadFinished = false;
        			uploader.infoPending = false;
        			uploader.uploadData = null;
        			new GetUploadTokenTask(uploader, this).execute();
        		} else {
        			Toast.makeText(this, StringRes.must_login, Toast.LENGTH_LONG).show();
        		}
        		break;
        	case Ids.menu_settings:
        		Intent settingsActivity = new Intent(this, SettingsActivity.class);
                startActivity(settingsActivity);
                break;
        	case Ids.menu_bug_report:
				BugReportHelper bugHelper = new BugReportHelper(this);
				bugHelper.show();
        		break;
        	default:
    			// Unhandled items are passed to the parent, and its result is returned.
    			handled = super.onOptionsItemSelected(item);
    			break;	
        }
        return handled;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		if (AccountHelper.isLoggedIn(this)) {
			menu.findItem(Ids.menu_login).setVisible(false);
			menu.findItem(Ids.menu_manage_account).setVisible(true);
			//Show the username in the logout item
			String username = AccountHelper.getUsername(this, "");
			String menu_loggout = String.format(getString(StringRes.menu_logout), username);
			menu.findItem(Ids.menu_logout).setTitle(menu_loggout);
		} else { // not logged in, so make login visible
			menu.findItem(Ids.menu_login).setVisible(true);
			menu.findItem(Ids.menu_manage_account).setVisible(false);
		}
		
        if(MarketUtils.isUpgradePurchased(this, billingManager)) {
            menu.findItem(Ids.menu_upgrade).setVisible(false);
        } else {
            menu.findItem(Ids.menu_upgrade).setVisible(true);
        }
        
        //Only allow upload button to be pressed if an image upload isn't currently being uploaded.
        if (!uploader.uploadingImage && !uploader.uploadingInfo) {
			menu.findItem(Ids.menu_upload).setEnabled(true).setTitle(StringRes.menu_upload);
		} else {
			menu.findItem(Ids.menu_upload).setEnabled(false).setTitle(StringRes.menu_already_uploading);
		}
        
        //If the bug report stuff is eanbled, then make the menu item visible, otherwise not
        boolean bugReportingEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(StringRes.PREF_KEY_BUG_REPORT), false);
        if(bugReportingEnabled) menu.findItem(Ids.menu_bug_report).setVisible(true);
        else menu.findItem(Ids.menu_bug_report).setVisible(false);
        
        return super.onPrepareOptionsMenu(menu);
    }
	
    @Override
	protected final void showRecent() {
    	// Runs before the parent's show call, so the favorites search term and list type are
    	// already reset when it runs. The same applies in showPopular and showRandom.
    	leaveFavorites();
    	super.showRecent();
	}

    @Override
	protected final void showPopular() {
    	leaveFavorites();
    	super.showPopular();
	}

    @Override
    protected final void showRandom() {
		leaveFavorites();
		super.showRandom();
    }

    
    /**
     * Callback method for the intial favorites button. Used to show a user their favorites
     * @param view
     */
    public void showFavorites(View view) {
    	
    	//If the user is not logged in
    	if(!AccountHelper.isLoggedIn(this)) {
    		//Show a message saying that must be logged in to view favorites
			Toast.makeText(this, StringRes.must_login, Toast.LENGTH_LONG).show();
		
			//Deselect the ToggleButton
			assert(view instanceof ToggleButton);
			((ToggleButton)view).setChecked(false);
	    	
    	//Otherwise, the user IS logged in
    	} else {
    			// The button is selected even when offline; only the reload depends on the
    			// network.
    			selectTopButton(Ids.tb_favorites);
    	        if (DeviceUtils.isNetworkConnected(this)) {
    	    		// Favorites use the recent sort with no search term and a blank, unclickable
    	    		// label. leaveFavorites undoes this.
    	    		sortBy = "recent";
    	    		searchTerm = null;
    	    		label.setText(null);
    	    		label.setClickable(false);
    	        	listType = ImageListFilter.FAVORITES;
    	    		reloadPictures();
    	        } else {
    	        	showNoInternet();
    	        }
    		}
    }
    
    /**
     * If the favorites toggle is checked, restores the "All" term, a clickable label and
     * DEFAULT_LIST_TYPE; otherwise it changes nothing.
     */
    private void leaveFavorites() {
		/*
		 * When leaving the favorites, go back to the main All category
		 */
    	final ToggleButton favorites = (ToggleButton) findViewById(Ids.tb_favorites);
    	if(favorites.isChecked()) {
			searchTerm = "All";
			label.setText(searchTerm);
			label.setClickable(true);
			listType = DEFAULT_LIST_TYPE;
    	}
    }
}
