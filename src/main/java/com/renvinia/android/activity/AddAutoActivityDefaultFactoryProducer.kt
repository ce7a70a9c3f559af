/*
 * Supplies the activity's default view model factory, read at each call rather than captured at
 * construction.
 */
package com.renvinia.android.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class AddAutoActivityDefaultFactoryProducer(
	private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
	override fun invoke(): ViewModelProvider.Factory {
		return activity.defaultViewModelProviderFactory
	}
}
