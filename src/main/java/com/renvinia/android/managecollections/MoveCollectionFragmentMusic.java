/*
 * Music subclass of MoveCollectionFragment that overrides nothing and inherits all its behavior.
 */
package com.renvinia.android.managecollections;

public final class MoveCollectionFragmentMusic extends MoveCollectionFragment {
}
