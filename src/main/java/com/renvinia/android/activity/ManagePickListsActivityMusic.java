/*
 * Music pick-list management activity, adding no behaviour of its own.
 */
package com.renvinia.android.activity;

public final class ManagePickListsActivityMusic extends ManagePickListsActivity {

}
