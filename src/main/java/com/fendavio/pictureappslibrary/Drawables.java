/*
 * Maps drawable names to fixed int values. Each field is a compile-time constant, so javac copies
 * its value into every class that reads it, and a changed value reaches those classes only after
 * they are recompiled. Nothing here is computed or stored at run time.
 */
package com.fendavio.pictureappslibrary;

/**
 * Contains static integer fields for the drawable resources.
 */
final public class Drawables {
	
	/**
	 * From here the values rise by one in declaration order, so every field in this class holds a
	 * different value.
	 */
	public static final int chart = 2130837504;
	/**
	 * The com_facebook entries from here down form one run of values, 2130837505 through
	 * 2130837536. The separator colour entry declared last is the one exception.
	 */
	public static final int com_facebook_button_blue = 2130837505;
	public static final int com_facebook_button_blue_focused = 2130837506;
	public static final int com_facebook_button_blue_normal = 2130837507;
	public static final int com_facebook_button_blue_pressed = 2130837508;
	public static final int com_facebook_button_check = 2130837509;
	public static final int com_facebook_button_check_off = 2130837510;
	public static final int com_facebook_button_check_on = 2130837511;
	public static final int com_facebook_button_grey_focused = 2130837512;
	public static final int com_facebook_button_grey_normal = 2130837513;
	public static final int com_facebook_button_grey_pressed = 2130837514;
	public static final int com_facebook_close = 2130837515;
	public static final int com_facebook_inverse_icon = 2130837516;
	public static final int com_facebook_list_divider = 2130837517;
	public static final int com_facebook_list_section_header_background = 2130837518;
	public static final int com_facebook_loginbutton_silver = 2130837519;
	public static final int com_facebook_logo = 2130837520;
	public static final int com_facebook_picker_item_background = 2130837521;
	public static final int com_facebook_picker_list_focused = 2130837522;
	public static final int com_facebook_picker_list_longpressed = 2130837523;
	public static final int com_facebook_picker_list_pressed = 2130837524;
	public static final int com_facebook_picker_list_selector = 2130837525;
	public static final int com_facebook_picker_list_selector_background_transition = 2130837526;
	public static final int com_facebook_picker_list_selector_disabled = 2130837527;
	public static final int com_facebook_picker_magnifier = 2130837528;
	public static final int com_facebook_picker_top_button = 2130837529;
	public static final int com_facebook_place_default_icon = 2130837530;
	public static final int com_facebook_profile_default_icon = 2130837531;
	public static final int com_facebook_profile_picture_blank_portrait = 2130837532;
	public static final int com_facebook_profile_picture_blank_square = 2130837533;
	public static final int com_facebook_top_background = 2130837534;
	public static final int com_facebook_top_button = 2130837535;
	public static final int com_facebook_usersettingsfragment_background_gradient = 2130837536;
	public static final int credits = 2130837537;
	public static final int fullscreen_ad = 2130837538;
	public static final int happy = 2130837539;
	public static final int ic_action_search = 2130837540;
	public static final int ic_launcher = 2130837541;
	public static final int ic_menu_comment = 2130837542;
	public static final int ic_menu_login = 2130837543;
	public static final int ic_stat_push = 2130837544;
	/**
	 * No field in this class uses the value just below this one, so there is a single skip in the
	 * sequence after ic_stat_push.
	 */
	public static final int info = 2130837546;
	public static final int line_divider_horizontal_light_textfield_wide = 2130837547;
	public static final int list_selector = 2130837548;
	public static final int list_selector_focused = 2130837549;
	public static final int list_selector_pressed = 2130837550;
	public static final int love = 2130837551;
	public static final int save = 2130837552;
	public static final int seal = 2130837553;
	public static final int share = 2130837554;
	/**
	 * This field is declared last even though its name belongs with the com_facebook block above.
	 * It takes the value after share, which shows that values follow declaration order rather than
	 * name.
	 */
	public static final int com_facebook_picker_default_separator_color = 2130837555;
}
