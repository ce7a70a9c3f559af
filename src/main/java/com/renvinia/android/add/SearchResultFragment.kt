/*
 * Base for fragments that show one CoreSearchResult and report to a host through Listener. Every
 * assignment to searchResult, null included, calls loadSearchResult at once. A layout change
 * listener added in onViewCreated sends didUpdateLayout to the listener.
 */
package com.renvinia.android.add

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.renvinia.android.CoreSearchResult

abstract class SearchResultFragment : Fragment() {

    interface Listener {
        fun didUpdateLayout(view: View)
        fun shouldShowCoverPopUp(coverUrl: String)
        fun shouldLoadBackdrop(backdropUrl: String?)
    }

    var searchResult: CoreSearchResult? = null
        set(value) {
            field = value
            loadSearchResult()
        }

    abstract fun loadSearchResult()

    var listener: Listener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reports only when the view's bounds actually change, and nothing is sent while listener
        // is null.
        view.addOnLayoutChangeListener { v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->

            if (top != oldTop || left != oldLeft || right != oldRight || bottom != oldBottom) {
                listener?.didUpdateLayout(v)
            }
        }
    }

    protected enum class Cover {
        FRONT, BACK
    }
}
