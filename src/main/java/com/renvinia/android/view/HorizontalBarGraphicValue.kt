/*
 * Holds one bar's numeric value, its display text and its title, and is Parcelable so it can
 * travel in a Parcel. writeToParcel and createFromParcel must keep the same field order: value,
 * then valueDisplay, then title.
 */
package com.renvinia.android.view

import android.os.Parcel
import android.os.Parcelable

data class HorizontalBarGraphicValue(
        val value: Int,
        val valueDisplay: String,
        val title: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(value)
        dest.writeString(valueDisplay)
        dest.writeString(title)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HorizontalBarGraphicValue> = object : Parcelable.Creator<HorizontalBarGraphicValue> {
            override fun createFromParcel(source: Parcel): HorizontalBarGraphicValue {
                // Reads the fields in the order they were written. !! throws NullPointerException
                // if either string comes back null.
                return HorizontalBarGraphicValue(source.readInt(), source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<HorizontalBarGraphicValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
