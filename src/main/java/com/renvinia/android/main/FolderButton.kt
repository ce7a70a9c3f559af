/*
 * Horizontal button showing a folder name and a count, inflated from its layout through init by
 * every constructor. setFolderText hides the name view whenever the text is null or empty.
 */
package com.renvinia.android.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renvinia.R

class FolderButton : LinearLayout {

	/**
	 * Assigned in init, which each constructor calls, so both are set once construction ends.
	 */
	lateinit var folderTextView: TextView
	lateinit var folderCountTextView: TextView

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		init()
	}

	constructor(context: Context) : super(context) {
		init()
	}

	private fun init() {
		val inflater = LayoutInflater.from(context)
		inflater.inflate(R.layout.folder_button, this, true)

		folderTextView = findViewById<View>(R.id.folderTextView) as TextView
		folderCountTextView = findViewById<View>(R.id.folderCountTextView) as TextView

		orientation = HORIZONTAL
	}

	// The count is always hidden, whatever text is passed.
	fun setFolderCountText(text: String?) {
		folderCountTextView.visibility = View.GONE
	}

	fun setFolderText(text: String?) {
		folderTextView.text = text
		// For example, null or "" gives GONE, so an empty label takes no space.
		if (text == null || text.isEmpty()) {
			folderTextView.visibility = View.GONE
		} else {
			folderTextView.visibility = View.VISIBLE
		}
	}

}
