package app.core;

/**
 * Integer ids of string resources, one field per name. The fields are static but not final, so
 * each value is read at run time rather than inlined as a constant. Names are alphabetical and the
 * ids ascend with them.
 */
public abstract class StringRes {
  public static int abc_action_bar_home_description = 2131951616; // string resource
  public static int abc_action_bar_up_description = 2131951617; // string resource
  public static int abc_action_menu_overflow_description = 2131951618; // string resource
  public static int abc_action_mode_done = 2131951619; // string resource
  public static int abc_activity_chooser_view_see_all = 2131951620; // string resource
  public static int abc_activitychooserview_choose_application = 2131951621; // string resource
  public static int abc_capital_off = 2131951622; // string resource
  public static int abc_capital_on = 2131951623; // string resource
  public static int abc_menu_alt_shortcut_label = 2131951624; // string resource
  public static int abc_menu_ctrl_shortcut_label = 2131951625; // string resource
  public static int abc_menu_delete_shortcut_label = 2131951626; // string resource
  public static int abc_menu_enter_shortcut_label = 2131951627; // string resource
  public static int abc_menu_function_shortcut_label = 2131951628; // string resource
  public static int abc_menu_meta_shortcut_label = 2131951629; // string resource
  public static int abc_menu_shift_shortcut_label = 2131951630; // string resource
  public static int abc_menu_space_shortcut_label = 2131951631; // string resource
  public static int abc_menu_sym_shortcut_label = 2131951632; // string resource
  public static int abc_prepend_shortcut_label = 2131951633; // string resource
  public static int abc_search_hint = 2131951634; // string resource
  public static int abc_searchview_description_clear = 2131951635; // string resource
  public static int abc_searchview_description_query = 2131951636; // string resource
  public static int abc_searchview_description_search = 2131951637; // string resource
  public static int abc_searchview_description_submit = 2131951638; // string resource
  public static int abc_searchview_description_voice = 2131951639; // string resource
  public static int abc_shareactionprovider_share_with = 2131951640; // string resource
  public static int abc_shareactionprovider_share_with_application = 2131951641; // string resource
  public static int abc_toolbar_collapse_description = 2131951642; // string resource
  /**
   * Ids jump from here and no longer run consecutively, but they still ascend in name order.
   */
  public static int rationale_ask = 2131952252; // string resource
  public static int rationale_ask_again = 2131952253; // string resource
  public static int search_menu_title = 2131952297; // string resource
  public static int status_bar_notification_info_overflow = 2131952368; // string resource
  public static int title_settings_dialog = 2131952409; // string resource
}
