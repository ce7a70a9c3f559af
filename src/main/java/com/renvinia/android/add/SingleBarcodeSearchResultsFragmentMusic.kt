/*
 * Shows music barcode search results as album cells (title, artist, track and disc counts, cover)
 * and passes the chosen one to an album details child fragment. A tap on a cell puts that result
 * in an activity-scoped shared view model, records it as the chosen result and restyles every cell
 * for the new selection. The details fragment is set up once in onCreate, and its listener is set
 * there. setSearchResultToDetails publishes a result to the same view model and waits for a cover
 * URL from the child, which fills in a missing cover on the chosen result.
 */
package com.renvinia.android.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.edit.EditPrefillValues
import com.renvinia.android.edit.EditPrefillValuesMusic
import com.renvinia.javamobile.android.music.databinding.CellSingleBarcodeResultAlbumBinding
import com.squareup.picasso.Picasso

class SingleBarcodeSearchResultsFragmentMusic : SingleBarcodeResultsFragment() {

    /**
     * Cell holder whose selection styling swaps the icon drawables and the bottom block's margin,
     * on top of the base class styling.
     */
    private inner class AlbumSearchResultViewHolder(val binding: CellSingleBarcodeResultAlbumBinding)
        : SearchResultViewHolder(binding.root) {

        override fun updateBackgroundForSelection() {
            super.updateBackgroundForSelection()

            // Uses equals, so a result equal to the chosen one counts as selected: it gets solid
            // icons and a 2dp bottom margin, and other cells get outline icons and 0dp.
            if (searchResult == chosenSearchResult) {
                binding.discImageView.setImageResource(com.renvinia.javamobile.android.music.R.drawable.ic_disc_solid12)
                binding.trackImageView.setImageResource(com.renvinia.javamobile.android.music.R.drawable.ic_music_note_solid12)

                val params = binding.bottomBlock.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(
                    params.leftMargin,
                    params.topMargin,
                    params.rightMargin,
                    CLZUtils.convertDpToPixel(2)
                )
                // The params are assigned back so the view requests a new layout; changing the
                // margins in place alone would not trigger one.
                binding.bottomBlock.layoutParams = params
            } else {
                binding.discImageView.setImageResource(com.renvinia.javamobile.android.music.R.drawable.ic_disc_outline12)
                binding.trackImageView.setImageResource(com.renvinia.javamobile.android.music.R.drawable.ic_music_note_outline12)

                val params = binding.bottomBlock.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(
                    params.leftMargin,
                    params.topMargin,
                    params.rightMargin,
                    CLZUtils.convertDpToPixel(0)
                )
                binding.bottomBlock.layoutParams = params
            }
        }
    }

    override val forceSingleResultMode = false

    /**
     * Activity-scoped, so any fragment in the same activity that asks for this view model class
     * gets this instance and sees the results posted here.
     */
    private val searchResultFragmentSharedViewModel by activityViewModels<AlbumSearchResultFragment.SharedViewModel>()

    private var albumResultFragment: AlbumSearchResultFragment? = null

    /**
     * The fixed 165dp height is converted to pixels once, when the fragment is constructed.
     */
    override val searchResultsRecyclerViewHeight = CLZUtils.convertDpToPixel(165)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the child fragment manager restores the details fragment under this
        // tag, so looking it up first avoids adding a second one. commitNow attaches a new one at
        // once.
        val albumSearchResultFragment = childFragmentManager.findFragmentByTag("FRAGMENT_TAG_DETAILS")
            as? AlbumSearchResultFragment ?: run {
                val newFragment = AlbumSearchResultFragment()
                childFragmentManager.beginTransaction()
                    .add(R.id.detailsFrameLayout, newFragment, "FRAGMENT_TAG_DETAILS")
                    .commitNow()
                newFragment
            }
        albumResultFragment = albumSearchResultFragment
        // Set on both paths, because a restored fragment comes back without this listener.
        albumSearchResultFragment.listener = detailListener
    }

    override fun bindSearchResultViewHolder(
        viewHolder: SearchResultViewHolder,
        searchResult: CoreSearchResult
    ) {
        // The cast fails for any other holder type; getNewSearchResultViewHolder only creates this
        // one.
        viewHolder as AlbumSearchResultViewHolder // smart cast for the rest of the method
        val binding = viewHolder.binding
        val searchResultMusic = searchResult as CoreSearchResultMusic
        viewHolder.searchResult = searchResultMusic
        binding.titleTextView.text = searchResultMusic.title
        // Recycled cells are cleared first, so an old cover does not show while the new one loads.
        binding.imageView.setImageResource(0)
        binding.artistTextView.text = searchResultMusic.artist
        binding.numTracksTextView.text = searchResultMusic.nrTracks.toString()
        binding.numDiscsTextView.text = searchResultMusic.nrDiscs.toString()

        val imageUrl = searchResultMusic.coverLargeUrl

        // Cancels any pending load on this recycled ImageView, so a slower earlier request cannot
        // overwrite this cell's cover. A null or empty URL falls back to the placeholder.
        Picasso.get().cancelRequest(binding.imageView)
        if (imageUrl.isNullOrEmpty()) {
            Picasso.get().load(R.drawable.cover_placeholder_large).into(binding.imageView)
        } else {
            Picasso.get().load(imageUrl).into(binding.imageView)
        }

        // Order matters here: publish to the details view model, record the choice, refresh all
        // cells, then restyle this one.
        viewHolder.itemView.setOnClickListener {
            searchResultFragmentSharedViewModel.searchResults.value = listOf(searchResultMusic)
            chosenSearchResult = searchResultMusic
            updateCellSelectionBackgrounds()
            viewHolder.updateBackgroundForSelection()
        }

        // Applies the styling for the current selection on every bind, since holders are reused.
        viewHolder.updateBackgroundForSelection()
    }

    override fun getEditPrefillWithBarcode(barcode: String): EditPrefillValues {
        return EditPrefillValuesMusic("", "")
    }

    override fun getNewSearchResultViewHolder(parent: ViewGroup): SearchResultViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = CellSingleBarcodeResultAlbumBinding.inflate(inflater, parent, false)
        return AlbumSearchResultViewHolder(binding)
    }

    override fun setSearchResultToDetails(searchResult: CoreSearchResult) {
        searchResultFragmentSharedViewModel.searchResults.value =
            listOf(searchResult as CoreSearchResultMusic)

        // One listener per request key, bound to the view lifecycle, so each call replaces the
        // previous one. The bundle value uses the same string as the request key.
        childFragmentManager.setFragmentResultListener("REQUEST_KEY_COVER_URL", viewLifecycleOwner) { _, bundle ->
            val coverURL = bundle.getString("REQUEST_KEY_COVER_URL")
            // Fills in a cover only when a result is chosen, it has no cover yet and the URL
            // received is non-empty. For example, a chosen result with a null coverLargeUrl that
            // receives a URL takes it, and its cell is redrawn.
            val chosenSR = chosenSearchResult ?: return@setFragmentResultListener
            if (!chosenSR.coverLargeUrl.isNullOrEmpty()) {
                return@setFragmentResultListener
            }
            if (coverURL.isNullOrEmpty()) {
                return@setFragmentResultListener
            }
            chosenSR.coverLargeUrl = coverURL
            updateCellForSearchResult(chosenSR)
        }
    }
}
