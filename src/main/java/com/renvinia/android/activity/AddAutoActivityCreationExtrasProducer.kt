/*
 * Supplies creation extras for a view model: the given producer's result when one is set,
 * otherwise the activity's default extras.
 */
package com.renvinia.android.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class AddAutoActivityCreationExtrasProducer(
	private val extrasProducer: (() -> CreationExtras)?,
	private val activity: ComponentActivity
) : () -> CreationExtras {
	override fun invoke(): CreationExtras {
		return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
	}
}
