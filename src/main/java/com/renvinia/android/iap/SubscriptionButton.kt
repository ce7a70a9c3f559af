/*
 * A rounded frame that inflates its own layout and shows a title, a price and an active or
 * inactive look. Every constructor inflates that layout into this view, so the lazy child lookups
 * search inside it. Each new button starts inactive.
 */
package com.renvinia.android.iap

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.view.RoundedFrameLayout

class SubscriptionButton : RoundedFrameLayout {

   private lateinit var rootFrameView: RoundedFrameLayout

   /**
    * Resolved on first access, after inflation; findViewById returns null when the id is absent,
    * so the setters below use safe calls and then do nothing.
    */
   private val topTextView by lazy { findViewById<TextView>(R.id.title) }
   private val priceTextView by lazy { findViewById<TextView>(R.id.price) }
   private val checkedImageView by lazy { findViewById<ImageView>(R.id.checkedImageView) }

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
      LayoutInflater.from(context).inflate(R.layout.subscriptionbutton, this, true)
      // Must be assigned before setIsActive runs, because that method reads this lateinit field.
      rootFrameView = findViewById(R.id.rootView)
      setIsActive(false)
   }

   /**
    * Swaps the root frame's background and shows the check mark only while active; GONE also frees
    * the check mark's layout space.
    */
   fun setIsActive(isActive: Boolean) {
      if (isActive) {
         rootFrameView.setBackgroundResource(R.drawable.background_clz_button_active)
         checkedImageView?.visibility = View.VISIBLE
      } else {
         rootFrameView.setBackgroundResource(R.drawable.background_clz_button)
         checkedImageView?.visibility = View.GONE
      }
   }

   fun setPriceText(text: String) {
      priceTextView?.text = text
   }

   fun setTitleText(text: String) {
      topTextView?.text = text
   }
}
