/*
 * Holds one static int attribute resource id, recyclerViewStyle, as a plain non-final constant.
 */
package androidx.recyclerview;

public abstract class R$attr {
    public static int recyclerViewStyle = 2130903886;
}
