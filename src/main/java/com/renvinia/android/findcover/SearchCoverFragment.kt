/*
 * Holds a search field and a recycler view. A search action on the field passes the typed text to
 * FindCover.findCover. The root view and a 100 by 100 dp minimum size are offered to a resizable
 * container.
 */
package com.renvinia.android.findcover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.util.OnEditorSearchActionListener
import com.renvinia.android.view.ResizableController
import com.renvinia.android.view.Size

class SearchCoverFragment : RoboORMSherlockFragment(), ResizableController {

	private var searchBox: EditText? = null
	private var recyclerView: RecyclerView? = null

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The as? cast leaves searchBox null when the view is missing or not an EditText, and then
		// no editor listener is set.
		searchBox = view.findViewById<View>(R.id.searchBar) as? EditText
		recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)

		searchBox?.setOnEditorActionListener(object : OnEditorSearchActionListener() {

			// Every search action builds the request for the typed text, with fixed account arguments
			// and a null collectible.
			override fun onEditorSearch(textView: TextView?) {
				// When the text view or its text is null, an empty string is used as the keyword.
				FindCover.findCover(view.context, null, "book", "4.14.5", "sampleuser", "PASSWORD_PLACEHOLDER", textView?.text?.toString() ?: "")
			}
		})
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_searchcover, container, false)
	}

	/**
	 * Null before onCreateView and after the view is destroyed.
	 */
	override fun getResizableView(): View? = view

	override fun getMinimumSizeDp(): Size {
		return Size(100, 100)
	}
}
