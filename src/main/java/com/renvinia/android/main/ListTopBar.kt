/*
 * Builds a list-screen header bar that inflates its layout into itself, caches its child views
 * once in init, and forwards each button tap to one optional listener. The owner drives the
 * display through the setters: visibility toggles collapse views with GONE, the folder and text
 * setters push strings into child views, and setViewMode swaps the change-view icon to match the
 * current mode.
 */
package com.renvinia.android.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.renvinia.R
import com.renvinia.android.activity.BreadCrumbData
import com.renvinia.android.fragment.CollectibleListFragment

class ListTopBar : TopBar {

    private lateinit var folderButton: FolderButton
    private lateinit var textView: TextView
    private lateinit var sortButton: AppCompatImageButton
    private lateinit var jumpToButton: AppCompatImageButton
    private lateinit var changeViewButton: AppCompatImageButton
    private lateinit var backButton: AppCompatImageButton
    private lateinit var breadCrumbView: BreadCrumbView

    /**
     * Receives all button taps; while it is null, each handler's safe call makes the tap do
     * nothing.
     */
    var listTopBarListener: ListTopBarListener? = null

    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }

    /**
     * Every constructor calls this after its super call, and all lookups follow the inflate so
     * they resolve against this bar's newly added children, which sets each lateinit field before
     * any setter can run.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.list_top_bar, this, true)

        backButton = findViewById(R.id.backButton)
        folderButton = findViewById(R.id.folderButton)
        breadCrumbView = findViewById(R.id.breadCrumbView)
        textView = findViewById(R.id.singleLineTextView)
        sortButton = findViewById(R.id.sortButton)
        jumpToButton = findViewById(R.id.jumpToButton)
        changeViewButton = findViewById(R.id.changeViewButton)

        backButton.setOnClickListener {
            listTopBarListener?.onListTopBarBackButtonPushed()
        }

        folderButton.setOnClickListener {
            listTopBarListener?.onListTopBarFolderButtonPushed()
        }

        sortButton.setOnClickListener {
            listTopBarListener?.onListTopBarSortButtonPushed()
        }

        changeViewButton.setOnClickListener {
            // The tapped change-view button is passed along with the event so the listener
            // receives that view.
            listTopBarListener?.onListTopBarChangeViewButtonPushed(changeViewButton)
        }

        jumpToButton.setOnClickListener {
            listTopBarListener?.onListTopBarJumpToButtonPushed()
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button gives up its space to the remaining views;
     * the other visibility setters follow the same rule.
     */
    fun setBackButtonVisible(visible: Boolean) {
        backButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setBreadCrumbData(breadCrumbData: BreadCrumbData) {
        breadCrumbView.setBreadCrumbData(breadCrumbData)
    }

    fun setFolderButtonVisible(visible: Boolean) {
        folderButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFolderCountText(countText: String?) {
        folderButton.setFolderCountText(countText)
    }

    fun setFolderText(text: String?) {
        folderButton.setFolderText(text)
    }

    fun setJumpToButtonVisible(visible: Boolean) {
        jumpToButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSortButtonVisible(visible: Boolean) {
        sortButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A null value is assigned straight through, and the TextView then shows no text.
     */
    fun setTextViewText(s: CharSequence?) {
        textView.text = s
    }

    /**
     * The icon is read from the mode's own iconResourceId, so this method needs no per-mode
     * branching.
     */
    fun setViewMode(viewMode: CollectibleListFragment.ViewMode) {
        changeViewButton.setImageResource(viewMode.iconResourceId)
    }
}
