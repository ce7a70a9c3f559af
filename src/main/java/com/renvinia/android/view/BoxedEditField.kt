/*
 * A titled text input built from an inflated layout. The text property reads the input's current
 * content on each access, and the class is open so subclasses can reach the title view.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.renvinia.R

open class BoxedEditField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
  init {
    val inflater = LayoutInflater.from(context)
    inflater.inflate(R.layout.custom_edit_text, this, true)
  }

  protected val titleTextView = findViewById<TextView>(R.id.titleTextView)
  val editText: EditText = findViewById<EditText>(R.id.editText)

  val text: String
    get() = editText.text.toString()

  fun setText(text: String) {
    editText.setText(text)
  }

  fun setTitle(title: String) {
    titleTextView.text = title
    // An empty title is hidden with GONE so it takes no space instead of leaving a blank row.
    if (title.isEmpty()) {
      titleTextView.visibility = View.GONE
    } else {
      titleTextView.visibility = View.VISIBLE
    }
  }
}
