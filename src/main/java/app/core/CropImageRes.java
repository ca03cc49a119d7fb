/*
 * Holds the resource ids for the crop screen's flip, rotate, crop and image-picking labels as
 * mutable static ints, so code reads whatever value is stored here.
 */
package app.core;

/**
 * String resource ids used by the image crop screen.
 */
public abstract class CropImageRes {

    public static int ic_flip_24 = 2131951898;
    public static int ic_flip_24_horizontally = 2131951899;
    public static int ic_flip_24_vertically = 2131951900;
    public static int ic_rotate_left_24 = 2131951901;
    public static int ic_rotate_right_24 = 2131951902;

    public static int crop_image_menu_crop = 2131951786;

    public static int pick_image_camera = 2131952217;
    public static int pick_image_chooser_title = 2131952218;
    public static int pick_image_gallery = 2131952219;
}
