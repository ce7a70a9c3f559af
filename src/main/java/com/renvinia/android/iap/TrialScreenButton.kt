/*
 * A rounded frame that inflates its own two-line layout and exposes setters for its top and bottom
 * text. The text views are looked up lazily by the platform's text1 and text2 ids, after the
 * constructors have inflated the layout.
 */
package com.renvinia.android.iap

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.view.RoundedFrameLayout

class TrialScreenButton : RoundedFrameLayout {

   /**
    * If either id is missing from the layout, the lookup is null and the matching setter does
    * nothing.
    */
   private val topTextView by lazy { findViewById<TextView>(android.R.id.text1) }
   private val bottomTextView by lazy { findViewById<TextView>(android.R.id.text2) }

   constructor(context: Context) : super(context) {
      inflateFromXml(context)
   }

   constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
      inflateFromXml(context)
   }

   constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
      inflateFromXml(context)
   }

   private fun inflateFromXml(context: Context) {
      LayoutInflater.from(context).inflate(R.layout.trialbutton, this, true)
   }

   fun setBottomText(text: String) {
      bottomTextView?.text = text
   }

   fun setTopText(text: String) {
      topTextView?.text = text
   }
}
