/*
 * Static int ids named after the buttons, views, list items and navigation destinations of a
 * ringtone picker. The fields are not final, so each can be reassigned at run time, and the class
 * is abstract, so it cannot be instantiated directly and is read only through its static fields.
 */
package app.core;

public abstract class RingtonePickerIds {
   public static int btnCancel = 2131296423;
   public static int btnSelect = 2131296424;
   public static int layoutRingtonePicker = 2131296654;
   public static int urpDeviceTabLayout = 2131297047;
   public static int urpDeviceViewPager = 2131297048;
   public static int urpFrameDialog = 2131297049;
   public static int urpImageRingtone = 2131297050;
   public static int urpImageSelected = 2131297051;
   public static int urpProgress = 2131297052;
   public static int urpRecyclerView = 2131297053;
   public static int urpTextCategoryContent = 2131297054;
   public static int urpTextCategoryName = 2131297055;
   public static int urpTextRingtoneName = 2131297056;
   public static int urpTextSection = 2131297057;
   public static int urp_dest_device = 2131297058;
   public static int urp_dest_ringtone_list = 2131297059;
   public static int urp_dest_system = 2131297060;
   public static int urp_item_add_custom = 2131297061;
   public static int urp_item_ringtone = 2131297062;
   public static int urp_item_section = 2131297063;
   public static int urp_item_two_lines = 2131297064;
   public static int urp_nav_graph = 2131297065;
}
