/*
 * Holds static int dimension resource ids under the fastscroll and item_touch_helper prefixes.
 * None of the fields is final, so any code can reassign them.
 */
package androidx.recyclerview;

public abstract class R$dimen {
    public static int fastscroll_default_thickness = 2131099807;
    public static int fastscroll_margin = 2131099808;
    public static int fastscroll_minimum_range = 2131099809;
    public static int item_touch_helper_max_drag_scroll_per_frame = 2131099820;
    public static int item_touch_helper_swipe_escape_max_velocity = 2131099821;
    public static int item_touch_helper_swipe_escape_velocity = 2131099822;
}
