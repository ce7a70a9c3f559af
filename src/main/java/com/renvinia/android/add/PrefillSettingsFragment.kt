/*
 * Lets the user choose whether prefill is always shown, and stores the choice in Prefs. When the
 * view is created, a marker image appears next to the option that is currently saved. Tapping
 * either row saves that choice and closes the dialog at once.
 */
package com.renvinia.android.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvinia.android.CLZApplication
import com.renvinia.android.fragment.PopUpDialogFragment
import com.renvinia.android.util.Prefs
import com.renvinia.databinding.SearchResultBottomSheetOptionsFragmentBinding

class PrefillSettingsFragment : PopUpDialogFragment() {

    private val prefs: Prefs = CLZApplication.instance.prefs

    private var _binding: SearchResultBottomSheetOptionsFragmentBinding? = null
    /**
     * This is non-null only from onCreateView onward, and any access before that throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SearchResultBottomSheetOptionsFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only one marker shows at a time. INVISIBLE keeps each image's space, so the rows stay
        // aligned whichever choice is stored.
        if (prefs.getAlwaysShowPreFill()) {
            binding.dontShowPrefillImageView.visibility = View.INVISIBLE
            binding.showPrefillImageView.visibility = View.VISIBLE
        } else {
            binding.showPrefillImageView.visibility = View.INVISIBLE
            binding.dontShowPrefillImageView.visibility = View.VISIBLE
        }

        binding.showPrefillLayout.setOnClickListener {
            // The preference is written before dismiss, so a reader after dismissal sees the new
            // value.
            prefs.setAlwaysShowPreFill(true)
            dismiss()
        }
        binding.dontShowPrefillLayout.setOnClickListener {
            prefs.setAlwaysShowPreFill(false)
            dismiss()
        }
    }

    companion object {
        const val FRAGMENT_TAG = "SettingsFragment"
    }
}
