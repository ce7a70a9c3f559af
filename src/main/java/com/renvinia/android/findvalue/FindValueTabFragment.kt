package com.renvinia.android.findvalue

import androidx.fragment.app.Fragment

/**
 * One tab page of FindValueActivity. The activity tells the page when it becomes the shown tab
 * and when another tab takes its place; back first pops the page's own child back stack.
 */
abstract class FindValueTabFragment : Fragment() {

    open fun willBecomeActivez() {
    }

    open fun willBecomeInactivez() {
    }
}
