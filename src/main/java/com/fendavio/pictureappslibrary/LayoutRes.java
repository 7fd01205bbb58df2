/*
 * Holds one int constant per name, with values rising by one per line from 2130903040 to
 * 2130903075 in listed order. As static final literals they are compile-time constants, so Java
 * copies each number into any class that reads it, and a changed value reaches those classes only
 * after they are recompiled.
 */
package com.fendavio.pictureappslibrary;

/**
 * Because no two values here repeat, any of these constants can serve as a case label in one
 * switch without a duplicate-label compile error.
 */
public final class LayoutRes {
    public static final int activity_createimage = 2130903040;
    public static final int activity_imageviewer = 2130903041;
    public static final int activity_imageviewer_nav_bar = 2130903042;
    public static final int activity_infopage = 2130903043;
    public static final int activity_main = 2130903044;
    public static final int activity_main_bottom_btn_bar = 2130903045;
    /**
     * activity_main has top and bottom _btn_bar names, each followed by a _funnyism counterpart
     * one value higher (2130903045 then 2130903046, 2130903047 then 2130903048).
     */
    public static final int activity_main_bottom_btn_bar_funnyism = 2130903046;
    public static final int activity_main_top_btn_bar = 2130903047;
    public static final int activity_main_top_btn_bar_funnyism = 2130903048;
    public static final int activity_register = 2130903049;
    public static final int com_facebook_friendpickerfragment = 2130903050;
    public static final int com_facebook_login_activity_layout = 2130903051;
    public static final int com_facebook_picker_activity_circle_row = 2130903052;
    public static final int com_facebook_picker_checkbox = 2130903053;
    public static final int com_facebook_picker_image = 2130903054;
    public static final int com_facebook_picker_list_row = 2130903055;
    public static final int com_facebook_picker_list_section_header = 2130903056;
    public static final int com_facebook_picker_search_box = 2130903057;
    public static final int com_facebook_picker_title_bar = 2130903058;
    public static final int com_facebook_picker_title_bar_stub = 2130903059;
    public static final int com_facebook_placepickerfragment = 2130903060;
    public static final int com_facebook_placepickerfragment_list_row = 2130903061;
    public static final int com_facebook_search_bar_layout = 2130903062;
    public static final int com_facebook_usersettingsfragment = 2130903063;
    public static final int dialog_fb_create_user = 2130903064;
    public static final int dialog_fullscreen_ad = 2130903065;
    public static final int dialog_login_options = 2130903066;
    public static final int dialog_recover_password = 2130903067;
    public static final int dialog_send_feedback = 2130903068;
    public static final int dialog_update_email = 2130903069;
    public static final int dialog_update_password = 2130903070;
    public static final int dialog_update_username = 2130903071;
    public static final int dialog_upload = 2130903072;
    public static final int dialog_user_login = 2130903073;
    public static final int grid = 2130903074;
    public static final int grid_tablet = 2130903075;
}
