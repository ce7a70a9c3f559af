/*
 * Turns raw device tilt readings into the camera rotation, in degrees, that should be applied to
 * frames. The orientation listener runs only while this LiveData has active observers. Each
 * reading is snapped to a quarter turn, combined with the sensor orientation and lens facing, and
 * posted only when the result differs from the current value.
 */
package com.renvinia.android.camera2

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.view.OrientationEventListener
import android.view.Surface
import androidx.lifecycle.LiveData

/**
 * Calculates closest 90-degree orientation to compensate for the device
 * rotation relative to sensor orientation, i.e., allows user to see camera
 * frames with the expected orientation.
 */
class OrientationLiveData(context: Context, characteristics: CameraCharacteristics) : LiveData<Int>() {

	private val listener = object : OrientationEventListener(context.applicationContext) {
		override fun onOrientationChanged(orientation: Int) {
			// Buckets are centred on the quarter turns; for example, 100 maps to ROTATION_90.
			// Readings from 316 to 45, and the unknown reading -1, map to ROTATION_0.
			val rotation = when (orientation) {
				in 46..135 -> Surface.ROTATION_90
				in 136..225 -> Surface.ROTATION_180
				in 226..315 -> Surface.ROTATION_270
				else -> Surface.ROTATION_0
			}
			val relative = computeRelativeRotation(characteristics, rotation)

			// Update LiveData only if it changed
			if (value != relative) {
				postValue(relative)
			}
		}
	}

	override fun onActive() {
		super.onActive()
		listener.enable()
	}

	override fun onInactive() {
		super.onInactive()
		listener.disable()
	}

	companion object {
		@JvmStatic
		private fun computeRelativeRotation(characteristics: CameraCharacteristics, surfaceRotation: Int): Int {
			// Throws if the characteristics lack a sensor orientation.
			val sensorOrientation = characteristics[CameraCharacteristics.SENSOR_ORIENTATION]!!

			var deviceRotation = 0
			when (surfaceRotation) {
				Surface.ROTATION_0 -> deviceRotation = 0
				Surface.ROTATION_90 -> deviceRotation = 90
				Surface.ROTATION_180 -> deviceRotation = 180
				Surface.ROTATION_270 -> deviceRotation = 270
			}

			val sign = if (characteristics[CameraCharacteristics.LENS_FACING] == CameraCharacteristics.LENS_FACING_FRONT) {
				1
			} else {
				-1
			}

			// Adding 360 keeps the result non-negative before the modulo. For a back camera with
			// sensor 90 and device 90: (90 + 90 + 360) % 360 = 180. For a front camera with sensor
			// 270 and device 90: (270 - 90 + 360) % 360 = 180.
			return (sensorOrientation - (deviceRotation * sign) + 360) % 360
		}
	}
}
