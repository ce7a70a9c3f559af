/*
 * Multi-select picker screen that hosts one picker fragment and returns the chosen items through
 * the companion's static ACTIVITY_RESULT instead of the result intent. The Contract clears that
 * field when it builds the launch intent. The fragment's listener then fills it and finishes the
 * activity, and parseResult reads it back. The result stays null if the user leaves without
 * applying.
 */
package com.renvinia.android.lookupitempicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import com.renvinia.R
import com.renvinia.android.entity.LookUpItem

class MultipleLookUpItemPickerActivity : LookUpItemPickerActivity() {

   private lateinit var multipleLookUpItemPickerFragment: MultipleLookUpItemPickerFragment

   override val shouldShowApplyButton = true

   override fun applyButtonPushed() {
      multipleLookUpItemPickerFragment.applyButtonPushed()
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      // After recreation, the fragment manager already holds the fragment under this tag, so it is
      // reused and a new one is added only when none exists. The listener and pick-list info are
      // reattached on every creation.
      val restoredFragment = supportFragmentManager.findFragmentByTag(LookUpItemPickerActivity.FRAGMENT_TAG_PICKER) as? MultipleLookUpItemPickerFragment
      multipleLookUpItemPickerFragment = restoredFragment ?: MultipleLookUpItemPickerFragment()

      val preSelectedValues = intent.getStringArrayListExtra(LookUpItemPickerActivity.INTENT_EXTRA_PRESELECTED_VALUES)
      if (preSelectedValues != null) {
         multipleLookUpItemPickerFragment.setPreselectedValues(preSelectedValues)
      }

      multipleLookUpItemPickerFragment.lookUpItemCellProvider = managePickListInfo.cellProvider
      multipleLookUpItemPickerFragment.managePickListInfo = managePickListInfo

      multipleLookUpItemPickerFragment.listener = object : MultipleLookUpItemPickerFragment.Listener {
         override fun didPickValues(fragment: MultipleLookUpItemPickerFragment, items: List<LookUpItem>) {
            ACTIVITY_RESULT = items
            this@MultipleLookUpItemPickerActivity.finish()
         }
      }

      if (restoredFragment == null) {
         supportFragmentManager.beginTransaction().add(
            R.id.rootFrameLayout,
            multipleLookUpItemPickerFragment,
            LookUpItemPickerActivity.FRAGMENT_TAG_PICKER
         ).commit()
      }
   }

   class Contract : ActivityResultContract<MultipleLookUpItemPickerActivityInput, List<LookUpItem>?>() {

      override fun createIntent(context: Context, input: MultipleLookUpItemPickerActivityInput): Intent {
         ACTIVITY_RESULT = null
         val intent = Intent(context, MultipleLookUpItemPickerActivity::class.java)
         intent.putExtra(LookUpItemPickerActivity.INTENT_EXTRA_PICKLIST_INFO_IDENTIFIER, input.pickListInfo.identifier)
         if (input.preselectedValues != null) {
            // Wrapped in an ArrayList so onCreate can read it back with getStringArrayListExtra.
            intent.putExtra(LookUpItemPickerActivity.INTENT_EXTRA_PRESELECTED_VALUES, ArrayList(input.preselectedValues))
         }
         return intent
      }

      /**
       * Ignores resultCode and intent and returns whatever the listener stored.
       */
      override fun parseResult(resultCode: Int, intent: Intent?): List<LookUpItem>? = ACTIVITY_RESULT
   }

   companion object {
      var ACTIVITY_RESULT: List<LookUpItem>? = null
   }
}
