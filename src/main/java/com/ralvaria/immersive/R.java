package com.ralvaria.immersive;

/**
 * Automatically generated file. DO NOT MODIFY
 * 
 */
public final class R {
	public static final class anim {
		public static final int slide_in_bottom = 0x7f040000;
		public static final int slide_in_right = 0x7f040001;
		public static final int slide_out_bottom = 0x7f040002;
		public static final int slide_out_right = 0x7f040003;
	}

	public static final class array {
		public static final int shortcuts_string = 0x7f060001;
		public static final int trigger_mode_string = 0x7f060000;
		public static final int trigger_mode_value = 0x7f060003;
		public static final int trigger_theme_string = 0x7f060002;
		public static final int trigger_theme_value = 0x7f060004;
	}

	public static final class attr {
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
		public static final int ic_launcher_bw = 0x7f020001;
		public static final int ic_launcher_bw_old = 0x7f020002;
		public static final int ic_launcher_old = 0x7f020003;
		public static final int ic_launcher_trans = 0x7f020004;
		public static final int im_full = 0x7f020005;
		public static final int im_full_dark = 0x7f020006;
		public static final int im_full_holo = 0x7f020007;
		public static final int im_nav = 0x7f020008;
		public static final int im_nav_dark = 0x7f020009;
		public static final int im_nav_holo = 0x7f02000a;
		public static final int im_none = 0x7f02000b;
		public static final int im_none_dark = 0x7f02000c;
		public static final int im_none_holo = 0x7f02000d;
		public static final int im_remove = 0x7f02000e;
		public static final int im_remove_dark = 0x7f02000f;
		public static final int im_remove_holo = 0x7f020010;
	}

	public static final class id {
		public static final int actionIcon = 0x7f0b0009;
		public static final int button_icon = 0x7f0b000e;
		public static final int button_im_full = 0x7f0b0013;
		public static final int button_im_nav = 0x7f0b0012;
		public static final int button_im_none = 0x7f0b0011;
		public static final int checkBox1 = 0x7f0b0003;
		public static final int checkPerapp = 0x7f0b000f;
		public static final int color_picker_view = 0x7f0b0006;
		public static final int icon = 0x7f0b0000;
		public static final int icon2 = 0x7f0b0015;
		public static final int image_app_icon = 0x7f0b0004;
		public static final int label = 0x7f0b0001;
		public static final int mainSwitch = 0x7f0b000d;
		public static final int menu_enabled = 0x7f0b001b;
		public static final int menu_im_full = 0x7f0b000c;
		public static final int menu_im_nav = 0x7f0b000b;
		public static final int menu_im_none = 0x7f0b000a;
		public static final int menu_im_remove = 0x7f0b0014;
		public static final int new_color_panel = 0x7f0b0008;
		public static final int old_color_panel = 0x7f0b0007;
		public static final int seekBarPrefBarContainer = 0x7f0b0019;
		public static final int seekBarPrefUnitsLeft = 0x7f0b0018;
		public static final int seekBarPrefUnitsRight = 0x7f0b0016;
		public static final int seekBarPrefValue = 0x7f0b0017;
		public static final int switchButton = 0x7f0b001a;
		public static final int textSavePerapp = 0x7f0b0010;
		public static final int textView1 = 0x7f0b0002;
		public static final int text_app_name = 0x7f0b0005;
	}

	public static final class layout {
		public static final int activity_empty = 0x7f030000;
		public static final int add_launch_row = 0x7f030001;
		public static final int alert_layout = 0x7f030002;
		public static final int application_list = 0x7f030003;
		public static final int dialog_color_picker = 0x7f030004;
		public static final int edit_apps_layout = 0x7f030005;
		public static final int empty_layout = 0x7f030006;
		public static final int launch_list_row = 0x7f030007;
		public static final int modes_layout = 0x7f030008;
		public static final int notification_layout = 0x7f030009;
		public static final int notification_layout_20 = 0x7f03000a;
		public static final int perapp_modes_layout = 0x7f03000b;
		public static final int perapp_row = 0x7f03000c;
		public static final int seek_bar_preference = 0x7f03000d;
		public static final int switch_layout = 0x7f03000e;
	}

	public static final class menu {
		public static final int action_menu = 0x7f0a0000;
		public static final int switch_menu = 0x7f0a0001;
	}

	public static final class string {
		public static final int add_launch_dialog = 0x7f08008c;
		public static final int app_name = 0x7f080000;
		public static final int attempt_hide_soft_keys = 0x7f080005;
		public static final int attempt_hide_soft_keys_summary = 0x7f080006;
		public static final int auto_hide_buttons = 0x7f080026;
		public static final int auto_hide_buttons_summary = 0x7f080027;
		public static final int autohide_delay = 0x7f080049;
		public static final int autohide_delay_summary = 0x7f08004a;
		public static final int button_1 = 0x7f08006e;
		public static final int button_2 = 0x7f080070;
		public static final int button_3 = 0x7f080072;
		public static final int button_4 = 0x7f080074;
		public static final int button_5 = 0x7f080076;
		public static final int button_back = 0x7f080059;
		public static final int button_full = 0x7f08005d;
		public static final int button_google_now = 0x7f08005e;
		public static final int button_home = 0x7f08005a;
		public static final int button_menu = 0x7f08005c;
		public static final int button_prev_app = 0x7f080060;
		public static final int button_recent_apps = 0x7f08005b;
		public static final int button_screen_off = 0x7f080061;
		public static final int button_sweep_all = 0x7f08005f;
		public static final int button_vibration = 0x7f080064;
		public static final int button_vibration_summary = 0x7f080065;
		public static final int category_actions = 0x7f080078;
		public static final int category_applications = 0x7f08007c;
		public static final int category_applications_summary = 0x7f08007d;
		public static final int category_autohide = 0x7f08007a;
		public static final int category_bar = 0x7f08001e;
		public static final int category_bar_summary = 0x7f08001f;
		public static final int category_layout = 0x7f08007b;
		public static final int category_look_and_feel = 0x7f080079;
		public static final int category_trigger = 0x7f080041;
		public static final int category_trigger_summary = 0x7f080042;
		public static final int check_root = 0x7f08006a;
		public static final int check_root_description = 0x7f08006b;
		public static final int disable_in_lockscreen = 0x7f080081;
		public static final int disable_in_lockscreen_summary = 0x7f080082;
		public static final int edit_apps_delete_hint = 0x7f08007f;
		public static final int general_settings = 0x7f080001;
		public static final int general_settings_summary = 0x7f080002;
		public static final int hide_menu_soft_key = 0x7f080062;
		public static final int hide_menu_soft_key_summary = 0x7f080063;
		public static final int hide_soft_keys = 0x7f080003;
		public static final int hide_soft_keys_summary = 0x7f080004;
		public static final int incompatible_other_description = 0x7f080013;
		public static final int incompatible_phone_description = 0x7f080011;
		public static final int incompatible_tablet_description = 0x7f080012;
		public static final int incompatible_title = 0x7f080010;
		public static final int keyboard_warning = 0x7f080080;
		public static final int label_force = 0x7f080015;
		public static final int label_ok = 0x7f080014;
		public static final int launchpad_bottom = 0x7f08008a;
		public static final int launchpad_center = 0x7f080087;
		public static final int launchpad_left = 0x7f080088;
		public static final int launchpad_right = 0x7f080089;
		public static final int launchpad_theme_default = 0x7f080083;
		public static final int launchpad_theme_holo_dark = 0x7f080085;
		public static final int launchpad_theme_holo_light = 0x7f080086;
		public static final int launchpad_theme_transparent = 0x7f080084;
		public static final int launchpad_top = 0x7f08008b;
		public static final int max_lite_launchpad_items = 0x7f080097;
		public static final int msg_icon_no_item = 0x7f08007e;
		public static final int navigation_mode = 0x7f08000e;
		public static final int navigation_mode_summary = 0x7f08000f;
		public static final int no_root_description = 0x7f080008;
		public static final int no_root_title = 0x7f080007;
		public static final int notification_perapp = 0x7f08001d;
		public static final int notification_text = 0x7f08001c;
		public static final int position_bottom = 0x7f080096;
		public static final int position_center = 0x7f080092;
		public static final int position_left = 0x7f080093;
		public static final int position_right = 0x7f080094;
		public static final int position_top = 0x7f080095;
		public static final int pro_upgrade = 0x7f080022;
		public static final int pro_upgrade_finished = 0x7f080024;
		public static final int pro_upgrade_finished_summary = 0x7f080025;
		public static final int pro_upgrade_summary = 0x7f080023;
		public static final int quick_bar_items = 0x7f08006c;
		public static final int quick_bar_items_summary = 0x7f08006d;
		public static final int quick_bar_size = 0x7f080028;
		public static final int quick_bar_size_summary = 0x7f080029;
		public static final int quick_bar_spacing = 0x7f08004b;
		public static final int quick_bar_spacing_summary = 0x7f08004c;
		public static final int quick_bar_theme = 0x7f080055;
		public static final int quick_bar_theme_summary = 0x7f080056;
		public static final int quick_bar_trigger_position = 0x7f08002c;
		public static final int quick_bar_trigger_position_summary = 0x7f08002d;
		public static final int quick_bar_trigger_size = 0x7f08002e;
		public static final int quick_bar_trigger_size_summary = 0x7f08002f;
		public static final int quick_bar_trigger_width = 0x7f08002a;
		public static final int quick_bar_trigger_width_summary = 0x7f08002b;
		public static final int quickbar_button_color = 0x7f08003b;
		public static final int quickbar_button_color_summary = 0x7f08003c;
		public static final int quickbar_color = 0x7f080039;
		public static final int quickbar_color_summary = 0x7f08003a;
		public static final int quickbar_pressed_color = 0x7f08003f;
		public static final int quickbar_pressed_color_summary = 0x7f080040;
		public static final int quickbar_ring_color = 0x7f08003d;
		public static final int quickbar_ring_color_summary = 0x7f08003e;
		public static final int ring_1 = 0x7f08006f;
		public static final int ring_2 = 0x7f080071;
		public static final int ring_3 = 0x7f080073;
		public static final int ring_4 = 0x7f080075;
		public static final int ring_5 = 0x7f080077;
		public static final int settings_bg_color_confirm = 0x7f08004d;
		public static final int settings_bg_color_dialog = 0x7f08004f;
		public static final int settings_default_color_confirm = 0x7f08004e;
		public static final int setup = 0x7f080068;
		public static final int setup_description = 0x7f080069;
		public static final int shortcut_hide_quick_bar = 0x7f080054;
		public static final int shortcut_hide_soft_keys = 0x7f080036;
		public static final int shortcut_show_quick_bar = 0x7f080053;
		public static final int shortcut_show_soft_keys = 0x7f080037;
		public static final int shortcut_title = 0x7f080035;
		public static final int shortcut_toggle_soft_keys = 0x7f080038;
		public static final int side_mode = 0x7f080066;
		public static final int side_mode_summary = 0x7f080067;
		public static final int soft_keys_notification = 0x7f080018;
		public static final int soft_keys_notification_invisible = 0x7f08001a;
		public static final int soft_keys_notification_invisible_summary = 0x7f08001b;
		public static final int soft_keys_notification_summary = 0x7f080019;
		public static final int spoof_soft_keys_detection = 0x7f080016;
		public static final int spoof_soft_keys_detection_summary = 0x7f080017;
		public static final int start_on_boot = 0x7f080033;
		public static final int start_on_boot_summary = 0x7f080034;
		public static final int theme_picker_title = 0x7f080057;
		public static final int theme_reset_to_default = 0x7f080058;
		public static final int title_add_action = 0x7f080091;
		public static final int title_add_action_group = 0x7f08008e;
		public static final int title_add_application = 0x7f08008f;
		public static final int title_add_launch = 0x7f08008d;
		public static final int title_add_shortcut = 0x7f080090;
		public static final int trigger = 0x7f080009;
		public static final int trigger_color = 0x7f080051;
		public static final int trigger_color_dialog = 0x7f080050;
		public static final int trigger_color_summary = 0x7f080052;
		public static final int trigger_enabled = 0x7f080043;
		public static final int trigger_enabled_summary = 0x7f080044;
		public static final int trigger_mode = 0x7f08000a;
		public static final int trigger_mode_summary = 0x7f08000b;
		public static final int trigger_show_in_fullscreen = 0x7f080047;
		public static final int trigger_show_in_fullscreen_summary = 0x7f080048;
		public static final int trigger_show_in_navigation = 0x7f080045;
		public static final int trigger_show_in_navigation_summary = 0x7f080046;
		public static final int trigger_theme = 0x7f08000c;
		public static final int trigger_theme_summary = 0x7f08000d;
		public static final int trigger_visible = 0x7f080031;
		public static final int trigger_visible_summary = 0x7f080032;
		public static final int trigger_width_limitation = 0x7f080030;
		public static final int upgrade = 0x7f080020;
		public static final int upgrade_summary = 0x7f080021;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
		public static final int BarAnimation = 0x7f090002;
		public static final int BarAnimation_Bottom = 0x7f090003;
		public static final int BarAnimation_Right = 0x7f090004;
	}

	public static final class xml {
		public static final int headers = 0x7f050000;
		public static final int purchase_pref_layout = 0x7f050001;
		public static final int settings_pref_layout = 0x7f050002;
		public static final int trigger_pref_layout = 0x7f050003;
	}
}
