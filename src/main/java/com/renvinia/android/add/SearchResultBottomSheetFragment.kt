/*
 * Bottom-sheet dialog that shows a search result with a title bar, a backdrop image, a settings
 * button and an add button, while subclasses supply the results, the starting height and the add
 * action. Its width is capped at 500dp and applied again on attach, on configuration change and on
 * resume. A child SearchResultFragment reports layout changes through
 * searchResultFragmentListener, which sizes the content container to fit, up to the max height
 * stored in SharedViewModel. The add button's collection status is read from and saved to Prefs.
 * When the sheet detaches, it tells the parent fragment manager under DISMISS_KEY.
 */
package com.renvinia.android.add

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import com.renvinia.CLZUtils
import com.renvinia.android.CLZApplication
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.PopUpDialogFragment
import com.renvinia.android.util.Prefs
import com.renvinia.databinding.SearchResultBottomSheetFragmentBinding
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.EventBus

abstract class SearchResultBottomSheetFragment : BottomSheetDialogFragment() {

    private val prefs: Prefs = CLZApplication.instance.prefs

    abstract fun requestAdd(searchResults: List<CoreSearchResult>, collectionStatus: CollectionStatus)

    private var _binding: SearchResultBottomSheetFragmentBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView, and it throws if read outside that span.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so it is shared with other fragments there, and sheetMaxHeightPx
     * must be set to a nonzero value before the first layout report.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    /**
     * Keeps the pulse to once per fragment instance, even though onResume runs many times.
     */
    private var didPulseAddButton = false
    private var myDimAmount = 0f // captured in onStart for the pop-ups shown from this sheet

    /**
     * Returns early when there is no dialog or window yet, as may happen in onAttach. For example,
     * if 500dp is 1500px and the display is 1080px wide, the width is 1080, and on a 2000px
     * display it is 1500. The window keeps its current height.
     */
    private fun setWindowSize() {
        val dialog = dialog ?: return
        val window = dialog.window ?: return

        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val displayWidthPixels: Int = displayMetrics.widthPixels

        val maxWidthPixels: Int = CLZUtils.convertDpToPixel(500)

        val width = if (displayWidthPixels > maxWidthPixels) maxWidthPixels else displayWidthPixels
        val height: Int = window.attributes.height

        window.setLayout(width, height)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        setWindowSize()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        setWindowSize()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)

        val bottomSheetDialog = dialog as BottomSheetDialog

        // On show, the sheet opens fully expanded and skips the collapsed state, so dragging it
        // down hides it.
        dialog.setOnShowListener { d ->
            val dialogFrameLayout: FrameLayout = (d as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)!!
            BottomSheetBehavior.from(dialogFrameLayout).state = BottomSheetBehavior.STATE_EXPANDED
            BottomSheetBehavior.from(dialogFrameLayout).skipCollapsed = true
            BottomSheetBehavior.from(dialogFrameLayout).isHideable = true
        }

        return bottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SearchResultBottomSheetFragmentBinding.inflate(inflater, container, false)

        binding.bottomSheetContentContainer.apply {
            val params = layoutParams
            // Holds this height until the child fragment's first layout report resizes the
            // container.
            params.height = CLZUtils.convertDpToPixel(initialHeightDp)
            layoutParams = params
        }

        return binding.root
    }

    protected val searchResultFragmentListener = object : SearchResultFragment.Listener {
        override fun didUpdateLayout(view: View) {
            // Posting waits until the current layout pass ends, so the measured heights of the
            // title bar and toolbar are current.
            binding.root.post {
                if (sharedViewModel.sheetMaxHeightPx == 0) {
                    throw Error("Sheet max height not set")
                }

                // For example, a view of 900px with a 120px title bar and a 150px toolbar gives
                // 1170. With a max of 1000 the container gets 1000, and with a max of 1200 it gets
                // 1170.
                val contentHeight = view.height + binding.titleBarFrameLayout.height + binding.bottomToolbar.height // toolbar height

                if (contentHeight > sharedViewModel.sheetMaxHeightPx) {
                    binding.bottomSheetContentContainer.apply {
                        val params = layoutParams
                        params.height = sharedViewModel.sheetMaxHeightPx
                        layoutParams = params
                    }
                } else {
                    binding.bottomSheetContentContainer.apply {
                        val params = layoutParams
                        params.height = contentHeight
                        layoutParams = params
                    }
                }
            }
        }

        override fun shouldLoadBackdrop(backdropUrl: String?) {
            if (backdropUrl != null) {
                Picasso.get().load(backdropUrl).into(binding.backdropImageView)
            } else {
                // Resource 0 clears any backdrop loaded before.
                binding.backdropImageView.setImageResource(0)
            }
        }

        override fun shouldShowCoverPopUp(coverUrl: String) {
            val popUp = PicassoWebImagePopUpFragment()
            // Pop-ups use the sheet's dim amount, which onStart captured.
            popUp.customDimAmount = myDimAmount
            popUp.imageUrlString = coverUrl
            popUp.show(childFragmentManager, "PicassoWebImagePopUpFragment")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onDetach() {
        super.onDetach()

        // The result bundle is empty. It is sent on every detach, whatever caused the dismissal.
        parentFragmentManager.setFragmentResult(DISMISS_KEY, Bundle())
    }

    override fun onResume() {
        super.onResume()

        if (!didPulseAddButton) {
            didPulseAddButton = true
            binding.addAutoAddButton.pulse()
        }

        setWindowSize()
    }

    override fun onStart() {
        super.onStart()

        // Falls back to 0 when the dialog or window is missing.
        myDimAmount = dialog?.window?.attributes?.dimAmount ?: 0f
    }

    private val addMenuDialogFragmentListener = object : AddMenuDialogFragment.Listener {
        override fun addMenuDialogFragmentDidPickCollectionStatus(popUpDialogFragment: AddMenuDialogFragment, collectionStatus: CollectionStatus) {

            // Saves the picked status, which updateAddAutoButton then reads back to update the
            // button.
            prefs.setAddAutoCollectionStatus(collectionStatus)

            EventBus.getDefault().post(AddAutoAddButton.ChangeAddModeEvent())

            popUpDialogFragment.dismissAllowingStateLoss()

            updateAddAutoButton()
        }
    }

    private val addButtonListener = object : AddAutoAddButton.AddAutoAddButtonInterface {
        override fun addButtonPushed(button: AddAutoAddButton) {
            val searchResults = getSearchResults()

            // Nothing is added when the results are null or empty.
            if (searchResults != null && !searchResults.isEmpty()) {
                requestAdd(searchResults, button.collectionStatus)
            }
        }

        override fun addButtonOptionButtonPushed() {
            val fragment = AddMenuDialogFragment()
            fragment.dimAmount = myDimAmount
            fragment.source = binding.addAutoAddButton
            fragment.listener = addMenuDialogFragmentListener
            // The menu opens with the status currently saved in prefs.
            fragment.currentCollectionStatus = prefs.getAddAutoCollectionStatus()

            fragment.show(childFragmentManager, "FRAGMENT_TAG_ADDMENU_DIALOGFRAGMENT")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.addAutoAddButton.addButtonListener = addButtonListener
        updateAddAutoButton()

        // On touch down with the content scrolled away from the top, the parent is asked not to
        // intercept, so the drag scrolls the content instead of moving the sheet. On touch up,
        // interception is allowed again. The event goes to the view's own handler and is then
        // reported as consumed.
        binding.scrollView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> if (binding.scrollView.scrollY != 0) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            v.onTouchEvent(event)
            true
        }

        binding.settingsButton.setOnClickListener {
            val fragment = PrefillSettingsFragment()
            fragment.dimAmount = myDimAmount
            fragment.position = PopUpDialogFragment.Position.TOP_LEFT
            fragment.source = binding.settingsButton
            fragment.show(childFragmentManager, "SettingsFragment")
        }
    }

    abstract val initialHeightDp: Int

    private fun updateAddAutoButton() {
        binding.addAutoAddButton.collectionStatus = prefs.getAddAutoCollectionStatus()
        // Passes a count of 1 with the saved status to build the button label.
        binding.addAutoAddButton.setButtonText(AddAutoAddButton.getDefaultAddAutoButtonStringFor(1, prefs.getAddAutoCollectionStatus()))
    }

    abstract fun getSearchResults(): List<CoreSearchResult>?

    protected fun setSheetTitle(sheetTitle: String) {
        binding.sheetTitleTextView.text = sheetTitle
    }

    /**
     * A value of 0 means unset, and the layout callback throws if it is still 0.
     */
    class SharedViewModel : ViewModel() {
        var sheetMaxHeightPx = 0
    }

    companion object {
        const val FRAGMENT_TAG = "SearchResultBottomSheetFragment"
        /**
         * Key of the fragment result sent to the parent on detach.
         */
        const val DISMISS_KEY = "SearchResultBottomSheetFragmentDismiss"
        protected const val FRAGMENT_TAG_SEARCH_RESULT = "FRAGMENT_TAG_SEARCH_RESULT"
    }
}
