/*
 * Abstract onboarding dialog offering two choices, each of which maps to a tab index. Subclasses
 * supply the title, body text and, for the left and right buttons, an image, a label and a tab
 * index. onCreateView inflates the two-button layout, and onViewCreated then looks up every view
 * and fills it from those abstract getters. A tap on either button calls listener with that
 * button's tab index and the current state of the "don't show this again" checkbox. Tapping the
 * checkbox's container toggles it.
 */
package com.renvinia.android.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.renvinia.R
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment

abstract class ChooseAddTabDialogFragment : RoboORMSherlockDialogFragment() {

    /**
     * May be null, in which case button taps do nothing.
     */
    var listener: Listener? = null

    /**
     * These lateinit views are assigned only in onViewCreated, so reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var titleTextView: TextView
    private lateinit var topTextView: TextView
    private lateinit var howToAddTextView: TextView

    private lateinit var leftButton: ViewGroup
    private lateinit var leftImageView: ImageView
    private lateinit var leftTextView: TextView

    private lateinit var rightButton: ViewGroup
    private lateinit var rightImageView: ImageView
    private lateinit var rightTextView: TextView

    private lateinit var dontShowThisAgainContainer: ViewGroup
    private lateinit var dontShowThisAgainCheckBox: CheckBox
    private lateinit var dontShowThisAgainTextView: TextView

    abstract fun getTitleText(): String

    abstract fun getTopText(): String

    abstract fun getHowToAddText(): String

    @DrawableRes
    abstract fun getLeftButtonImageResourceId(): Int
    abstract fun getLeftButtonText(): String
    /**
     * Passed unchanged to the listener when the left button is tapped; the listener decides what
     * the number selects.
     */
    abstract fun getLeftButtonTabIndex(): Int

    @DrawableRes
    abstract fun getRightButtonImageResourceId(): Int
    abstract fun getRightButtonText(): String
    abstract fun getRightButtonTabIndex(): Int

    /**
     * The JvmName makes Java callers see getIsDontShowToggled instead of the default
     * isDontShowToggled. It reads the checkbox, so it throws if read before onViewCreated has run.
     */
    @get:JvmName("getIsDontShowToggled")
    val isDontShowToggled: Boolean
        get() = dontShowThisAgainCheckBox.isChecked

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A subclass that overrides this with another layout must still provide every id looked up
        // below, because this onViewCreated runs for it too.
        return inflater.inflate(R.layout.addauto_onboarding_popup_2_buttons, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        titleTextView = view.findViewById(R.id.titleTextView)
        topTextView = view.findViewById(R.id.topTextView)
        howToAddTextView = view.findViewById(R.id.howToAddTextView)

        leftButton = view.findViewById(R.id.leftButton)
        leftImageView = view.findViewById(R.id.leftImageView)
        leftTextView = view.findViewById(R.id.leftTextView)

        rightButton = view.findViewById(R.id.rightButton)
        rightImageView = view.findViewById(R.id.rightImageView)
        rightTextView = view.findViewById(R.id.rightTextView)

        dontShowThisAgainContainer = view.findViewById(R.id.dontShowThisAgainContainer)
        dontShowThisAgainCheckBox = view.findViewById(R.id.dontShowThisAgainCheckBox)
        dontShowThisAgainTextView = view.findViewById(R.id.dontShowThisAgainTextView)

        titleTextView.text = getTitleText()
        topTextView.text = getTopText()
        howToAddTextView.text = getHowToAddText()

        leftImageView.setImageResource(getLeftButtonImageResourceId())
        leftTextView.text = getLeftButtonText()
        // The tab index and checkbox state are read when the tap happens, not when the listener is
        // attached, so a later checkbox change is reported.
        leftButton.setOnClickListener {
            listener?.onboardingDialogShouldCloseWithTabIndex(this, getLeftButtonTabIndex(), dontShowThisAgainCheckBox.isChecked)
        }

        rightImageView.setImageResource(getRightButtonImageResourceId())
        rightTextView.text = getRightButtonText()
        rightButton.setOnClickListener {
            listener?.onboardingDialogShouldCloseWithTabIndex(this, getRightButtonTabIndex(), dontShowThisAgainCheckBox.isChecked)
        }

        // Makes the whole row, label included, act as the checkbox's touch target.
        dontShowThisAgainContainer.setOnClickListener {
            dontShowThisAgainCheckBox.toggle()
        }

    }

    /**
     * Implemented by the host, which receives the sending fragment together with the chosen tab
     * index and the don't-show-again flag.
     */
    interface Listener {
        fun onboardingDialogShouldCloseWithTabIndex(fragment: ChooseAddTabDialogFragment, tabIndex: Int, dontShowAgain: Boolean)
    }

    companion object {
        const val FRAGMENT_TAG = "ChooseAddTabDialogFragment"
    }
}
