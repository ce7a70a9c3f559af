/*
 * After the base setup, pads the coordinator layout's top by the system bar inset and names
 * CloudSyncFragmentMusic as the fragment class to use.
 */
package com.renvinia.android.activity

import android.os.Bundle
import android.view.View

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.renvinia.R
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

class CloudSyncActivityMusic : CloudSyncActivity() {
	
	override fun getCloudSyncFragmentClass(): Class<CloudSyncFragmentMusic> {
		return CloudSyncFragmentMusic::class.java
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		findViewById<View>(R.id.coordinatorLayout)
			.doOnApplyWindowInsetsPadding { view, insets, padding ->
				val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
				// Only the top changes, e.g. a padding of 8 with a 24 bar inset gives 32.
				view.updatePadding(
					top = padding.top + systemBars.top,
				)
			}
	}
}
