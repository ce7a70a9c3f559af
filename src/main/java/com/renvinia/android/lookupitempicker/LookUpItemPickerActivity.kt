/*
 * Base screen for picking look-up items from a pick list. It reads the pick-list identifier from
 * the launching intent, resolves its info through the application's provider, titles the toolbar
 * after it, and shows the apply button only when a subclass asks. Subclasses define what apply
 * does and add their picker content after this onCreate returns, when managePickListInfo is
 * already set. The screen slides up on opening and slides down on closing.
 */
package com.renvinia.android.lookupitempicker

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.DialogWhenLargeActivity
import com.renvinia.android.picklists.PickListInfoProvider
import com.renvinia.android.pojo.ManagePickListInfo
import com.renvinia.android.util.InitialPadding
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

abstract class LookUpItemPickerActivity : DialogWhenLargeActivity() {

   abstract val shouldShowApplyButton: Boolean

   lateinit var pickListInfoProvider: PickListInfoProvider

   private lateinit var toolbar: Toolbar
   private lateinit var applyButton: Button
   lateinit var managePickListInfo: ManagePickListInfo

   override fun finish() {
      super.finish()
      // Called after super.finish, so the slide-down replaces the default exit animation.
      overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      // Assigned before super.onCreate, so the field is already set while the superclass's
      // creation steps run.
      pickListInfoProvider = CLZApplication.instance.pickListInfoProvider
      super.onCreate(savedInstanceState)

      overridePendingTransition(R.anim.activity_slide_from_bottom, R.anim.activity_stay)

      setContentView(R.layout.activity_lookupitempicker)

      toolbar = findViewById(R.id.toolbar)
      setSupportActionBar(toolbar)

      applyButton = findViewById(R.id.applyButton)
      applyButton.setOnClickListener { applyButtonPushed() }
      supportActionBar?.setDisplayHomeAsUpEnabled(true)

      val pickListInfoIdentifier = intent.getStringExtra(INTENT_EXTRA_PICKLIST_INFO_IDENTIFIER)
      // Both non-null assertions throw if the extra is missing or the provider doesn't know the
      // identifier, so launchers must pass a valid identifier.
      managePickListInfo = pickListInfoProvider.getPickListInfoForIndentifier(pickListInfoIdentifier!!)!!

      if (shouldShowApplyButton) {
         applyButton.visibility = View.VISIBLE
      } else {
         applyButton.visibility = View.GONE
      }

      supportActionBar?.title = "Select " + managePickListInfo.title

      val coordinatorLayout = findViewById<View>(R.id.coordinatorLayout)

      // Adds the system bar top inset to the top padding recorded initially, so repeated inset
      // passes don't accumulate; for example, an initial 8 plus a 24 status bar gives 32. The
      // other sides keep their current padding.
      coordinatorLayout.doOnApplyWindowInsetsPadding { view: View, windowInsets: WindowInsetsCompat, initialPadding: InitialPadding ->
         val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
         view.setPadding(
            view.paddingLeft,
            initialPadding.top + insets.top,
            view.paddingRight,
            view.paddingBottom
         )
      }
   }

   override fun onOptionsItemSelected(item: MenuItem): Boolean {
      val id = item.itemId
      if (id == android.R.id.home) {
         // Makes the toolbar's up arrow behave like the back button.
         onBackPressed()
         return true
      }

      return super.onOptionsItemSelected(item)
   }

   abstract fun applyButtonPushed()

   companion object {
      const val PICKER_RESULT = "PICKER_RESULT"
      const val INTENT_EXTRA_PICKLIST_INFO_IDENTIFIER = "INTENT_EXTRA_PICKLIST_INFO_IDENTIFIER"
      const val INTENT_EXTRA_PRESELECTED_VALUES = "INTENT_EXTRA_PRESELECTED_VALUES"

      const val FRAGMENT_TAG_PICKER = "FRAGMENT_TAG_PICKER"
   }
}
