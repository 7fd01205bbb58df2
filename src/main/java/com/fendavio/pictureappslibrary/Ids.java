/*
 * Maps view and menu item names to fixed int ids that are compile-time constants, so every use
 * copies the value and users must be recompiled after a change. GalleryActivity uses them in three
 * ways: as case labels in onOptionsItemSelected, as keys to findItem in onPrepareOptionsMenu, and
 * as keys to findViewById with a cast to a concrete widget type. All 90 values are distinct and
 * run from 2131099648 to 2131099737.
 */
package com.fendavio.pictureappslibrary;

/**
 * Contains static integer fields for the id resources.
 */
final public class Ids {
	
	/**
	 * onPrepareOptionsMenu sets this item's visibility from the boolean preference keyed by
	 * StringRes.PREF_KEY_BUG_REPORT, which defaults to false, so the item stays hidden until that
	 * setting is turned on.
	 */
	public static final int menu_bug_report = 2131099734;
	public static final int menu_comment = 2131099723;
	public static final int menu_download = 2131099719;
	public static final int menu_downvote = 2131099721;
	public static final int menu_favorite_add = 2131099724;
	public static final int menu_favorite_remove = 2131099725;
	public static final int menu_info = 2131099735;
	/**
	 * This id is a switch case label in onOptionsItemSelected, as are menu_logout, the three
	 * update ids, menu_upgrade, menu_upload, menu_settings and menu_bug_report. These ids must
	 * stay constant expressions with distinct values, or that switch does not compile. When the
	 * user is logged in, this item is hidden and menu_manage_account is shown; when logged out, it
	 * is the reverse.
	 */
	public static final int menu_login = 2131099726;
	/**
	 * While the user is logged in, each menu preparation rebuilds this item's title with
	 * String.format from StringRes.menu_logout and the stored username.
	 */
	public static final int menu_logout = 2131099731;
	/**
	 * onPrepareOptionsMenu calls findItem on this id and on the login, logout, upgrade, upload and
	 * bug report ids without a null check, so each of these items must exist in the options menu.
	 */
	public static final int menu_manage_account = 2131099727;
	public static final int menu_report = 2131099733;
	public static final int menu_settings = 2131099737;
	public static final int menu_share = 2131099722;
	public static final int menu_updateEmail = 2131099729;
	public static final int menu_updatePassword = 2131099730;
	public static final int menu_updateUsername = 2131099728;
	/**
	 * This item is hidden once MarketUtils.isUpgradePurchased reports the upgrade as bought.
	 * Choosing it requests IapProduct.UPGRADE.sku on the Google market and the pro_sku string
	 * everywhere else.
	 */
	public static final int menu_upgrade = 2131099732;
	/**
	 * While the uploader has uploadingImage or uploadingInfo set, this item is disabled and
	 * retitled menu_already_uploading. When the user is logged in, choosing it resets every
	 * UploadManager field and then starts GetUploadTokenTask.
	 */
	public static final int menu_upload = 2131099736;
	public static final int menu_upvote = 2131099720;
	public static final int post_comment = 2131099657;
	public static final int recover_email = 2131099707;
	public static final int new_email = 2131099709;
	public static final int issue_description = 2131099708;
	public static final int login_password = 2131099710;
	public static final int new_login_password = 2131099711;
	public static final int confirmnew_login_password = 2131099712;
	public static final int new_username = 2131099713;
	/**
	 * upload_title, upload_desc and upload_tags are looked up in the inflated dialog_upload view
	 * and cast to EditText. A NonEmptyTextWatcher on the title field gates the Upload button.
	 */
	public static final int upload_title = 2131099714;
	public static final int upload_desc = 2131099715;
	public static final int upload_tags = 2131099716;
	/**
	 * This view is cast to TextView and given LinkMovementMethod so that links in its text can be
	 * tapped.
	 */
	public static final int tos = 2131099717;
	public static final int login_username = 2131099718;
	public static final int btn_skip = 2131099702;
	public static final int btn_get_pro = 2131099701;
	public static final int fullscreen_ad_buttons = 2131099700;
	public static final int fb_login_username_edittext = 2131099699;
	public static final int fb_login_btn = 2131099706;
	public static final int btn_login_existing_account = 2131099703;
	public static final int btn_login_new_account = 2131099704;
	public static final int btn_recover_password = 2131099705;
	public static final int fb_login_username_textview = 2131099698;
	public static final int com_facebook_usersettingsfragment_login_button = 2131099697;
	public static final int com_facebook_usersettingsfragment_profile_name = 2131099696;
	public static final int com_facebook_usersettingsfragment_logo_image = 2131099695;
	public static final int com_facebook_search_bar_view = 2131099693;
	public static final int com_facebook_picker_search_text = 2131099694;
	public static final int picker_subtitle = 2131099692;
	public static final int com_facebook_picker_title_bar = 2131099691;
	public static final int com_facebook_picker_title_bar_stub = 2131099690;
	public static final int com_facebook_picker_divider = 2131099689;
	public static final int com_facebook_picker_done_button = 2131099688;
	public static final int com_facebook_picker_top_bar = 2131099687;
	public static final int com_facebook_picker_list_section_header = 2131099686;
	public static final int com_facebook_picker_checkbox_stub = 2131099685;
	public static final int com_facebook_picker_checkbox = 2131099681;
	public static final int com_facebook_picker_title = 2131099684;
	public static final int com_facebook_picker_profile_pic_stub = 2131099683;
	public static final int com_facebook_picker_image = 2131099682;
	public static final int com_facebook_picker_row_activity_circle = 2131099680;
	public static final int com_facebook_login_activity_progress_bar = 2131099679;
	public static final int com_facebook_picker_activity_circle = 2131099678;
	public static final int com_facebook_picker_list_view = 2131099677;
	public static final int button_done_reg = 2131099676;
	public static final int register_webview = 2131099675;
	public static final int btnSearch = 2131099674;
	/**
	 * leaveFavorites casts this view to ToggleButton and calls isChecked(), so it must be a
	 * ToggleButton in the activity layout.
	 */
	public static final int tb_favorites = 2131099673;
	public static final int tbRandom = 2131099672;
	public static final int tbPopular = 2131099671;
	public static final int tbRecent = 2131099670;
	public static final int topButtonBar = 2131099669;
	public static final int progressBar = 2131099668;
	/**
	 * initViews casts this view to TextView and shows the search term in it. showFavorites blanks
	 * it and makes it unclickable, and leaveFavorites sets it back to "All".
	 */
	public static final int currentlyShowingLabel = 2131099667;
	public static final int bottomButtonBar = 2131099666;
	public static final int thumbsViewPager = 2131099665;
	public static final int msg_prompt = 2131099664;
	public static final int pagerPlaceHolder = 2131099663;
	public static final int wvCrossPromote = 2131099662;
	public static final int btnNext = 2131099661;
	public static final int btnPrev = 2131099660;
	public static final int nav_bar = 2131099659;
	public static final int adView = 2131099658;
	public static final int comment_bar = 2131099655;
	public static final int comment_box = 2131099656;
	public static final int background_image = 2131099651;
	public static final int caption_box = 2131099652;
	public static final int imageviewer_root = 2131099653;
	public static final int wvImageViewer = 2131099654;
	public static final int large = 2131099650;
	public static final int normal = 2131099649;
	public static final int small = 2131099648;
}
