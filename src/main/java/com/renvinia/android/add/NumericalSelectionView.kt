/*
 * Small framed label that shows either an integer on a filled background or nothing on an outlined
 * one.
 */
package com.renvinia.android.add

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.renvinia.javamobile.android.music.R

class NumericalSelectionView(context: Context, attrs: AttributeSet?) :
   FrameLayout(
      context, attrs
   ) {
   private val backgroundView: ViewGroup
   private val textView: TextView

   constructor(context: Context) : this(context, null)

   /**
    * Null clears the label to empty text with the outline drawable, while any integer, including
    * zero or a negative, is shown as its decimal string on the filled drawable.
    */
   fun setSelection(integer: Int?) {
      if (integer == null) {
         textView.setText("")
         backgroundView.setBackgroundResource(R.drawable.numerical_selection_view_outline_light)
      } else {
         textView.setText(integer.toString())
         backgroundView.setBackgroundResource(R.drawable.numerical_selection_view_filled_light)
      }
   }

   init {
      val inflater = LayoutInflater.from(context)
      inflater.inflate(R.layout.numerical_selection_view, this, true)

      backgroundView = findViewById(R.id.backgroundView)
      textView = findViewById(R.id.textView)

      // This runs after both child views are found, so every new view starts in the empty outlined
      // state.
      setSelection(null)
   }
}
