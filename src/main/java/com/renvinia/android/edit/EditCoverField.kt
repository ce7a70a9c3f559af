/*
 * Cover image editor with gallery, camera and clear buttons, a custom-cover switch and an image
 * preview. Button clicks and a long press on the image are forwarded to an EditCoverFieldListener.
 * The preview is driven from outside through updateCoverImageViewWithPath, which decodes the file
 * at a size suited to the screen or shows a placeholder. clearValue turns the switch off and
 * restores the placeholder.
 */
package com.renvinia.android.edit

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.renvinia.R
import jarjar.org.apache.commons.lang3.StringUtils

class EditCoverField : LinearLayout, Clearable, Validatable {
    /**
     * Views are looked up lazily, so they must not be accessed until init has inflated the layout.
     */
    private val coverImageView: ImageView by lazy { findViewById(R.id.edit_frontcover) }
    private val pickFromGalleryButton by lazy { findViewById<ImageButton>(R.id.edit_cover_pick_from_gallery) }
    private val takePictureButton by lazy { findViewById<ImageButton>(R.id.edit_cover_take_picture) }
    private val clearCoverButton by lazy { findViewById<ImageButton>(R.id.edit_cover_clear_cover) }
    private val customCoverSwitch : SwitchCompat by lazy { findViewById(R.id.edit_custom_cover_switch) }

    /**
     * Only the listener constructor sets this; with the attrs constructors every callback is
     * skipped.
     */
    private var listener : EditCoverFieldListener? = null

    interface EditCoverFieldListener {
        fun onGetImageFromGalleryClicked()
        fun onGetImageFromCameraClicked()
        fun onClearCoverClicked()
        fun onFrontCoverLongPressed()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.edit_cover, this, true)
        pickFromGalleryButton.setOnClickListener {
                listener?.onGetImageFromGalleryClicked()
        }
        takePictureButton.setOnClickListener {
                listener?.onGetImageFromCameraClicked()
        }
        clearCoverButton.setOnClickListener {
            listener?.onClearCoverClicked()
        }
        updateCoverImageViewWithPath(null)
        coverImageView.isLongClickable = true
        coverImageView.setOnLongClickListener {
            listener?.onFrontCoverLongPressed()
            // Returning true consumes the long press.
            true
        }

        // The camera button is hidden on devices that lack the camera feature.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            takePictureButton.visibility = GONE
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, someStyle: Int) : super(context, attrs, someStyle) {
        init()
    }

    constructor(context: Context, listener: EditCoverFieldListener) : super(context) {
        this.listener = listener
        init()
    }

    override fun clearValue() {
        setCustomCoverChecked(false)
        updateCoverImageViewWithPath(null)
    }

    val isCustomCoverChecked: Boolean
        get() = customCoverSwitch.isChecked

    fun setCustomCoverChecked(checked: Boolean) {
        customCoverSwitch.isChecked = checked
    }

    override fun validateValue() {
        // No Validation
    }

    fun updateCoverImageViewWithPath(frontCoverPath: String?) {
        // Both null and an empty path count as no cover, which shows the placeholder and hides the
        // clear button.
        val coverExists = StringUtils.isNotEmpty(frontCoverPath)
        if (coverExists) {
            val options = BitmapFactory.Options()
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT
            options.inTargetDensity = context.resources.displayMetrics.densityDpi
            options.inScaled = true
            // Halve the decode size until the scaled image fits within the screen.
            val bounds = BitmapFactory.Options()
            // This pass reads only the image dimensions, without allocating pixels.
            bounds.inJustDecodeBounds = true
            BitmapFactory.decodeFile(frontCoverPath, bounds)
            val metrics = context.resources.displayMetrics
            val maxSide = maxOf(metrics.widthPixels, metrics.heightPixels).toLong()
            options.inSampleSize = 1
            // Doubles the sample size until the longer side, scaled from 160 dpi to the device
            // density, fits within the longer screen side. Example: a 3000x4000 image on a 480 dpi
            // screen with a 2400 px long side gives 12000, 6000, 3000 and then 1500, so
            // inSampleSize ends at 8. If the bounds pass fails, the dimensions are -1 and the loop
            // does not run.
            while (maxOf(bounds.outWidth, bounds.outHeight).toLong() * options.inTargetDensity /
                (options.inDensity.toLong() * options.inSampleSize) > maxSide) {
                options.inSampleSize *= 2
            }
            coverImageView.setImageBitmap(null)
            // decodeFile returns null for an unreadable file, which leaves the preview empty.
            coverImageView.setImageBitmap(BitmapFactory.decodeFile(frontCoverPath, options))
            clearCoverButton.visibility = VISIBLE
        } else {
            coverImageView.setImageDrawable(resources.getDrawable(R.drawable.cover_placeholder_large))
            clearCoverButton.visibility = GONE
        }
    }
}
