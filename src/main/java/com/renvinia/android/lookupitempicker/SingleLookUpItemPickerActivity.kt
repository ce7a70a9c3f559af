/*
 * Hosts a single-select picker fragment in an activity and returns the tapped item through an
 * ActivityResultContract. Contract.createIntent clears the static ACTIVITY_RESULT and passes the
 * pick-list identifier and optional preselected value as extras. onCreate reuses or creates the
 * fragment and wires its listener. That listener stores the picked item in ACTIVITY_RESULT and
 * finishes. parseResult then reads the static field.
 */
package com.renvinia.android.lookupitempicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import com.renvinia.R
import com.renvinia.android.entity.LookUpItem

class SingleLookUpItemPickerActivity : LookUpItemPickerActivity() {

	private lateinit var singleLookUpItemPickerFragment : SingleLookUpItemPickerFragment

	override fun applyButtonPushed() {
		singleLookUpItemPickerFragment.applyButtonPushed()
	}

	override val shouldShowApplyButton: Boolean
		get() = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// A fragment restored by the fragment manager is reused, so only one is ever attached. The
		// properties and listener below are set on every onCreate, whether the fragment is
		// restored or new.
		val restoredFragment = supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_PICKER") as? SingleLookUpItemPickerFragment
		singleLookUpItemPickerFragment = restoredFragment ?: SingleLookUpItemPickerFragment()

		// The single preselected value is wrapped in a one-element list to fit the shared setter.
		intent.getStringExtra("INTENT_EXTRA_PRESELECTED_VALUES")?.let { preselectedValue ->
			singleLookUpItemPickerFragment.setPreselectedValues(listOf(preselectedValue))
		}

		singleLookUpItemPickerFragment.lookUpItemCellProvider = managePickListInfo.cellProvider
		singleLookUpItemPickerFragment.managePickListInfo = managePickListInfo
		singleLookUpItemPickerFragment.listener = object : SingleLookUpItemPickerFragment.Listener {
			override fun didPickValue(singleLookUpItemPickerFragment: SingleLookUpItemPickerFragment, lookUpItem: LookUpItem) {
				ACTIVITY_RESULT = lookUpItem

				finish()
			}
		}

		// Only a new fragment is added; a restored one is already attached to rootFrameLayout.
		if (restoredFragment == null) {
			supportFragmentManager.beginTransaction().add(R.id.rootFrameLayout, singleLookUpItemPickerFragment, "FRAGMENT_TAG_PICKER").commit()
		}
	}

	class Contract : ActivityResultContract<SingleLookUpItemPickerActivityInput, LookUpItem?>() {

		override fun createIntent(context: Context, input: SingleLookUpItemPickerActivityInput) : Intent {
			// Cleared at launch so that leaving without a pick yields null rather than an earlier
			// result.
			ACTIVITY_RESULT = null

			val intent = Intent(context, SingleLookUpItemPickerActivity::class.java)
			intent.putExtra("INTENT_EXTRA_PICKLIST_INFO_IDENTIFIER", input.pickListInfo.identifier)
			intent.putExtra("INTENT_EXTRA_PRESELECTED_VALUES", input.preselectedValue)
			return intent
		}

		override fun parseResult(resultCode: Int, intent: Intent?) : LookUpItem? {
			// resultCode and intent are ignored. A cancelled launch returns null only because
			// createIntent cleared the field.
			return ACTIVITY_RESULT
		}
	}

	companion object {

		// Picked item handed from the activity back to the Contract
		var ACTIVITY_RESULT : LookUpItem? = null
	}
}
