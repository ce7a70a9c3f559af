/*
 * Adds a middle choice to the two-button onboarding dialog by swapping in a three-button layout.
 * The parent's onViewCreated runs first and binds the title, the side buttons and the checkbox.
 * This class then binds the middle button from its own three abstract getters. A middle tap
 * reports to the same listener method as the side buttons.
 */
package com.renvinia.android.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.renvinia.R

abstract class ChooseAddTabThreeButtonDialogFragment : ChooseAddTabDialogFragment() {

    private lateinit var middleButton: LinearLayout
    private lateinit var middleImageView: ImageView
    private lateinit var middleTextView: TextView

    @DrawableRes
    abstract fun getMiddleButtonResourceId(): Int
    abstract fun getMiddleButtonText(): String
    abstract fun getMiddleButtonTabIndex(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This layout must also contain every id that the parent's onViewCreated looks up.
        return inflater.inflate(R.layout.addauto_onboarding_popup_3_buttons, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Runs first so that the checkbox is bound before isDontShowToggled can be read in the
        // middle button's click handler.
        super.onViewCreated(view, savedInstanceState)

        middleButton = view.findViewById(R.id.middleButton)
        middleImageView = view.findViewById(R.id.middleImageView)
        middleTextView = view.findViewById(R.id.middleTextView)

        middleImageView.setImageResource(getMiddleButtonResourceId())
        middleTextView.text = getMiddleButtonText()
        middleButton.setOnClickListener {
            // isDontShowToggled is used because the parent's checkbox field is private.
            listener?.onboardingDialogShouldCloseWithTabIndex(this, getMiddleButtonTabIndex(), isDontShowToggled)

        }

    }
}
