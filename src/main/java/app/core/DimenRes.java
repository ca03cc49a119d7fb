package app.core;

/**
 * Integer ids of dimension resources, one field per name. The fields are static but not final, so
 * they are not compile-time constants: callers read the current value at run time, and reassigning
 * a field changes every later lookup through it.
 */
public abstract class DimenRes {
  public static int compat_button_inset_horizontal_material = 2131165272; // dimen resource
  public static int compat_button_inset_vertical_material = 2131165273; // dimen resource
  public static int compat_button_padding_horizontal_material = 2131165274; // dimen resource
  public static int compat_button_padding_vertical_material = 2131165275; // dimen resource
  public static int compat_control_corner_material = 2131165276; // dimen resource
  public static int compat_notification_large_icon_max_height = 2131165277; // dimen resource
  public static int compat_notification_large_icon_max_width = 2131165278; // dimen resource
  public static int def_drawer_elevation = 2131165279; // dimen resource
  /**
   * A second consecutive run of ids starts here; within each run the names are alphabetical and
   * the ids ascend by one.
   */
  public static int notification_action_icon_size = 2131166210; // dimen resource
  public static int notification_action_text_size =
      2131166211; // dimen resource
  public static int notification_big_circle_margin =
      2131166212; // dimen resource
  public static int notification_content_margin_start =
      2131166213; // dimen resource
  public static int notification_large_icon_height =
      2131166214; // dimen resource
  public static int notification_large_icon_width =
      2131166215; // dimen resource
  public static int notification_main_column_padding_top =
      2131166216; // dimen resource
  public static int notification_media_narrow_margin =
      2131166217; // dimen resource
  public static int notification_right_icon_size =
      2131166218; // dimen resource
  public static int notification_right_side_padding_top =
      2131166219; // dimen resource
  public static int notification_small_icon_background_padding =
      2131166220; // dimen resource
  public static int notification_small_icon_size_as_large =
      2131166221; // dimen resource
  public static int notification_subtext_size = 2131166222; // dimen resource
  public static int notification_top_pad = 2131166223; // dimen resource
  public static int notification_top_pad_large_text =
      2131166224; // dimen resource
}
