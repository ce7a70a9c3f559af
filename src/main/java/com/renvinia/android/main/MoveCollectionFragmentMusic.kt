/*
 * Music variant of the move dialog, with no added behaviour.
 */
package com.renvinia.android.main

class MoveCollectionFragmentMusic : MoveCollectionFragment() {
}
