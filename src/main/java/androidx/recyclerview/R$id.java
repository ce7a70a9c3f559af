/*
 * Holds one static int id resource, item_touch_helper_previous_elevation, as a non-final constant.
 */
package androidx.recyclerview;

public abstract class R$id {
    public static int item_touch_helper_previous_elevation = 2131231318;
}
