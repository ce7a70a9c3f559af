/*
 * Shows a cover image fetched with Picasso from a URL and asks a listener to close the fragment
 * when the image is tapped. The URL may be set before or after the view exists: the setter loads
 * at once if the image view is bound, and otherwise onResume loads it after onViewCreated binds
 * the views. A failed load falls back to a bundled placeholder.
 */
package com.renvinia.android.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.renvinia.R
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class ShowCoverFragment : RoboORMSherlockFragment() {
    var showCoverFragmentListener: ShowCoverFragmentListener? = null
    private var rootFrameLayout: FrameLayout? = null
    private lateinit var coverImageView: ImageView
    var coverUrl: String = ""
        set(value) {
            field = value
            // Before onViewCreated this call does nothing, and the value waits for onResume.
            updateCover()
        }

    interface ShowCoverFragmentListener {
        fun showCoverFragmentShouldClose(fragment: ShowCoverFragment)
    }

    private fun updateCover() {
        // The lateinit check prevents an access exception before the view is bound, and an empty
        // URL leaves the current image unchanged.
        if (this::coverImageView.isInitialized && coverUrl.isNotEmpty()) {
            Picasso.get().load(coverUrl)
                .into(coverImageView, object : Callback {
                    override fun onSuccess() {}
                    override fun onError(e: Exception?) {
                        Picasso.get().load(R.drawable.cover_placeholder_large)
                            .into(coverImageView)
                    }
                })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.add_show_cover, container, false)

    override fun onResume() {
        super.onResume()
        updateCover()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootFrameLayout = view.findViewById(R.id.rootFrameLayout)
        coverImageView = view.findViewById(R.id.coverImageView)

        // With no listener set, taps are ignored.
        coverImageView.setOnClickListener {
            showCoverFragmentListener?.showCoverFragmentShouldClose(this@ShowCoverFragment)
        }
    }
}
