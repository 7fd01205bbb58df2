/*
 * Declares named int constants, one per line; the shown code reads only IAP_upgrade, through
 * IapProduct. Each is a static final int set from a literal, so it is a compile-time constant that
 * Java copies into every class reading it, and a changed value reaches those classes only after
 * they are recompiled. Names with a shared prefix mostly hold one contiguous block of values, even
 * where name order scatters their lines.
 */
package com.fendavio.pictureappslibrary;

public final class StringRes {
    /**
     * Lines follow ASCII name order, which puts every name starting with an upper-case letter,
     * from ACTION_PUSH_REPLY to SearchSuggestionProviderAuthority, ahead of the lower-case ones.
     * The two torroza_ lines further down are the only break in that order.
     */
    public static final int ACTION_PUSH_REPLY = 2131296297;
    /**
     * Line order says nothing about value: by value the EXTRA_ names run IMAGEID, SORTBY,
     * SEARCHTERM, COMMENTID, ARRAY_POSITION, LIST_TYPE, from 2131296453 to 2131296458.
     */
    public static final int EXTRA_ARRAY_POSITION = 2131296457;
    public static final int EXTRA_COMMENTID = 2131296456;
    public static final int EXTRA_IMAGEID = 2131296453;
    public static final int EXTRA_LIST_TYPE = 2131296458;
    public static final int EXTRA_SEARCHTERM = 2131296455;
    public static final int EXTRA_SORTBY = 2131296454;
    /**
     * IapProduct passes this constant as the titleRes of all three of its products, so renaming or
     * removing it breaks that enum at compile time.
     */
    public static final int IAP_upgrade = 2131296464;
    public static final int MainActivitySubclass = 2131296291;
    public static final int PREF_KEY_APP_VERSION = 2131296452;
    public static final int PREF_KEY_BUG_REPORT = 2131296448;
    public static final int PREF_KEY_NOTIFICATION = 2131296432;
    public static final int PREF_KEY_NOTIFY_LIGHT = 2131296443;
    public static final int PREF_KEY_RINGTONE = 2131296441;
    public static final int PREF_KEY_VIBRATE = 2131296434;
    public static final int SearchSuggestionProviderAuthority = 2131296292;
    public static final int admob_banner_mediation_id = 2131296293;
    public static final int admob_interstitial_mediation_id = 2131296294;
    public static final int android_parameter = 2131296429;
    public static final int app_cache_url = 2131296285;
    public static final int app_id = 2131296298;
    public static final int app_name = 2131296281;
    public static final int app_url = 2131296284;
    public static final int billing_not_supported_message = 2131296461;
    public static final int billing_not_supported_title = 2131296460;
    /**
     * Every btn_ name except btn_get_pro holds a value from 2131296374 through 2131296382.
     * btn_get_pro sits apart at 2131296463, between toast_have_upgraded and IAP_upgrade.
     */
    public static final int btn_create = 2131296381;
    public static final int btn_get_pro = 2131296463;
    public static final int btn_login = 2131296378;
    public static final int btn_next = 2131296377;
    public static final int btn_post = 2131296375;
    public static final int btn_previous = 2131296376;
    public static final int btn_recover_password = 2131296379;
    public static final int btn_skip = 2131296374;
    public static final int btn_submit = 2131296382;
    public static final int btn_update = 2131296380;
    public static final int cancel = 2131296333;
    public static final int categories_webcall = 2131296290;
    public static final int cd_fullscreen_ad = 2131296465;
    /**
     * The com_facebook_ names fill 2131296256 through 2131296280 with no gaps. These are the
     * lowest values in this class, although name order places their lines mid-list.
     */
    public static final int com_facebook_choose_friends = 2131296271;
    public static final int com_facebook_dialogloginactivity_ok_button = 2131296256;
    public static final int com_facebook_internet_permission_error_message = 2131296275;
    public static final int com_facebook_internet_permission_error_title = 2131296274;
    public static final int com_facebook_loading = 2131296273;
    public static final int com_facebook_loginview_cancel_action = 2131296262;
    public static final int com_facebook_loginview_log_in_button = 2131296258;
    public static final int com_facebook_loginview_log_out_action = 2131296261;
    public static final int com_facebook_loginview_log_out_button = 2131296257;
    public static final int com_facebook_loginview_logged_in_as = 2131296259;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131296260;
    public static final int com_facebook_logo_content_description = 2131296263;
    public static final int com_facebook_nearby = 2131296272;
    public static final int com_facebook_picker_done_button_text = 2131296270;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131296268;
    public static final int com_facebook_placepicker_subtitle_format = 2131296267;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131296269;
    public static final int com_facebook_requesterror_password_changed = 2131296278;
    public static final int com_facebook_requesterror_permissions = 2131296280;
    public static final int com_facebook_requesterror_reconnect = 2131296279;
    public static final int com_facebook_requesterror_relogin = 2131296277;
    public static final int com_facebook_requesterror_web_login = 2131296276;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131296264;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131296265;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131296266;
    /**
     * Every name valued from 2131296302 to 2131296327 contains webcall, from register_user_webcall
     * up to report_image_webcall. Three other webcall names, imageview_webcall, getthumbs_webcall
     * and categories_webcall, sit lower at 2131296288 to 2131296290.
     */
    public static final int comment_webcall_create = 2131296317;
    public static final int comment_webcall_dislike = 2131296319;
    public static final int comment_webcall_like = 2131296318;
    public static final int confirmation_email_sent = 2131296355;
    public static final int crosspromo_url_amazon = 2131296428;
    public static final int crosspromo_url_google = 2131296426;
    /**
     * The dialog_ names hold exactly 2131296384 through 2131296400, one value each.
     */
    public static final int dialog_bug_report_explanation = 2131296400;
    public static final int dialog_cant_upload = 2131296387;
    public static final int dialog_enter_tags = 2131296389;
    public static final int dialog_enter_title = 2131296388;
    public static final int dialog_fb_login_create_user = 2131296390;
    public static final int dialog_forgot_password = 2131296385;
    public static final int dialog_recover_password = 2131296384;
    public static final int dialog_terms_of_use = 2131296386;
    public static final int dialog_title_bug_report = 2131296399;
    public static final int dialog_title_choose_search_type = 2131296398;
    public static final int dialog_title_clear_search = 2131296397;
    public static final int dialog_title_create_new_user = 2131296393;
    public static final int dialog_title_recover_password = 2131296392;
    public static final int dialog_title_update_email = 2131296395;
    public static final int dialog_title_update_password = 2131296396;
    public static final int dialog_title_update_username = 2131296394;
    public static final int dialog_title_use_existing_account = 2131296391;
    public static final int download_webcall = 2131296323;
    public static final int email_updated = 2131296354;
    public static final int external_image_url = 2131296287;
    public static final int fav_webcall_add_fav = 2131296321;
    public static final int fav_webcall_get_favs = 2131296320;
    public static final int fav_webcall_remove_fav = 2131296322;
    public static final int fb_app_id = 2131296300;
    public static final int funnyism_app_name = 2131296299;
    public static final int getthumbs_all_webcall = 2131296303;
    public static final int getthumbs_favorites_webcall = 2131296306;
    public static final int getthumbs_tag_webcall = 2131296304;
    public static final int getthumbs_username_webcall = 2131296305;
    public static final int getthumbs_webcall = 2131296289;
    /**
     * The hint_ names hold exactly 2131296339 through 2131296352. They are separate from
     * new_email_hint and new_password_hint (2131296337 and 2131296338), so hint_new_email and
     * new_email_hint are two different constants.
     */
    public static final int hint_bug_report = 2131296352;
    public static final int hint_confirm_password = 2131296346;
    public static final int hint_email = 2131296341;
    public static final int hint_enter_comment = 2131296347;
    public static final int hint_new_email = 2131296343;
    public static final int hint_new_password = 2131296345;
    public static final int hint_new_username = 2131296342;
    public static final int hint_old_password = 2131296344;
    public static final int hint_password = 2131296340;
    public static final int hint_search = 2131296351;
    public static final int hint_upload_desc = 2131296349;
    public static final int hint_upload_tags = 2131296350;
    public static final int hint_upload_title = 2131296348;
    public static final int hint_username = 2131296339;
    public static final int image_rating_webcall_dislike = 2131296308;
    public static final int image_rating_webcall_like = 2131296307;
    public static final int imageview_webcall = 2131296288;
    public static final int intropromo_url_amazon = 2131296427;
    public static final int intropromo_url_google = 2131296425;
    public static final int login_webcall = 2131296309;
    public static final int login_webcall_facebook = 2131296310;
    public static final int login_webcall_facebook_create = 2131296311;
    public static final int logout_webcall = 2131296312;
    public static final int md5_funnyism_key = 2131296283;
    public static final int md5_key = 2131296282;
    /**
     * The menu_ names hold exactly 2131296401 through 2131296424, one value each.
     */
    public static final int menu_add_favorite = 2131296410;
    public static final int menu_already_uploading = 2131296421;
    public static final int menu_bug_report = 2131296424;
    public static final int menu_cancel = 2131296404;
    public static final int menu_comment = 2131296409;
    public static final int menu_download = 2131296401;
    public static final int menu_download_highres = 2131296403;
    public static final int menu_download_normalres = 2131296402;
    public static final int menu_downvote = 2131296407;
    public static final int menu_info = 2131296412;
    public static final int menu_login = 2131296413;
    public static final int menu_logout = 2131296418;
    public static final int menu_manage_account = 2131296414;
    public static final int menu_rate = 2131296405;
    public static final int menu_remove_favorite = 2131296411;
    public static final int menu_report = 2131296423;
    public static final int menu_settings = 2131296422;
    public static final int menu_share = 2131296408;
    public static final int menu_update_email = 2131296416;
    public static final int menu_update_password = 2131296417;
    public static final int menu_update_username = 2131296415;
    public static final int menu_upgrade = 2131296419;
    public static final int menu_upload = 2131296420;
    public static final int menu_upvote = 2131296406;
    public static final int must_login = 2131296336;
    public static final int new_email_hint = 2131296337;
    public static final int new_password_hint = 2131296338;
    /**
     * These two lines break the ASCII name order kept everywhere else. Their values, 2131296295
     * and 2131296296, follow directly after admob_banner_mediation_id and
     * admob_interstitial_mediation_id at 2131296293 and 2131296294.
     */
    public static final int torroza_banner_impression_group = 2131296295;
    public static final int torroza_interstitial_impression_group = 2131296296;
    public static final int no_favorites_to_display = 2131296330;
    public static final int no_images_to_display = 2131296329;
    public static final int no_internet_connection = 2131296328;
    public static final int ok = 2131296335;
    public static final int password = 2131296332;
    public static final int password_length = 2131296383;
    public static final int password_updated = 2131296356;
    /**
     * Ordered by value, the PREF_KEY_ and pref_ constants make one unbroken run from 2131296430 to
     * 2131296452, mixed together rather than split by prefix; for example, pref_title_vibrate is
     * 2131296433 and PREF_KEY_VIBRATE is 2131296434.
     */
    public static final int pref_category_misc = 2131296447;
    public static final int pref_category_search = 2131296444;
    public static final int pref_summary_bug_report = 2131296450;
    public static final int pref_summary_bug_report_disabled = 2131296451;
    public static final int pref_summary_clear_search = 2131296446;
    public static final int pref_summary_notification = 2131296431;
    public static final int pref_summary_ringtoneSilent = 2131296440;
    public static final int pref_title_bug_report = 2131296449;
    public static final int pref_title_clear_search = 2131296445;
    public static final int pref_title_notification = 2131296430;
    public static final int pref_title_notify_light = 2131296442;
    public static final int pref_title_ringtone = 2131296439;
    public static final int pref_title_vibrate = 2131296433;
    public static final int pref_vibrate_always = 2131296435;
    public static final int pref_vibrate_default = 2131296438;
    public static final int pref_vibrate_never = 2131296437;
    public static final int pref_vibrate_onlyOnSilent = 2131296436;
    public static final int pro_sku = 2131296301;
    public static final int recover_password_webcall = 2131296316;
    public static final int recovery_email_sent = 2131296357;
    public static final int register_user_webcall = 2131296302;
    public static final int report_image_webcall = 2131296327;
    public static final int restoring_transactions = 2131296459;
    public static final int stuckpixelconfig_url = 2131296286;
    /**
     * Every toast_ name except toast_have_upgraded (2131296462) falls in 2131296358 through
     * 2131296370.
     */
    public static final int toast_comment_rating_submitted = 2131296359;
    public static final int toast_comment_submitted = 2131296358;
    public static final int toast_downloads_not_working = 2131296368;
    public static final int toast_error_performing_action = 2131296360;
    public static final int toast_favorites_added = 2131296363;
    public static final int toast_favorites_error = 2131296365;
    public static final int toast_favorites_error_loading = 2131296366;
    public static final int toast_favorites_removed = 2131296364;
    public static final int toast_have_upgraded = 2131296462;
    public static final int toast_image_already_rated = 2131296367;
    public static final int toast_network_unavailable = 2131296361;
    public static final int toast_report_image_fail = 2131296370;
    public static final int toast_report_image_successful = 2131296369;
    public static final int toast_session_expired = 2131296362;
    public static final int update_webcall_email = 2131296314;
    public static final int update_webcall_password = 2131296315;
    public static final int update_webcall_username = 2131296313;
    public static final int upload_canceled = 2131296372;
    public static final int upload_complete = 2131296371;
    public static final int upload_error = 2131296373;
    public static final int upload_webcall_cancel = 2131296326;
    public static final int upload_webcall_get_token = 2131296324;
    public static final int upload_webcall_image_info = 2131296325;
    public static final int user_name = 2131296331;
    public static final int username_updated = 2131296353;
    public static final int yes = 2131296334;
}
