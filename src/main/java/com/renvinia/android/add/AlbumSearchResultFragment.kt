/*
 * Shows one album search result and fills it in as more data arrives. When the activity-scoped
 * view model publishes a result list, the first result's summary fields are shown at once. Every
 * result without detail XML is queued, and `searchNext` runs one detail search at a time, each
 * chained from the previous one's success. When the queue is empty, `updateCellWithSearchResults`
 * parses all detail XML into albums and rebuilds the cell. That step also sets `coverFront` and
 * `coverBack`, which `onClickCovers` later toggles between.
 */
package com.renvinia.android.add

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.underline
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import com.renvinia.CLZStringUtils
import com.renvinia.CLZUtils
import com.renvinia.android.AppConstantsMusic
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.ClzIdMusic
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.showSafely
import com.renvinia.android.util.ThemeUtil
import com.renvinia.android.util.getEbayRegion
import com.renvinia.android.util.getShowEbayLinks
import com.renvinia.android.view.setTextOrHideWhenEmpty
import com.renvinia.javamobile.android.music.R
import com.renvinia.javamobile.android.music.databinding.FragmentAlbumSearchResultBinding
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.util.LinkedList
import kotlinx.coroutines.launch
import com.renvinia.android.ebay.MusicEbayLinkFetcher
import com.renvinia.android.NetworkResult
import com.renvinia.android.preferences.EbaySearchFilter
import android.content.Intent
import android.net.Uri

class AlbumSearchResultFragment : SearchResultFragment() {

    companion object {
        /**
         * Used both as the fragment-result request key and as the bundle key for the cover URL. It
         * is sent only when the first parsed album has a non-empty front cover URL.
         */
        const val REQUEST_KEY_COVER_URL = "REQUEST_KEY_COVER_URL"
    }

    private var _binding: FragmentAlbumSearchResultBinding? = null
    /**
     * Non-null only between `onCreateView` and `onDestroyView`. Reading it outside that window
     * throws a `NullPointerException`, so asynchronous paths check `_binding` first.
     */
    private val binding get() = _binding!!

    internal val prefs: MusicPrefs = CLZApplicationMusic.instance.prefs
    internal val iapHelper: IapHelperMusic = CLZApplicationMusic.instance.iapHelper
    internal val appConstants: AppConstantsMusic = CLZApplicationMusic.instance.appConstants
    private val database: MusicDatabase = CLZApplicationMusic.instance.database

    /**
     * Both cover URLs stay null until detail parsing runs, so a tap on the indicator before that
     * only flips the highlight.
     */
    private var coverFront: String? = null
    private var coverBack: String? = null
    /**
     * Chooses which indicator icon is highlighted, and it is reset to `FRONT` whenever a new
     * result list arrives.
     */
    private var coverToDisplay = Cover.FRONT

    /**
     * FIFO of results still lacking detail XML. The observer fills it, and each `searchNext` call
     * removes one entry.
     */
    private val detailSearchQueue = LinkedList<CoreSearchResultMusic>()

    private val sharedViewModel by activityViewModels<SharedViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAlbumSearchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cover loading overlay starts transparent; `onClickCovers` fades it in while a cover
        // image loads.
        binding.coverLoadingFrameLayout.alpha = 0f

        // Kept hidden until a parsed album shows that a back cover exists.
        binding.coverIndicatorLayout.isVisible = false
        binding.coverIndicatorSpacer.isVisible = false
        binding.coverIndicatorLayout.setOnClickListener {
            onClickCovers()
        }
        updateCoverIndicator()

        // LiveData gives its current value to each new observer, so a recreated view receives the
        // list again and restarts the detail chain. The initial empty list is ignored.
        sharedViewModel.searchResults.observe(viewLifecycleOwner, { searchResults ->
            if (searchResults.isEmpty()) return@observe

            coverToDisplay = Cover.FRONT
            updateCoverIndicator()

            // Shows the summary fields of the first result right away, while detail searches still
            // run.
            updateCellWithSearchResult(searchResults.first())

            // queue every result that has no detail XML yet
            for (searchResult in searchResults) {
                if (searchResult.getResultXML().isNullOrEmpty()) detailSearchQueue.add(searchResult)
            }

            searchNext()
        })

        binding.findOnEbayTextView.text = SpannableStringBuilder().apply {
            underline { append("Find on eBay") }
        }

        updateCoverIndicator()
    }

    /**
     * Tints the selected side's icon with the primary text color and the other with the secondary
     * color. Does nothing when the fragment has no context.
     */
    private fun updateCoverIndicator() {
        val context = context ?: return

        val primaryTextColor = ThemeUtil.getTextColorPrimary(context)
        val secondaryTextColor = ThemeUtil.getTextColorSecondary(context)
        if (coverToDisplay == Cover.FRONT) {
            ImageViewCompat.setImageTintList(binding.frontCoverIndicator, ColorStateList.valueOf(primaryTextColor))
            ImageViewCompat.setImageTintList(binding.backCoverIndicator, ColorStateList.valueOf(secondaryTextColor))
        } else {
            ImageViewCompat.setImageTintList(binding.frontCoverIndicator, ColorStateList.valueOf(secondaryTextColor))
            ImageViewCompat.setImageTintList(binding.backCoverIndicator, ColorStateList.valueOf(primaryTextColor))
        }

    }

    /**
     * Flips the displayed side, then picks that side's URL. It rebinds the cover tap to open a
     * popup for the captured URL, so the popup matches the side chosen at this moment. With a null
     * URL the image is left unchanged but the indicator still flips. The overlay fades in before
     * loading; only a successful load fades it out again, so after an error it stays visible.
     */
    private fun onClickCovers() {
        val coverImageUrl: String?

        if (coverToDisplay == Cover.FRONT) {
            coverToDisplay = Cover.BACK
            coverImageUrl = coverBack
            binding.coverImageView.setOnClickListener {
                // The popup is requested only while the fragment is attached, has a view and has
                // not saved its state.
                if (isAdded && !childFragmentManager.isStateSaved && view != null && coverImageUrl != null) listener?.shouldShowCoverPopUp(
                    coverImageUrl
                )
            }
        } else {
            coverToDisplay = Cover.FRONT

            coverImageUrl = coverFront
            binding.coverImageView.setOnClickListener {
                if (isAdded && !childFragmentManager.isStateSaved && view != null && coverImageUrl != null) listener?.shouldShowCoverPopUp(
                    coverImageUrl
                )
            }
        }

        if (coverImageUrl != null) {
            val resources = context?.resources
            if (resources != null) {
                binding.coverLoadingFrameLayout.animate().alpha(1f).setListener(null).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                Picasso.get().load(coverImageUrl).noPlaceholder().into(binding.coverImageView, object : Callback {
                    override fun onSuccess() {
                        binding.coverLoadingFrameLayout.animate().alpha(0f).setListener(null).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                    }

                    override fun onError(e: Exception) {}
                })
            }
        }

        updateCoverIndicator()
    }

    /**
     * Works through the queue one request at a time: each successful response calls `searchNext`
     * again. For example, with three results of which two lack XML, two fetches run in turn and
     * then the cell is rebuilt. An error shows a dialog and ends the chain, leaving the loading
     * overlay visible and skipping the rebuild.
     */
    private fun searchNext() {
        // The fetch coroutine can finish after the view is gone; the observer restarts the chain
        // when a new view is created.
        if (_binding == null) return
        binding.loadingFrameLayout.isVisible = true

        if (detailSearchQueue.isNotEmpty()) {
            val result = detailSearchQueue.removeFirst()
            lifecycleScope.launch {
                val response = result.searchDetails(requireContext(), iapHelper, prefs, appConstants)
                if (response.isError) {
                    ThreeButtonDialogFragment.newInstance("Error", response.responseMessage).showSafely(childFragmentManager)
                } else {
                    searchNext() // next
                }
            }
        } else {
            binding.loadingFrameLayout.isVisible = false
            updateCellWithSearchResults()
        }
    }

    /**
     * Loading is driven by the `searchResults` observer instead.
     */
    override fun loadSearchResult() {
        // nop
    }

    /**
     * Looks the album ID up in the current collection. A non-null status shows its colored bar and
     * list icon; otherwise the status area is hidden.
     */
    private fun updateExistsIcon(albumId: String?) {
        val clzId = ClzIdMusic(albumId, null)
        val existingItem = database.getExistingCollectibleIds(clzId, true, prefs.getCurrentCollectionHash())
        val existingCollectionStatus = existingItem.existCollectionStatus

        if (existingCollectionStatus != null) {
            binding.collectionStatusFrameLayout.isVisible = true

            binding.collectionStatusBackgroundColorFrameLayout.setBackgroundResource(existingCollectionStatus.listBarColorId)
            binding.collectionStatusImageView.setImageResource(existingCollectionStatus.resIDForListIcon)
        } else {
            binding.collectionStatusFrameLayout.isVisible = false
        }
    }

    private fun updateCellWithSearchResult(searchResult: CoreSearchResultMusic) {
        val imageURL: String? = searchResult.getFrontCoverUrl()

        // Cancels any pending load first, so a slower earlier request cannot overwrite this cover.
        Picasso.get().cancelRequest(binding.coverImageView)
        Picasso.get().load(imageURL).placeholder(R.drawable.cover_placeholder_large).into(binding.coverImageView)
        listener?.shouldLoadBackdrop(imageURL)

        binding.titleTextView.setTextOrHideWhenEmpty(searchResult.getTitle())
        binding.artistTextView.setTextOrHideWhenEmpty(searchResult.getArtist())

        binding.labelReleaseYearTextView.setTextOrHideWhenEmpty(searchResult.getReleaseYear())

        binding.barcodeTextView.setTextOrHideWhenEmpty(searchResult.getBarcode())

        updateExistsIcon(searchResult.getAlbumID())
    }

    /**
     * Rebuilds the cell from parsed detail XML. An empty list shows an error dialog. Results whose
     * XML does not parse are dropped, and if none parse it returns silently, leaving the summary
     * view in place.
     */
    private fun updateCellWithSearchResults() {
        if (_binding == null) return
        val context = context ?: return

        val searchResults = sharedViewModel.searchResults.value ?: emptyList()
        if (searchResults.isEmpty()) {
            ThreeButtonDialogFragment.newInstance("Error", "No searchresults to display").showSafely(childFragmentManager)
            return
        }

        val albums = searchResults.mapNotNull { searchResult ->
            ParsedDetailXmlAlbum.getParsedAlbumForDetailXml(searchResult.getResultXML())?.also { album ->
                if (album.barcode.isNullOrEmpty()) {
                    // A missing barcode in the detail XML is filled from the search result's
                    // barcode.
                    album.barcode = searchResult.getBarcode() // fill the detail xml barcode with the barcode from the generic result if needed
                }
            }
        }
        if (albums.isEmpty()) {
            return
        }

        // Several albums are treated as a box set, and each disc takes its album's title. For a
        // single album the discs are numbered instead: "Disc #1", "Disc #2", and so on.
        if (albums.size > 1) { // box set
            albums.forEach { album ->
                album.discs.forEach { disc ->
                    disc.title = album.title.toString()
                }
            }
        } else if (albums.size == 1) {
            albums.first().discs.forEachIndexed { i, disc ->
                val discNumber = i + 1
                disc.title = "Disc #$discNumber"
            }
        }

        // The first album supplies the cover, title, label, barcode and existence status for the
        // whole cell.
        val album = albums.first()

        val coverUrl = album.frontCoverUrl
        if (!coverUrl.isNullOrEmpty()) {
            parentFragmentManager.setFragmentResult(REQUEST_KEY_COVER_URL, bundleOf().also { bundle -> bundle.putString(REQUEST_KEY_COVER_URL, coverUrl) })
        }

        updateExistsIcon(album.coreId)

        coverFront = album.frontCoverUrl
        coverBack = album.backCoverUrl
        // The front/back indicator is shown only when a non-empty back cover URL exists.
        if (coverBack.orEmpty().isNotEmpty()) {
            binding.coverIndicatorLayout.isVisible = true
            binding.coverIndicatorSpacer.isVisible = true
        } else {
            binding.coverIndicatorLayout.isVisible = false
            binding.coverIndicatorSpacer.isVisible = false
        }

        Picasso.get().cancelRequest(binding.coverImageView)
        Picasso.get().load(coverUrl).placeholder(R.drawable.cover_placeholder_large).into(binding.coverImageView)
        listener?.shouldLoadBackdrop(coverUrl)

        // On tap, an eBay link is fetched for the first album. On success it is opened with an
        // `ACTION_VIEW` intent; on error nothing happens.
        if (prefs.getShowEbayLinks()) {
            binding.findOnEbayLinearLayout.isVisible = true
            binding.findOnEbayLinearLayout.setOnClickListener {
                lifecycleScope.launch {
                    val ebayLink = MusicEbayLinkFetcher().getEbayLink(
                        context,
                        prefs,
                        MusicEbayLinkFetcher.AlbumInput.getInputWithParsedDetail(album),
                        EbaySearchFilter.SHOW_ALL,
                        prefs.getEbayRegion()
                    )
                    when (ebayLink) {
                        is NetworkResult.Success -> {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ebayLink.data))
                            startActivity(intent)
                        }
                        is NetworkResult.Error -> {
                        }
                    }
                }
            }
        } else {
            binding.findOnEbayLinearLayout.isVisible = false
        }

        binding.titleTextView.setTextOrHideWhenEmpty(album.title)
        binding.artistTextView.setTextOrHideWhenEmpty(album.artistsString)

        var labelString = album.label
        // A year of 0 means no release year is known.
        var releaseYearInt = album.releaseDate?.yearInt ?: 0
        // Label "X" with year 1999 gives "X (1999)". No label with 1999 gives "1999". A label
        // without a year is kept as is, and with neither the result is an empty string.
        if (labelString?.isNotEmpty() == true && releaseYearInt > 0) {
            labelString = "${labelString} (${releaseYearInt})"
        } else if (labelString?.isNotEmpty() != true) {
            labelString = if (releaseYearInt > 0) releaseYearInt.toString() else ""
        }
        binding.labelReleaseYearTextView.setTextOrHideWhenEmpty(labelString)

        binding.barcodeTextView.setTextOrHideWhenEmpty(album.barcode)
        binding.catalogNumberTextview.setTextOrHideWhenEmpty(album.catalogNumber)

        // Totals cover the discs of all parsed albums. For example, two discs of 10 and 12 tracks
        // give "2 discs, 22 tracks". The format shown is taken only from the first album.
        val discs = albums.flatMap { a -> a.discs }
        val numberOfDiscs = discs.size
        val numberOfTracks = discs.flatMap { it.tracks }.size
        val totalLengthSecs = discs.sumOf { it.lengthSecs }
        val mediaFormat = album.format

        val discsString = "$numberOfDiscs disc${if (numberOfDiscs == 1) "" else "s"}"
        val tracksString = "$numberOfTracks track${if (numberOfTracks != 1) "s" else ""}"
        val lengthString = "(${CLZStringUtils.secondsToMinSec(totalLengthSecs)})"
        val albumInfoText = "$mediaFormat - $discsString, $tracksString $lengthString"
        binding.albumInfoTextView.setTextOrHideWhenEmpty(albumInfoText)

        // Cleared first so that repeated rebuilds do not duplicate the disc views.
        binding.discLayout.removeAllViews()
        discs.forEach { disc ->
            val discView = DiscView(disc, context)
            discView.setBackgroundResource(com.renvinia.R.drawable.rounded_top_background_transparent)
            discView.clipToOutline = true
            binding.discLayout.addView(discView)

            // Adds an 8 dp gap after every disc, including the last one.
            View(context).apply {
                val params = ViewGroup.LayoutParams(0, CLZUtils.convertDpToPixel(8))
                this.layoutParams = params
                binding.discLayout.addView(this)
            }
        }

        if (!coverUrl.isNullOrEmpty()) {
            // Opens the front cover popup. A later `onClickCovers` call replaces this listener.
            binding.coverImageView.setOnClickListener {
                listener?.shouldShowCoverPopUp(coverUrl)
            }
        }
    }

    /**
     * Shared at activity scope; it starts as an empty list, which the observer ignores.
     */
    class SharedViewModel : ViewModel() {
        var searchResults = MutableLiveData<List<CoreSearchResultMusic>>(emptyList())
    }
}
