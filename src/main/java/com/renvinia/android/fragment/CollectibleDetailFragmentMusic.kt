/*
 * Handles taps on links inside a music album's detail web view, after the shared detail fragment
 * has had first chance at each link. Each recognised link pattern reloads the shown album from the
 * database using the web view's partial result id, then opens a dialog, a cover viewer, a filter
 * callback, a listen-date update or an eBay search. Any other link goes to openURL. A rating edit
 * takes two steps: the link handler stores the album in albumToEdit and opens the rating dialog,
 * and the dialog's listener later saves or discards it. The pending album's id is kept in the
 * saved state, so the edit can finish after the fragment is recreated.
 */
package com.renvinia.android.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.renvinia.CLZUtils
import com.renvinia.android.CLZApplication
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.NetworkResult
import com.renvinia.android.database.LookUpItemFilterType
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.ebay.EbayLinkFetcher
import com.renvinia.android.ebay.MusicEbayLinkFetcher
import com.renvinia.android.edit.EditListenDate
import com.renvinia.android.edit.ManagePickListBoxSetFragment
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.BoxSet
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.main.ChangeRatingDialogFragment
import com.renvinia.android.picklists.PickListInfoProviderMusic
import com.renvinia.android.showSafely
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.ebayRegion
import com.renvinia.android.util.ebaySearchFilter
import com.renvinia.android.view.DetailWebView
import kotlinx.coroutines.launch

class CollectibleDetailFragmentMusic : CollectibleDetailFragment() {
    /**
     * Implemented by the host to apply a filter for a tapped songwriter, producer, engineer or
     * musician; while no listener is set, those taps do nothing.
     */
    interface Listener {
        fun didSelectLookUpItemForFilter(filterType: LookUpItemFilterType, id: Int)
    }

    private lateinit var iapHelper: IapHelperMusic
    private lateinit var filePathHelper: FilePathHelper
    var detailListenerMusic: Listener? = null
    /**
     * Album whose rating dialog is open: set when the dialog is shown, cleared when it is saved or
     * cancelled, and kept by id across recreation.
     */
    private var albumToEdit: Album? = null
    private lateinit var database: MusicDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        val cLZApplicationMusic = CLZApplicationMusic.instance
        database = cLZApplicationMusic.database
        iapHelper = cLZApplicationMusic.iapHelper
        filePathHelper = cLZApplicationMusic.filePathHelper
        super.onCreate(savedInstanceState)

        // The rating dialog is restored without its listener, and the pending album is reloaded.
        (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CHANGE_RATING) as ChangeRatingDialogFragment?)?.listener = changeRatingDialogFragmentListener
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ALBUM_TO_EDIT_ID)) {
            // The as? cast leaves the field null if the id no longer maps to an album, so a later
            // rating save does nothing.
            albumToEdit = database.getCollectible(savedInstanceState.getInt(STATE_ALBUM_TO_EDIT_ID)) as? Album
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only while a rating dialog is pending, so the containsKey check in onCreate
        // tells whether there is an album to reload.
        albumToEdit?.let { outState.putInt(STATE_ALBUM_TO_EDIT_ID, it.id) }
    }

    /**
     * Returns true for every link: the patterns below are tested in order, and a link that matches
     * none of them is opened through openURL.
     */
    override fun handleLinkUrl(webView: DetailWebView, linkUrl: String): Boolean {
        if (super.handleLinkUrl(webView, linkUrl)) {
            return true
        }
        if (linkUrl.contains("://editrating.html")) {
            // Without the basic license the link is still consumed, but nothing opens.
            if (iapHelper.license.canDoBasicAppStuff()) {
                val result = webView.partialResult
                // With no partial result the id falls back to 0; if that id is not an album, the
                // tap is swallowed.
                val collectible = database.getCollectible(result?.id ?: 0)
                val album = collectible as? Album ?: return true

                ChangeRatingDialogFragment().let { fragment ->
                    fragment.initialRating = album.myRating
                    fragment.listener = changeRatingDialogFragmentListener
                    fragment.show(childFragmentManager, "FRAGMENT_TAG_CHANGE_RATING")
                }
                // Stored so the listener knows which album gets the chosen rating.
                albumToEdit = album
            }
            return true
        }
        if (linkUrl.contains("http://boxsetchangeorder")) {
            if (iapHelper.license.canDoBasicAppStuff()) {
                val result = webView.partialResult
                val collectible = database.getCollectible(result?.id ?: 0)
                val album = collectible as? Album ?: return true

                val managePickListInfo = PickListInfoProviderMusic.boxSetPickListInfo
                // Albums without a box set name open nothing.
                if (TextUtils.isEmpty(album.boxSetString) == false) {
                    val frag = ManagePickListBoxSetFragment().apply {
                        val managePicklistObject = database.getOrInsertLookUpItem(BoxSet::class.java, album.boxSetString!!)
                        this.collectible = album
                        lookUpItem = managePicklistObject
                        setManagePickListInfo(managePickListInfo)
                        startInAlbumsTab = true
                        managePickListDetailFragmentListener = (object : ManagePickListDetailFragment.ManagePickListDetailFragmentListener {
                            override fun requestClose(fragment: ManagePickListDetailFragment) {
                            }
                        })
                        // The detail page is re-rendered only when the dialog reports a change.
                        setOnDismissListener { dialog ->
                            if (didChange()) {
                                this@CollectibleDetailFragmentMusic.refresh()
                            }
                        }
                    }

                    frag.show(parentFragmentManager, "taggasdf")
                }
            }
            return true
        }
        if (linkUrl.contains("http://boxsetalbum_")) {
            val result = webView.partialResult
            val collectible = database.getCollectible(result?.id ?: 0)
            val album = collectible as? Album ?: return true
            var lIndex = linkUrl.indexOf("_")
            if (lIndex >= 0) {
                lIndex += 1
                val rIndex = linkUrl.indexOf(".html", lIndex)
                if (rIndex > 0) {
                    val idString = linkUrl.substring(lIndex, rIndex)
                    var id = -1
                    try {
                        id = Integer.parseInt(idString)
                    } catch (nfe: NumberFormatException) {
                        nfe.printStackTrace()
                    }

                    // -1 marks a parse failure. Tapping the album already shown does nothing; any
                    // other id is handed to the detail listener to locate and display.
                    if (id != -1 && id != album.getId()) {
                        detailFragmentListener?.shouldFindAndShow(this, id)
                    }
                }
            }
            return true
        }
        if (linkUrl.contains("http://boxsetcover")) {
            val result = webView.partialResult
            val collectible = database.getCollectible(result?.id ?: 0)
            val album = collectible as? Album ?: return true
            val coverPath = album.getBoxSetFrontCoverPath(filePathHelper)
            // Shows the box set front cover as the only image, starting at index 0, in the
            // full-screen cover scroller.
            showFullCoverScrollerWithDataSource(SingleImageDataSource(coverPath), 0)
            return true
        }
        if (linkUrl.contains("http://boxsetbackcover")) {
            val result = webView.partialResult
            val collectible = database.getCollectible(result?.id ?: 0)
            val album = collectible as? Album ?: return true
            val coverPath = album.getBoxSetBackCoverPath(filePathHelper)
            showFullCoverScrollerWithDataSource(SingleImageDataSource(coverPath), 0)
            return true
        }
        // The four crew links differ only in filter type; an id that cannot be parsed consumes the
        // link without calling the listener.
        if (linkUrl.contains("://songwriter_")) {
            val id = getIdFromLinkUrl(linkUrl)
            if (id != null) {
                detailListenerMusic?.didSelectLookUpItemForFilter(LookUpItemFilterType.SONGWRITER, id)
            }
            return true
        }
        if (linkUrl.contains("://producer_")) {
            val id = getIdFromLinkUrl(linkUrl)
            if (id != null) {
                detailListenerMusic?.didSelectLookUpItemForFilter(LookUpItemFilterType.PRODUCER, id)
            }
            return true
        }
        if (linkUrl.contains("://engineer_")) {
            val id = getIdFromLinkUrl(linkUrl)
            if (id != null) {
                detailListenerMusic?.didSelectLookUpItemForFilter(LookUpItemFilterType.ENGINEER, id)
            }
            return true
        }
        if (linkUrl.contains("://musician_")) {
            val id = getIdFromLinkUrl(linkUrl)
            if (id != null) {
                detailListenerMusic?.didSelectLookUpItemForFilter(LookUpItemFilterType.MUSICIAN, id)
            }
            return true
        }
        if (linkUrl.contains("://changelistened")) {
            val result = webView.partialResult
            val collectible = database.getCollectible(result?.id ?: 0)
            val album = collectible as? Album ?: return true
            // Marks the album as listened by adding today's date, but only when it has no listen
            // dates yet; an album that already has dates is left unchanged.
            if (album.listenDates.isEmpty()) {
                val year = CLZUtils.todayYear()
                val month = CLZUtils.todayMonth()
                val day = CLZUtils.todayDayOfMonth()
                val editListenDate = EditListenDate(year, month, day)
                album.addListenDates(listOf(editListenDate))
                album.setDirty(true)
                database.saveCollectibleChanges(album, true, true)
                refresh()
            }
            return true
        }
        if (linkUrl.contains("://ebayurl.html")) {
            // The context is captured before the launch so the coroutine works with a non-null
            // value; with no attached context the link is dropped.
            val context = context ?: return true
            val result = webView.partialResult
            val collectible = database.getCollectible(result?.id ?: 0)
            val album = collectible as? Album ?: return true
            // The eBay lookup runs in lifecycleScope, so it is cancelled when the fragment's
            // lifecycle is destroyed.
            lifecycleScope.launch {
                val ebayLinkFetcher: EbayLinkFetcher<MusicEbayLinkFetcher.AlbumInput> = MusicEbayLinkFetcher()
                val ebaySearchString = MusicEbayLinkFetcher.AlbumInput.getInputWithAlbum(album)
                val ebaySearchFilter = prefs.ebaySearchFilter
                val ebayRegion = prefs.ebayRegion
                when (val result = ebayLinkFetcher.getEbayLink(context, prefs, ebaySearchString, ebaySearchFilter, ebayRegion)) {
                    is NetworkResult.Error -> {
                        // A failed lookup shows its message in an error dialog with a single OK
                        // button; a successful one opens the returned URL with an ACTION_VIEW
                        // intent.
                        val frag = ThreeButtonDialogFragment.newInstance("Error", result.message, "OK", null, null, null)
                        frag.showSafely(childFragmentManager)
                    }
                    is NetworkResult.Success -> {
                        val uri = Uri.parse(result.data)
                        val i = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(i)
                    }
                }.exhaustive
            }
            return true
        }
        // Reached only by links that none of the patterns above matched.
        openURL(linkUrl)
        return true
    }

    /**
     * Shared by the dialog opened in handleLinkUrl and the one reattached in onCreate, so a
     * restored dialog still saves into albumToEdit.
     */
    private val changeRatingDialogFragmentListener: ChangeRatingDialogFragment.ChangeRatingDialogFragmentListener = object : ChangeRatingDialogFragment.ChangeRatingDialogFragmentListener {
        override fun saveChangeRating(changeRatingDialogFragment: ChangeRatingDialogFragment, rating: Int) {
            val album = albumToEdit
            if (album != null) {
                // Cleared before saving, so a repeated callback finds null and does not apply the
                // rating twice.
                albumToEdit = null
                album.setMyRating(rating)
                album.setDirty(true)
                database.saveCollectibleChanges(album, true, true)
                refresh()
                // After the save and refresh, the detail listener is told that the shown
                // collectible was edited.
                detailFragmentListener?.collectibleInTemplateEdited(this@CollectibleDetailFragmentMusic)
            }
        }

        override fun cancelChangeRatingDialogFragment(changeRatingDialogFragment: ChangeRatingDialogFragment) {
            // Cancelling discards the pending album without touching the database.
            albumToEdit = null
        }
    }

    /**
     * Read from the application singleton when the fragment is constructed; used only by the eBay
     * link.
     */
    private val prefs = CLZApplication.instance.prefs

    companion object {
        private const val STATE_ALBUM_TO_EDIT_ID = "STATE_ALBUM_TO_EDIT_ID"

        // Parses the number between the first "_" and the following ".html" of the link.
        fun getIdFromLinkUrl(linkUrl: String): Int? {
            var lIndex = linkUrl.indexOf("_")
            if (lIndex >= 0) {
                lIndex += 1
                val rIndex = linkUrl.indexOf(".html", lIndex)
                if (rIndex > 0) {
                    val idString = linkUrl.substring(lIndex, rIndex)
                    return try {
                        idString.toInt()
                    } catch (nfe: NumberFormatException) {
                        nfe.printStackTrace()
                        null
                    }
                }
            }
            return null
        }
    }
}
