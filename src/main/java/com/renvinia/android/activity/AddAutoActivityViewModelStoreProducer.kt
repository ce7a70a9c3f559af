/*
 * Supplies the activity's view model store, read from the activity on each call.
 */
package com.renvinia.android.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class AddAutoActivityViewModelStoreProducer(
	private val activity: ComponentActivity
) : () -> ViewModelStore {
	override fun invoke(): ViewModelStore {
		return activity.viewModelStore
	}
}
