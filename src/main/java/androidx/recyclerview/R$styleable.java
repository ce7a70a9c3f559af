/*
 * Pairs each RecyclerView attribute name with its position in the RecyclerView int array, so each
 * index constant selects one entry of that array.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static int RecyclerView_android_clipToPadding = 1;
    public static int RecyclerView_android_descendantFocusability = 2;
    /**
     * It has no initializer, so it defaults to zero and selects the first slot of the array.
     */
    public static int RecyclerView_android_orientation;
    public static int RecyclerView_fastScrollEnabled = 3;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static int RecyclerView_layoutManager = 8;
    public static int RecyclerView_reverseLayout = 9;
    public static int RecyclerView_spanCount = 10;
    public static int RecyclerView_stackFromEnd = 11;
    /**
     * The attribute ids are in index order. For example, RecyclerView_layoutManager = 8 selects
     * 2130903588, and index 0 selects 16842948.
     */
    public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903588, 2130903891, 2130903945, 2130903961};
}
