package com.renvinia.android.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

/**
 * Facts about the app and the device.
 */
object ContextUtils {

    /** Phone or tablet, as sent in the "device" field of queries. */
    enum class DeviceSize(val xmlString: String) {
        PHONE("phone"),
        TABLET("tablet")
    }

    /** The version name cut to its first three numbers, e.g. "10.2.1" for "10.2.1-beta". */
    @JvmStatic
    fun threeNumberAppVersionString(context: Context?): String {
        if (context == null) return ""
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return ""
        val numbers = Regex("\\d+").findAll(versionName).map { it.value }.take(3).toList()
        return numbers.joinToString(".")
    }

    @JvmStatic
    fun getLongVersionCode(context: Context): Long {
        return try {
            PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }
    }

    /** Barcodes are scanned with the camera, so a device needs one. */
    @JvmStatic
    fun canScanBarcodes(context: Context?): Boolean {
        if (context == null) return false
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    /** Tablet from a smallest width of 600dp on. */
    @JvmStatic
    fun getDeviceSizeForContext(context: Context?): DeviceSize {
        val smallestWidthDp = context?.resources?.configuration?.smallestScreenWidthDp ?: 0
        return if (smallestWidthDp >= 600) DeviceSize.TABLET else DeviceSize.PHONE
    }
}
