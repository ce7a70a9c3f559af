/*
 * Holds one static int resource id, view_tree_lifecycle_owner, in an abstract class that cannot be
 * instantiated directly.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
	  public static int view_tree_lifecycle_owner = 2131231879;
}
