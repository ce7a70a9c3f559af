/*
 * Adds an optional camera start icon to a text field and forwards taps on it to a listener, while
 * leaving value handling to the base field apart from clearing and trimming.
 */
package com.renvinia.android.edit

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.renvinia.R
import com.renvinia.android.util.ContextUtils

open class EditBarcodeField : EditTextField, Clearable, Validatable {

    public interface Listener {
        fun barcodeButtonClicked()
    }

    var listener: Listener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        R.attr.materialTextViewStyleOutlinedBox
    ) {
        init()
    }

    public constructor(context: Context, fieldName: String) : super(context, fieldName) {
        init()
    }

    private fun init() {
        // Without barcode scanning support no icon or click handler is installed, so listener is
        // never called.
        if (ContextUtils.canScanBarcodes(context)) {
            startIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_camera24)
            setStartIconTintList(ColorStateList.valueOf(resources.getColor(R.color.colorPrimary)))
            setStartIconOnClickListener {
                // The listener is read at tap time, so one assigned after construction still
                // works; with none set, the tap does nothing.
                val listener = listener ?: return@setStartIconOnClickListener
                listener.barcodeButtonClicked()
            }
        }
    }

    override fun clearValue() {
        value = ""
    }

    override var value: String?
        get() = super.value
        set(value) {
            super.value = value
        }

    override fun validateValue() {
        // Trims surrounding whitespace; a null value stays null.
        value = value?.trim()
    }
}
