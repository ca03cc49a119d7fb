/*
 * Table of named int values, one public static field per name. Fields are listed in code-point
 * order of their names, and the values rise strictly down the list, so no two names share a value.
 * The fields are not final, so they are not compile-time constants: they cannot be used as switch
 * case labels, and any code can reassign them at runtime. The class is abstract and holds only
 * static fields, so it is read through the class name and never instantiated.
 */
package app.core;

public abstract class ViewIds {
   /**
    * Lowest value in the table. The thirty-two accessibility_custom_action_N entries that follow
    * take the next thirty-two values, 2131296277 through 2131296308, with no gaps.
    */
   public static int accessibility_action_clickable_span = 2131296276;
   public static int accessibility_custom_action_0 = 2131296277;
   /**
    * Order follows the names, not the numeric suffix: _1 is followed by _10 through _19, and only
    * then _2. So the value minus 2131296277 is not N; for _10 it is 2.
    */
   public static int accessibility_custom_action_1 = 2131296278;
   public static int accessibility_custom_action_10 = 2131296279;
   public static int accessibility_custom_action_11 = 2131296280;
   public static int accessibility_custom_action_12 = 2131296281;
   public static int accessibility_custom_action_13 = 2131296282;
   public static int accessibility_custom_action_14 = 2131296283;
   public static int accessibility_custom_action_15 = 2131296284;
   public static int accessibility_custom_action_16 = 2131296285;
   public static int accessibility_custom_action_17 = 2131296286;
   public static int accessibility_custom_action_18 = 2131296287;
   public static int accessibility_custom_action_19 = 2131296288;
   /**
    * _2 is 2131296289, eleven above _1 at 2131296278, because the ten entries _10 through _19 sit
    * between them.
    */
   public static int accessibility_custom_action_2 = 2131296289;
   public static int accessibility_custom_action_20 = 2131296290;
   public static int accessibility_custom_action_21 = 2131296291;
   public static int accessibility_custom_action_22 = 2131296292;
   public static int accessibility_custom_action_23 = 2131296293;
   public static int accessibility_custom_action_24 = 2131296294;
   public static int accessibility_custom_action_25 = 2131296295;
   public static int accessibility_custom_action_26 = 2131296296;
   public static int accessibility_custom_action_27 = 2131296297;
   public static int accessibility_custom_action_28 = 2131296298;
   public static int accessibility_custom_action_29 = 2131296299;
   /**
    * Same pattern again: _29 at 2131296299 comes before _3 at 2131296300, which is followed by _30
    * and _31.
    */
   public static int accessibility_custom_action_3 = 2131296300;
   public static int accessibility_custom_action_30 = 2131296301;
   public static int accessibility_custom_action_31 = 2131296302;
   public static int accessibility_custom_action_4 = 2131296303;
   public static int accessibility_custom_action_5 = 2131296304;
   public static int accessibility_custom_action_6 = 2131296305;
   public static int accessibility_custom_action_7 = 2131296306;
   public static int accessibility_custom_action_8 = 2131296307;
   public static int accessibility_custom_action_9 = 2131296308;
   /**
    * The values jump here from 2131296308 to 2131296316, a gap of eight. Adjacent names do not
    * imply adjacent values, and no field can be derived from another by a fixed offset across the
    * table.
    */
   public static int action_bar = 2131296316;
   public static int action_bar_activity_content = 2131296317;
   public static int action_bar_container = 2131296318;
   public static int action_bar_root = 2131296319;
   public static int action_bar_spinner = 2131296320;
   public static int action_bar_subtitle = 2131296321;
   public static int action_bar_title = 2131296322;
   /**
    * Another gap: 2131296323 is skipped after action_bar_title, so only runs inside a block are
    * consecutive.
    */
   public static int action_container = 2131296324;
   public static int action_context_bar = 2131296325;
   public static int action_divider = 2131296326;
   public static int action_image = 2131296330;
   public static int action_menu_divider = 2131296331;
   public static int action_menu_presenter = 2131296332;
   public static int action_mode_bar = 2131296333;
   public static int action_mode_bar_stub = 2131296334;
   public static int action_mode_close_button = 2131296335;
   public static int action_text = 2131296338;
   public static int actions = 2131296340;
   public static int activity_chooser_view_content = 2131296341;
   public static int add = 2131296342;
   public static int alertTitle = 2131296347;
   /**
    * Each base name and its Frame name have consecutive values, for example 2131296353 and
    * 2131296354. Placement in this list is the only link between them here.
    */
   public static int alphaSlideBar = 2131296353;
   public static int alphaSlideBarFrame = 2131296354;
   public static int always = 2131296355;
   public static int async = 2131296369;
   public static int blocking = 2131296405;
   public static int brightnessSlideBar = 2131296415;
   public static int brightnessSlideBarFrame = 2131296416;
   public static int bubble = 2131296427;
   public static int buttonPanel = 2131296432;
   public static int checkbox = 2131296450;
   public static int checked = 2131296451;
   public static int chronometer = 2131296452;
   public static int colorPickerView = 2131296461;
   public static int colorPickerViewFrame = 2131296462;
   public static int content = 2131296470;
   public static int contentPanel = 2131296471;
   public static int custom = 2131296482;
   public static int customPanel = 2131296483;
   public static int decor_content_parent = 2131296491;
   public static int default_activity_button = 2131296492;
   public static int dialog_button = 2131296502;
   public static int edit_query = 2131296537;
   public static int expand_activities_button = 2131296551;
   public static int expanded_menu = 2131296552;
   public static int forever = 2131296571;
   public static int group_divider = 2131296583;
   public static int home = 2131296605;
   public static int icon = 2131296616;
   public static int icon_group = 2131296625;
   public static int image = 2131296630;
   public static int info = 2131296636;
   public static int italic = 2131296646;
   public static int last = 2131296652;
   public static int layout = 2131296653;
   public static int line1 = 2131296667;
   public static int line3 = 2131296668;
   public static int listMode = 2131296670;
   public static int list_item = 2131296671;
   public static int message = 2131296716;
   public static int multiply = 2131296755;
   public static int none = 2131296788;
   public static int normal = 2131296789;
   public static int notification_background = 2131296793;
   public static int notification_main_column = 2131296794;
   public static int notification_main_column_container = 2131296795;
   public static int off = 2131296797;
   public static int on = 2131296801;
   public static int parentPanel = 2131296830;
   public static int progress_circular = 2131296853;
   public static int progress_horizontal = 2131296854;
   public static int radio = 2131296856;
   public static int right_icon = 2131296876;
   public static int right_side = 2131296877;
   public static int screen = 2131296887;
   public static int scrollIndicatorDown = 2131296889;
   public static int scrollIndicatorUp = 2131296890;
   public static int scrollView = 2131296891;
   /**
    * The ten search_ entries from search_badge to search_voice_btn take the consecutive values
    * 2131296893 through 2131296902.
    */
   public static int search_badge = 2131296893;
   public static int search_bar = 2131296894;
   public static int search_button = 2131296895;
   public static int search_close_btn = 2131296896;
   public static int search_edit_frame = 2131296897;
   public static int search_go_btn = 2131296898;
   public static int search_mag_icon = 2131296899;
   public static int search_plate = 2131296900;
   public static int search_src_text = 2131296901;
   public static int search_voice_btn = 2131296902;
   public static int select_dialog_listview = 2131296905;
   public static int shortcut = 2131296922;
   public static int space_bottom = 2131296940;
   public static int spacer = 2131296941;
   public static int split_action_bar = 2131296945;
   /**
    * The three src_ names are consecutive, 2131296951 to 2131296953.
    */
   public static int src_atop = 2131296951;
   public static int src_in = 2131296952;
   public static int src_over = 2131296953;
   public static int submenuarrow = 2131296969;
   public static int submit_area = 2131296970;
   public static int tabMode = 2131296973;
   public static int tag_accessibility_actions = 2131296974;
   public static int tag_accessibility_clickable_spans = 2131296975;
   public static int tag_accessibility_heading = 2131296976;
   public static int tag_accessibility_pane_title = 2131296977;
   public static int tag_screen_reader_focusable = 2131296982;
   public static int tag_transition_group = 2131296985;
   public static int tag_unhandled_key_event_manager = 2131296986;
   public static int tag_unhandled_key_listeners = 2131296987;
   public static int text = 2131296990;
   public static int text2 = 2131296991;
   /**
    * The values move from 2131296991 to 2131297000 at this point. Every value keeps ten digits, so
    * the listing order and the numeric order still agree.
    */
   public static int textSpacerNoButtons = 2131297000;
   public static int textSpacerNoTitle = 2131297001;
   public static int time = 2131297016;
   public static int title = 2131297018;
   public static int titleDividerNoCustom = 2131297019;
   public static int title_template = 2131297020;
   public static int topPanel = 2131297025;
   public static int unchecked = 2131297041;
   public static int uniform = 2131297042;
   public static int up = 2131297046;
   /**
    * Highest value, 57 above up at 2131297046. The 153 fields span 2131296276 to 2131297105, a
    * range of 829, so most numbers in that range have no name here.
    */
   public static int wrap_content = 2131297105;
}
