/*
 * Names CloudSyncServiceMusic as the service class and, after the base view setup, pads the bottom
 * bar's bottom edge by the system bar inset.
 */
package com.renvinia.android.activity

import android.os.Bundle
import android.view.View

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.renvinia.R
import com.renvinia.android.fragment.CloudSyncFragment
import com.renvinia.android.service.CloudSyncService
import com.renvinia.android.service.CloudSyncServiceMusic
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

class CloudSyncFragmentMusic : CloudSyncFragment() {
	
	/**
	 * Recomputed by the getter on each read; it always yields CloudSyncServiceMusic.
	 */
	override val cloudSyncServiceClass: Class<out CloudSyncService?>
		get() = CloudSyncServiceMusic::class.java
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		view.findViewById<View>(R.id.bottomBar)
			.doOnApplyWindowInsetsPadding { targetView, insets, padding ->
				val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
				// Only the bottom changes, e.g. a padding of 12 with a 48 bottom inset gives 60.
				targetView.updatePadding(
					bottom = padding.bottom + systemBars.bottom,
				)
			}
	}
}
