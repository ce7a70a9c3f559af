/*
 * A boxed field with a title and a content line that reports clicks on its border view to a
 * listener. It passes itself, so one listener can serve several fields.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.renvinia.R

class BoxedClickableField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

  var listener: Listener? = null

  /**
   * Inflated before the view properties below, which look up views in this layout and would
   * otherwise find nothing.
   */
  init {
    val inflater = LayoutInflater.from(context)
    inflater.inflate(R.layout.custom_edit_clickable, this, true)
  }

  protected val titleTextView = findViewById<TextView>(R.id.titleTextView)
  protected val contentTextView = findViewById<TextView>(R.id.contentTextView)
  protected val borderView = findViewById<View>(R.id.borderView)

  init {
    borderView.setOnClickListener { listener?.boxedClickableFieldDidClick(this) }
  }

  fun setContent(content: String) {
    contentTextView.text = content
  }

  fun setTitle(title: String) {
    titleTextView.text = title
  }

  interface Listener {
    fun boxedClickableFieldDidClick(boxedClickableField: BoxedClickableField)
  }

}
