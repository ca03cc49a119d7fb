/*
 * Maps each string name to one public static int, forming a flat lookup table with no logic beyond
 * an empty constructor. Most fields get an int literal, but twelve take the value of the
 * same-named field in R.string. All initializers run once, top to bottom, when the class is first
 * initialized, and nothing in the class reads or writes the fields after that. The literal values
 * run from 2131951643 (accept) to 2131952474 (yesterday), a span of 831, and many integers in that
 * range are left unused.
 */
package app.core;

import com.cydero.R;

/**
 * Each field holds an int id for a string, not the string text. The names run in character-code
 * order (uppercase before underscore, digits compared one at a time), and the values rise strictly
 * in that same order, so no two fields share a value. The fields that the app reads hold the ids
 * of the app's own resources (com.cydero.R) instead.
 */
public abstract class StringResourceIds {
    /**
     * These fields are static but not final. They are not compile-time constants, so they cannot
     * be used as switch case labels and are not copied into callers when compiled. Every reader
     * sees the current value, and an assignment anywhere changes it for all of them.
     */
    public static int accept = 2131951643;
    /**
     * At the start of the list, consecutive names get consecutive values:
     * accessibility_description is accept plus one (2131951643 + 1 = 2131951644), and the step
     * stays one through activate and add.
     */
    public static int accessibility_description = 2131951644;
    public static int activate = 2131951645;
    /**
     * Only the int is stored, so the length of the name has no effect on the value. The name
     * places the field before add because "ad_" sorts before "add": underscore (95) is lower than
     * d (100).
     */
    public static int ad_blocker_detected_allow_ads_for_my_app_or_update_to_premium_version = 2131951646;
    public static int add = 2131951647;
    public static int add_app = 2131951648;
    public static int add_apps = 2131951649;
    public static int additional_info = 2131951650;
    public static int additional_info_desc = 2131951651;
    /**
     * A base name is a prefix of its _desc form, so the two sort side by side: 2131951652, then
     * 2131951653. The _for_ variants follow because d sorts below f after
     * "allow_accessibility_service_".
     */
    public static int allow_accessibility_service = 2131951652;
    public static int allow_accessibility_service_desc = 2131951653;
    public static int allow_accessibility_service_for_app_links = 2131951654;
    public static int allow_accessibility_service_for_timeout_desc = 2131951655;
    public static int allow_accessibility_service_hint = 2131951656;
    public static int allow_accessibility_service_hint_timeout = 2131951657;
    public static int allow_draw_over_apps = 2131951658;
    public static int allow_notification_listener_access = 2131951659;
    public static int allow_notification_listener_access_desc = 2131951660;
    public static int allow_push_notifications = 2131951661;
    public static int allow_push_notifications_desc = 2131951662;
    public static int allow_read_phone_state = 2131951663;
    public static int allow_read_phone_state_desc = 2131951664;
    public static int alphabetic = 2131951665;
    public static int alternative_screen_led = 2131951666;
    public static int android_email = 2131951667;
    /**
     * Neighbouring values can differ by more than one. Here the value steps from 2131951667 to
     * 2131951669.
     */
    public static int aod_edge_light_with_screen_on = 2131951669;
    public static int aod_led_with_screen_on = 2131951670;
    public static int aod_mode = 2131951671;
    public static int aod_mode_desc = 2131951672;
    public static int aod_mode_hint = 2131951673;
    public static int app_deleted = 2131951674;
    public static int app_icon = 2131951675;
    public static int app_language = 2131951676;
    public static int app_link_label = 2131951677;
    public static int app_links = 2131951678;
    public static int app_links_enabled = 2131951679;
    public static int app_links_fix_point = 2131951680;
    public static int app_links_point_size_height = 2131951681;
    public static int app_links_point_size_width = 2131951682;
    public static int app_links_style = 2131951683;
    public static int app_symbol_size = 2131951684;
    /**
     * apps_added sorts after app_symbol_size because the fourth characters are underscore (95) and
     * s (115). The value also skips one, going from 2131951684 to 2131951686.
     */
    public static int apps_added = 2131951686;
    /**
     * aquamail follows apps_added because q sorts after p at the second character.
     */
    public static int aquamail = 2131951687;
    public static int back = 2131951688;
    public static int background_color = 2131951689;
    public static int battery_level_full = 2131951690;
    public static int battery_level_full_desc = 2131951691;
    public static int battery_optimization = 2131951692;
    public static int battery_optimization_desc = 2131951693;
    /**
     * blinkfrequency is a prefix of blinkfrequencyDesc, and a name always sorts before any longer
     * name that starts with it, so the values are 2131951694, then 2131951695.
     */
    public static int blinkfrequency = 2131951694;
    public static int blinkfrequencyDesc = 2131951695;
    public static int blinking_led = 2131951696;
    public static int blinking_led_rotating_ring = 2131951697;
    public static int block_notification = 2131951698;
    public static int block_unblock = 2131951699;
    public static int bluetooth_connection = 2131951700;
    public static int bluetooth_connection_desc = 2131951701;
    public static int bluetooth_disabled_enable_it = 2131951702;
    public static int bluetooth_message = 2131951703;
    /**
     * The value jumps by 12 here, from bluetooth_message at 2131951703 to 2131951715, so no
     * literal in this class uses the eleven integers from 2131951704 to 2131951714.
     */
    public static int burn_in_protection = 2131951715;
    public static int burn_in_protection_desc = 2131951716;
    /**
     * The level1, level2 and level3 suffixes come before level_min because every digit sorts below
     * underscore. The values climb 2131951717, 2131951718 and 2131951719, then reach 2131951720.
     */
    public static int burn_in_protection_level1 = 2131951717;
    public static int burn_in_protection_level2 = 2131951718;
    public static int burn_in_protection_level3 = 2131951719;
    public static int burn_in_protection_level_min = 2131951720;
    public static int buying_version = 2131951721;
    public static int calendar_reminder = 2131951722;
    /**
     * Gaps like these mean a field's place in the list cannot be worked out from its value. For
     * example, cancel minus accept is 2131951730 − 2131951643 = 87, yet only 67 fields come before
     * cancel.
     */
    public static int cancel = 2131951730;
    public static int center = 2131951731;
    public static int center_presentation = 2131951732;
    public static int charging_led = 2131951736;
    public static int charging_led_while_charging = 2131951737;
    public static int choose_apps = 2131951738;
    public static int choose_contact = 2131951739;
    public static int choose_contact_or_create_smart_notification = 2131951740;
    public static int choose_flash_camera = 2131951741;
    public static int choose_flash_camera_desc = 2131951742;
    public static int choosen_apps = 2131951743;
    public static int circle = 2131951744;
    public static int clickable_app_icons = 2131951746;
    public static int clickable_app_icons_desc = 2131951747;
    /**
     * Digits sort below lowercase letters, so clock_24_hour_mode (2131951748) comes before
     * clock_pm_am_hour_mode (2131951749).
     */
    public static int clock_24_hour_mode = 2131951748;
    public static int clock_pm_am_hour_mode = 2131951749;
    public static int close_app_try_again = 2131951750;
    /**
     * color comes before color_symbol because it is a prefix of it. colors_and_sorting comes after
     * both because the sixth characters are underscore (95) and s (115).
     */
    public static int color = 2131951753;
    public static int color_symbol = 2131951754;
    public static int colors_and_sorting = 2131951755;
    public static int column_based = 2131951756;
    public static int column_count = 2131951757;
    /**
     * Names in this run look like configuration keys, but these fields still hold only int ids.
     * The text they refer to is not stored in this class.
     */
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951758;
    public static int com_google_firebase_crashlytics_version_control_info = 2131951759;
    /**
     * combined follows the com_ fields because the fourth characters are underscore (95) and b
     * (98).
     */
    public static int combined = 2131951760;
    public static int common = 2131951761;
    /**
     * common_settings is 17 above common (2131951761 to 2131951778). This is the widest step so
     * far in the list.
     */
    public static int common_settings = 2131951778;
    public static int confirmation_enter_text = 2131951781;
    public static int contact = 2131951782;
    public static int crash_dialog_ok_toast = 2131951785;
    public static int custom_blink_title = 2131951787;
    public static int custom_sorting = 2131951788;
    public static int dark_theme = 2131951789;
    public static int date_format = 2131951790;
    public static int date_format_desc = 2131951791;
    /**
     * The date_format_ suffixes sort as dmy, dmy_slash, mdy, ymd and take 2131951792 through
     * 2131951795 with no gap. dmy comes before dmy_slash because it is a prefix of it.
     */
    public static int date_format_dmy = 2131951792;
    public static int date_format_dmy_slash = 2131951793;
    public static int date_format_mdy = 2131951794;
    public static int date_format_ymd = 2131951795;
    public static int deactivate = 2131951796;
    public static int debug = 2131951797;
    public static int debug_desc = 2131951798;
    public static int debug_send = 2131951799;
    public static int decline = 2131951800;
    public static int default_value = 2131951803;
    public static int default_web_client_id = 2131951804;
    public static int delete = 2131951806;
    public static int delete_all_messages = 2131951807;
    public static int delete_question = 2131951808;
    public static int disable_doze = 2131951810;
    public static int disabled = 2131951811;
    public static int disabled_smart_island_always_visible = 2131951812;
    public static int display_multiple_notifications = 2131951813;
    public static int donate = 2131951814;
    /**
     * Digit suffixes sort character by character, not as numbers. So donation10 (2131951816) comes
     * before donation2 (2131951817), and donation2_5 comes after donation20 because underscore
     * sorts after every digit.
     */
    public static int donation1 = 2131951815;
    public static int donation10 = 2131951816;
    public static int donation2 = 2131951817;
    public static int donation20 = 2131951818;
    public static int donation2_5 = 2131951819;
    public static int donation30 = 2131951820;
    public static int donation40 = 2131951821;
    public static int donation5 = 2131951822;
    /**
     * The uppercase T sorts before lowercase letters. That puts donationText after every donation
     * entry with a digit suffix.
     */
    public static int donationText = 2131951823;
    public static int dont_click_here = 2131951824;
    public static int double_click = 2131951825;
    public static int edge_height = 2131951827;
    public static int edge_light_corner_radius = 2131951828;
    public static int edge_lighting = 2131951829;
    public static int edge_lighting_color = 2131951830;
    public static int edge_lighting_color_desc = 2131951831;
    public static int edge_lighting_eco_mode = 2131951832;
    public static int edge_lighting_eco_mode_desc = 2131951833;
    public static int edge_lighting_flashing = 2131951834;
    public static int edge_lighting_stroke = 2131951835;
    public static int edge_orientation_desc = 2131951836;
    public static int edge_width = 2131951837;
    public static int edit_notification_name = 2131951838;
    public static int enable_cydero_here = 2131951839;
    public static int enabled = 2131951840;
    public static int enter_passphrase = 2131951841;
    public static int error_notification = 2131951844;
    public static int export_settings = 2131951846;
    public static int export_success = 2131951847;
    public static int extended = 2131951849;
    public static int extended_settings = 2131951850;
    public static int extended_settings_desc = 2131951851;
    public static int facebook_message = 2131951854;
    public static int facebook_messenger = 2131951855;
    public static int fast_led_change = 2131951859;
    public static int feedback_problem = 2131951862;
    public static int filter_for_text = 2131951863;
    public static int finger_print = 2131951864;
    public static int finger_print_desc = 2131951865;
    /**
     * finger_print and fingerprint_hint first differ at the seventh character, underscore (95)
     * against p (112), so finger_print_desc (2131951865) still comes before fingerprint_hint
     * (2131951866). finish comes next because g sorts below i at the fourth character.
     */
    public static int fingerprint_hint = 2131951866;
    public static int finish = 2131951867;
    public static int firebase_database_url = 2131951868;
    public static int flash = 2131951869;
    public static int flash_interval = 2131951870;
    public static int flash_interval_desc = 2131951871;
    public static int floating_island = 2131951872;
    public static int floating_island_enabled = 2131951873;
    public static int friday = 2131951874;
    public static int from = 2131951875;
    public static int full_day = 2131951876;
    public static int gallery = 2131951877;
    public static int gcm_defaultSenderId = 2131951878;
    public static int gmail_message = 2131951879;
    public static int google_api_key = 2131951880;
    public static int google_app_id = 2131951881;
    public static int google_crash_reporting_api_key = 2131951882;
    public static int google_storage_bucket = 2131951883;
    public static int google_talk_message = 2131951884;
    public static int got_reward = 2131951885;
    public static int gps_signal_disabled = 2131951886;
    public static int gps_signal_enabled = 2131951887;
    public static int grant_permissions = 2131951888;
    public static int grant_permissions_desc = 2131951889;
    public static int half_day = 2131951890;
    public static int height = 2131951891;
    public static int help = 2131951892;
    public static int hide_system_apps = 2131951894;
    public static int hint_access_listener_start = 2131951895;
    public static int hint_access_listener_start_lite = 2131951896;
    public static int huawei_warning = 2131951897;
    public static int import_settings = 2131951904;
    public static int import_settings_question = 2131951905;
    public static int import_success = 2131951906;
    public static int in_app_life_time_license = 2131951907;
    public static int in_app_life_time_license_price = 2131951908;
    public static int info = 2131951911;
    public static int install_manager_hint = 2131951912;
    public static int invalid_value = 2131951913;
    public static int join_channel = 2131951915;
    public static int k9_mail = 2131951916;
    public static int lab_camera_flash = 2131951917;
    public static int lab_camera_flash_desc = 2131951918;
    public static int last_fourteen_days = 2131951919;
    public static int last_messages = 2131951920;
    public static int last_seven_days = 2131951921;
    public static int last_thirty_days = 2131951922;
    public static int led_anim_style = 2131951923;
    public static int led_anim_style_desc = 2131951924;
    public static int led_behaviour_title = 2131951925;
    public static int led_blinker_app_name = 2131951926;
    public static int led_blinker_notifications = 2131951927;
    /**
     * This is the first of the fields that take their value from R.string instead of a literal.
     * The value is an int, so this field keeps whatever it read during initialization, and a later
     * change on either side does not reach the other. The literals on each side, 2131951927 and
     * 2131951929, leave only 2131951928 free, so the strict rise described for the class holds
     * here only if R.string.led_blocked_hint equals that value.
     */
    public static int led_blocked_hint = R.string.led_blocked_hint;
    public static int led_brightness = 2131951929;
    public static int led_brightness_desc = 2131951930;
    public static int led_enabled = 2131951931;
    public static int led_enabled_desc = 2131951932;
    /**
     * For led_height and led_move_touch together, the literals on each side (2131951932 and
     * 2131951935) leave two free integers, 2131951933 and 2131951934. That is exactly as many as
     * these two R.string fields.
     */
    public static int led_height = R.string.led_height;
    public static int led_move_touch = R.string.led_move_touch;
    public static int led_off = 2131951935;
    public static int led_on = 2131951936;
    public static int led_shape = 2131951937;
    public static int led_shape_desc = 2131951938;
    /**
     * led_width also reads R.string. Its literal neighbours, 2131951938 and 2131951940, leave one
     * integer free: 2131951939.
     */
    public static int led_width = R.string.led_width;
    public static int cydero_enabled = 2131951940;
    public static int cydero_enabled_desc = 2131951941;
    public static int cydero_led_cleared = 2131951942;
    public static int cydero_lite_warning = 2131951943;
    public static int left_top = 2131951944;
    /**
     * license is 12 above left_top (2131951944 to 2131951956).
     */
    public static int license = 2131951956;
    public static int life_time_license = 2131951957;
    public static int light_dark_theme = 2131951958;
    public static int light_dark_theme_desc = 2131951959;
    public static int light_sensor = 2131951960;
    public static int light_theme = 2131951961;
    public static int line = 2131951962;
    public static int loading_ads = 2131951963;
    public static int low_battery = 2131951964;
    public static int low_battery_app_disabled = 2131951965;
    public static int low_battery_app_disabled_desc = 2131951966;
    /**
     * low_battery_desc comes after low_battery_app_disabled and its _desc. After the shared
     * low_battery_ prefix, a (97) sorts below d (100).
     */
    public static int low_battery_desc = 2131951967;
    /**
     * The step between neighbours can be large. From low_battery_desc (2131951967) to this field
     * it jumps by 77.
     */
    public static int manage_predefined_apps = 2131952044;
    public static int manage_smart_notification_apps = 2131952045;
    /**
     * Two more fields read R.string here. The literals around them, 2131952045 and 2131952048,
     * leave 2131952046 and 2131952047 free. filter comes before filter_not_specified because it is
     * a prefix of it.
     */
    public static int manage_smart_notification_filter = R.string.manage_smart_notification_filter;
    public static int manage_smart_notification_filter_not_specified = R.string.manage_smart_notification_filter_not_specified;
    public static int manage_smart_notification_hint = 2131952048;
    public static int manage_subs = 2131952049;
    public static int manage_user_defined_apps = 2131952050;
    /**
     * medium_led_change is 23 above manage_user_defined_apps (2131952050 to 2131952073). Apart
     * from the two jumps of 77 and 75, this is the largest step between neighbouring literals.
     */
    public static int medium_led_change = 2131952073;
    public static int merry_xmas_happy_new_year = 2131952074;
    public static int message = 2131952075;
    public static int messages = 2131952076;
    /**
     * The suffix does not give the numeric order. min10 (2131952078) is lower than min2
     * (2131952079), and min60 is the highest of this run.
     */
    public static int min1 = 2131952077;
    public static int min10 = 2131952078;
    public static int min2 = 2131952079;
    public static int min20 = 2131952080;
    public static int min3 = 2131952081;
    public static int min30 = 2131952082;
    public static int min40 = 2131952083;
    public static int min5 = 2131952084;
    public static int min50 = 2131952085;
    public static int min60 = 2131952086;
    public static int missed_call = 2131952087;
    public static int monday = 2131952088;
    /**
     * The step into navigation_drawer_open is 75, from monday at 2131952088 to 2131952163. It is
     * the second largest step between neighbouring literals, after the 77 before
     * manage_predefined_apps.
     */
    public static int navigation_drawer_open = 2131952163;
    public static int new_contact = 2131952165;
    public static int new_notification = 2131952166;
    public static int new_passphrase_set = 2131952167;
    public static int news = 2131952168;
    public static int newsletter_register = 2131952169;
    /**
     * nexus5_warning takes its value from R.string. Its literal neighbours, 2131952169 and
     * 2131952171, leave one integer free: 2131952170.
     */
    public static int nexus5_warning = R.string.nexus5_warning;
    public static int nightmode = 2131952171;
    public static int nightmode_desc = 2131952172;
    public static int nightmode_time = 2131952173;
    public static int no_blink = 2131952174;
    public static int no_filter = 2131952175;
    public static int no_led_no_edge_light_enabled = 2131952176;
    public static int no_phone_signal = 2131952177;
    public static int no_premium_status = 2131952178;
    public static int no_turn_off = 2131952179;
    public static int no_turn_on = 2131952180;
    public static int not_activated = 2131952181;
    /**
     * not_yet follows not_activated with a step of 3 (2131952181 to 2131952184). Its name sorts
     * later because the fifth characters are a (97) and y (121).
     */
    public static int not_yet = 2131952184;
    public static int notification_edge_lighting = 2131952185;
    public static int notification_edge_lighting_desc = 2131952186;
    public static int notifications = 2131952187;
    public static int off = 2131952191;
    /**
     * ok is 9 above off (2131952191 to 2131952200).
     */
    public static int ok = 2131952200;
    public static int only_with_screen_led = 2131952201;
    public static int oval = 2131952202;
    public static int param_desc = 2131952203;
    public static int passphrase_removed = 2131952204;
    public static int passphrase_repeat = 2131952205;
    public static int passphrase_repeat_not_valid = 2131952206;
    public static int permanent_vibration = 2131952212;
    public static int permanent_vibration_desc = 2131952213;
    public static int persistant_notification = 2131952214;
    public static int persistant_notification_desc = 2131952215;
    public static int phone_signal = 2131952216;
    public static int please_fill_red_text = 2131952220;
    public static int please_like = 2131952221;
    public static int please_setup_all_correctly = 2131952222;
    public static int please_subscribe = 2131952223;
    public static int pocket_mode = 2131952224;
    public static int point = 2131952225;
    public static int point_color = 2131952226;
    public static int point_line_label = 2131952227;
    /**
     * position_horizontal and position_vertical both read R.string. The literals around them,
     * 2131952227 and 2131952231, leave three free integers, 2131952228 to 2131952230, which is one
     * more than the two fields need.
     */
    public static int position_horizontal = R.string.position_horizontal;
    public static int position_vertical = R.string.position_vertical;
    public static int premium_feature = 2131952231;
    public static int premium_member = 2131952232;
    public static int premium_member_activity = 2131952233;
    public static int premium_member_pro = 2131952234;
    public static int premium_pro_activity_hint = 2131952235;
    public static int premium_status = 2131952236;
    public static int premium_subscription = 2131952237;
    public static int privacy_policy = 2131952238;
    public static int pro_but_no_premium_status = 2131952239;
    public static int project_id = 2131952240;
    public static int proximity_sensor = 2131952241;
    public static int question_add_kind_of_app = 2131952242;
    public static int rainbow_colors = 2131952243;
    public static int rainbow_colors_desc = 2131952244;
    public static int rainbow_colors_ui = 2131952245;
    public static int random_disabled = 2131952246;
    public static int random_enabled = 2131952247;
    public static int rate_app = 2131952250;
    public static int rate_app_share = 2131952251;
    public static int real_always_on_mode = 2131952254;
    public static int real_always_on_mode_desc = 2131952255;
    public static int really_delete_all = 2131952256;
    public static int really_delete_message = 2131952257;
    public static int really_delete_notification = 2131952258;
    public static int really_reset = 2131952259;
    /**
     * rect comes before remove_ads_support because c sorts below m at the third character. Their
     * values are consecutive: 2131952260 and 2131952261.
     */
    public static int rect = 2131952260;
    public static int remove_ads_support = 2131952261;
    public static int rename = 2131952262;
    public static int repeat_count = 2131952263;
    public static int repeat_count_desc = 2131952264;
    public static int repeat_flash_count_desc = 2131952265;
    public static int repeat_sound = 2131952266;
    public static int repeat_vibration = 2131952267;
    public static int reset = 2131952268;
    public static int reset_desc = 2131952269;
    public static int right_top = 2131952270;
    public static int rotating_ring = 2131952271;
    public static int rotation_speed = 2131952272;
    public static int row_based = 2131952273;
    /**
     * saturday is 8 above row_based (2131952273 to 2131952281).
     */
    public static int saturday = 2131952281;
    public static int save = 2131952282;
    public static int save_messages = 2131952283;
    public static int screen_led_activation = 2131952284;
    public static int screen_led_activation_desc = 2131952285;
    public static int screen_led_clear_one_stops_all = 2131952286;
    public static int screen_led_clear_one_stops_all_desc = 2131952287;
    public static int screen_led_gap_between_leds = 2131952288;
    public static int screen_led_gap_between_leds_desc = 2131952289;
    public static int screen_led_pos_size = 2131952290;
    public static int screen_led_pos_size_desc = 2131952291;
    public static int screen_led_settings = 2131952292;
    public static int screen_led_settings_desc = 2131952293;
    public static int screen_led_turn_off_time_warning = 2131952294;
    public static int scroll_down_to_app = 2131952295;
    public static int search = 2131952296;
    /**
     * Same character order as the min fields. secs10 (2131952301) is lower than secs5
     * (2131952304).
     */
    public static int secs10 = 2131952301;
    public static int secs15 = 2131952302;
    public static int secs30 = 2131952303;
    public static int secs5 = 2131952304;
    /**
     * send_email is 2 above secs5 (2131952304 to 2131952306). Every secs field comes first because
     * c sorts below n in "sec" against "sen".
     */
    public static int send_email = 2131952306;
    public static int send_test_notifications = 2131952307;
    public static int sensor_desc = 2131952308;
    public static int set_clock = 2131952309;
    public static int set_passphrase = 2131952310;
    public static int settings = 2131952311;
    public static int settings_desc = 2131952312;
    public static int settings_vibration_pattern = 2131952313;
    public static int setup_assistant = 2131952314;
    public static int setup_assistant_desc = 2131952315;
    public static int share_app = 2131952316;
    public static int share_app_body = 2131952317;
    public static int share_app_subject = 2131952318;
    public static int share_app_with_friend = 2131952319;
    public static int show_battery = 2131952320;
    public static int show_date = 2131952321;
    public static int show_last_active_apps_at_the_top = 2131952322;
    public static int show_led_in_dnd_mode = 2131952323;
    public static int show_led_in_dnd_mode_desc = 2131952324;
    public static int show_led_in_dnd_mode_enabled = 2131952325;
    public static int show_on_lockscreen = 2131952326;
    public static int show_popup = 2131952327;
    public static int show_popup_desc = 2131952328;
    public static int show_system_apps = 2131952329;
    public static int show_time = 2131952330;
    public static int shows_all_notifications = 2131952331;
    public static int shows_all_notifications_desc = 2131952332;
    public static int shutdown_screen_to_test_the_led = 2131952333;
    public static int shutdown_screen_to_test_the_led_screen_led = 2131952334;
    /**
     * silent reads R.string. Between the literal 2131952334 above it and silentMode at 2131952338,
     * three integers are free: 2131952335 to 2131952337. silent sorts first because it is a prefix
     * of every silent name below it.
     */
    public static int silent = R.string.silent;
    /**
     * The uppercase M sorts before underscore. So silentMode (2131952338) comes before
     * silent_mode_connected_bluetooth_device.
     */
    public static int silentMode = 2131952338;
    public static int silent_mode_connected_bluetooth_device = 2131952339;
    public static int silent_mode_connected_wifi_device = 2131952340;
    public static int silent_mode_desc = 2131952341;
    public static int single_click = 2131952342;
    public static int sleeps = 2131952343;
    public static int slow_led_change = 2131952344;
    public static int smart_island_choose_apps = 2131952345;
    public static int smart_notification = 2131952346;
    /**
     * smart_notification_messages_hint reads R.string. One integer, 2131952347, is free between
     * smart_notification (2131952346) and the _telegram variant (2131952348), and the shorter name
     * comes first because it is a prefix of the longer one.
     */
    public static int smart_notification_messages_hint = R.string.smart_notification_messages_hint;
    public static int smart_notification_messages_hint_telegram = 2131952348;
    public static int sms_gosms_chomp_sms = 2131952349;
    public static int snow = 2131952350;
    public static int sort_apps = 2131952351;
    public static int sort_apps_alphabetic = 2131952352;
    public static int sort_apps_custom = 2131952353;
    public static int sound = 2131952354;
    public static int sound_in_silent_mode = 2131952355;
    public static int sound_in_silent_mode_desc = 2131952356;
    public static int sound_notification = 2131952357;
    public static int sound_repeat = 2131952358;
    public static int sound_repeat_desc = 2131952359;
    /**
     * sound_summary is the last field that reads R.string. The literals around it, 2131952359 and
     * 2131952361, leave 2131952360 free.
     */
    public static int sound_summary = R.string.sound_summary;
    public static int start_activity = 2131952361;
    public static int start_app = 2131952362;
    public static int statistic = 2131952366;
    public static int statistic_view = 2131952367;
    public static int status_channel = 2131952369;
    /**
     * The uppercase S sorts before underscore. That places stopScreenLed and stopScreenLedDesc
     * ahead of stop_test.
     */
    public static int stopScreenLed = 2131952370;
    public static int stopScreenLedDesc = 2131952371;
    public static int stop_test = 2131952372;
    public static int style = 2131952373;
    /**
     * Each sub_ period has its _price variant directly after it, because each name is a prefix of
     * its _price form. The periods sort by first letter: every_3_month, monthly, weekly, yearly.
     */
    public static int sub_every_3_month = 2131952374;
    public static int sub_every_3_month_price = 2131952375;
    public static int sub_monthly = 2131952376;
    public static int sub_monthly_price = 2131952377;
    public static int sub_weekly = 2131952378;
    public static int sub_weekly_price = 2131952379;
    public static int sub_yearly = 2131952380;
    public static int sub_yearly_price = 2131952381;
    public static int sunday = 2131952383;
    public static int system_theme = 2131952385;
    public static int telegram_groups_message = 2131952387;
    public static int telegram_message = 2131952388;
    public static int test = 2131952390;
    public static int text_color = 2131952391;
    public static int text_customization = 2131952392;
    public static int text_customization_desc = 2131952393;
    public static int text_orientation = 2131952394;
    public static int text_size = 2131952395;
    public static int thanks = 2131952396;
    public static int thanks_support = 2131952397;
    public static int thanks_text = 2131952398;
    public static int theme_with_dynamic_colors = 2131952399;
    public static int third_party = 2131952400;
    public static int threema_message = 2131952401;
    /**
     * thuesday comes before thursday because e (101) is below r (114) at the fourth character, and
     * the values follow that order: 2131952402, then 2131952403.
     */
    public static int thuesday = 2131952402;
    public static int thursday = 2131952403;
    public static int time_apply = 2131952404;
    public static int time_format = 2131952405;
    public static int time_format_desc = 2131952406;
    public static int timeout = 2131952407;
    public static int timeout_desc = 2131952408;
    /**
     * to is a prefix of today, so it takes the lower value: 2131952410 against 2131952411.
     */
    public static int to = 2131952410;
    public static int today = 2131952411;
    public static int turn_off_desc = 2131952414;
    public static int turn_off_in_battery_charging_mode = 2131952415;
    public static int turn_off_in_battery_charging_mode_desc = 2131952416;
    public static int turn_off_in_minutes = 2131952417;
    public static int turn_on_desc = 2131952418;
    public static int turn_on_in_minutes = 2131952419;
    public static int ui_rainbow_colors_desc = 2131952420;
    public static int unlock_function = 2131952421;
    /**
     * use_screen_led is 16 above unlock_function (2131952421 to 2131952437), which leaves fifteen
     * unused integers between them.
     */
    public static int use_screen_led = 2131952437;
    public static int user_defined = 2131952438;
    public static int user_defined_color = 2131952439;
    public static int user_defined_position = 2131952440;
    public static int user_defined_vibration_pattern = 2131952441;
    public static int user_defined_vibration_pattern_desc = 2131952442;
    public static int vibrate_in_silent_mode = 2131952445;
    public static int vibrate_in_silent_mode_desc = 2131952446;
    /**
     * The vibrate_length_ suffixes follow letter order (default, long, minimal, short, very_long,
     * very_short), not any order of length. very_long comes before very_short because l sorts
     * below s.
     */
    public static int vibrate_length_default = 2131952447;
    public static int vibrate_length_long = 2131952448;
    public static int vibrate_length_minimal = 2131952449;
    public static int vibrate_length_short = 2131952450;
    public static int vibrate_length_very_long = 2131952451;
    public static int vibrate_length_very_short = 2131952452;
    public static int vibration = 2131952453;
    public static int vibration_pattern_check = 2131952454;
    public static int vibration_summary = 2131952455;
    public static int visible_only_for_new_messages = 2131952456;
    public static int wake_aod_screen = 2131952457;
    public static int wake_aod_screen_desc = 2131952458;
    public static int warning = 2131952459;
    public static int watch_ads = 2131952460;
    public static int wednesday = 2131952462;
    public static int whatsapp_groups_message = 2131952463;
    public static int whatsapp_message = 2131952464;
    public static int whatsnew = 2131952465;
    public static int width = 2131952466;
    public static int wifi_signal = 2131952467;
    public static int wifi_signal_lost = 2131952468;
    public static int wrong_passphrase = 2131952469;
    public static int xiaomi_autostart = 2131952470;
    public static int xiaomi_autostart_warning = 2131952471;
    public static int xiaomi_enable_all = 2131952472;
    public static int xiaomi_permissions_warning = 2131952473;
    /**
     * yesterday holds the highest literal in the class, 2131952474, which is 831 above the
     * 2131951643 of accept.
     */
    public static int yesterday = 2131952474;

    /**
     * The class is abstract, so this constructor runs only through a subclass. Every member is
     * static and needs no instance.
     */
    public StringResourceIds() {
    }

}
