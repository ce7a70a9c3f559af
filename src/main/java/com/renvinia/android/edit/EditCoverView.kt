/*
 * A vertical LinearLayout that edits one cover image: a preview fills the top, and below it sits a
 * centred row of gallery, camera, clear and crop buttons plus an optional custom-cover label and
 * switch. The buttons and a long press on the preview only forward to the listener, which is
 * expected to supply a result back through coverToSave. loadFromCollectible sets the stored path
 * and preview, and recordInitialValues then fixes the switch baseline that getModifiedFieldNames
 * compares against. coverValues snapshots the state into CoverValues, and setCoverValues restores
 * it. Every view is lateinit and built in init(), so no setter may run before construction
 * finishes.
 */
package com.renvinia.android.edit

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.add.PrefillData
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import jarjar.org.apache.commons.lang3.StringUtils
import java.io.File

/**
 * customCoverSupport hides the switch column and keeps the switch out of getModifiedFieldNames,
 * but the switch still exists and its state is still read into coverValues.
 */
class EditCoverView(context: Context, val customCoverSupport: Boolean): LinearLayout(context) {

  /**
   * Round-trip form of the editor state: coverValues builds one and setCoverValues applies one,
   * with customCover carrying the switch state.
   */
  data class CoverValues(
    val coverToSave: String?,
    val initialCustomCover: Boolean,
    val shouldClearCoverOnSave: Boolean,
    val tempFilePath: String,
    val originalCoverPath: String?,
    val customCover: Boolean
  )

  var listener: EditCoverViewListener? = null

  var initialCustomCover: Boolean = false
  private var originalCoverPath: String? = null
  lateinit var customCoverSwitch: SwitchCompat
  /**
   * Becomes true whenever coverToSave is assigned null or empty, and is reported as "Front Cover
   * Clear" by getModifiedFieldNames.
   */
  var shouldClearCoverOnSave: Boolean = false
  /**
   * Only stored here and passed through CoverValues; nothing in this class reads it otherwise.
   */
  var tempFilePath: String = ""

  private lateinit var coverImageView: ImageView
  private lateinit var customCoverTextView: TextView
  private lateinit var pickFromGalleryButton: AppCompatImageButton
  private lateinit var takePictureButton: AppCompatImageButton
  private lateinit var clearCoverButton: AppCompatImageButton
  private lateinit var cropCoverButton: AppCompatImageButton

  private var _coverToSave: String? = null
  var coverToSave: String?
    get() = _coverToSave
    set(value) {
      // TextUtils.isEmpty treats null and "" alike, so assigning "" turns on
      // shouldClearCoverOnSave, stores null, unchecks the switch and shows the placeholder.
      if (TextUtils.isEmpty(value)) {
        shouldClearCoverOnSave = true
        _coverToSave = null

        customCoverSwitch.isChecked = false
      } else {
        shouldClearCoverOnSave = false
        _coverToSave = value

        customCoverSwitch.isChecked = true
      }

      updateCoverImageViewWithPath(value)
    }

  init {
    init()
  }

  private fun init() {
    coverImageView = ImageView(context)
    coverImageView.isLongClickable
    coverImageView.adjustViewBounds = true
    coverImageView.setOnLongClickListener { onFrontCoverLongPressed(); return@setOnLongClickListener true }

    val typedValue = TypedValue()
    // The resolved resourceId is the borderless ripple background shared by all four buttons
    // below.
    context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true)

    pickFromGalleryButton = AppCompatImageButton(context)
    pickFromGalleryButton.setImageResource(R.drawable.ic_folder_outline_24px)
    val pickFromGalleryPadding = CLZUtils.convertDpToPixel(12)
    pickFromGalleryButton.setPadding(pickFromGalleryPadding, pickFromGalleryPadding, pickFromGalleryPadding, pickFromGalleryPadding)
    ImageViewCompat.setImageTintList(pickFromGalleryButton, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)))
    pickFromGalleryButton.setBackgroundResource(typedValue.resourceId)
    pickFromGalleryButton.setOnClickListener { onGetImageFromGalleryClicked() }

    takePictureButton = AppCompatImageButton(context)
    takePictureButton.setImageResource(R.drawable.ic_camera_outline_24px)
    val takePictureButtonPadding = CLZUtils.convertDpToPixel(12)
    takePictureButton.setPadding(takePictureButtonPadding, takePictureButtonPadding, takePictureButtonPadding, takePictureButtonPadding)
    ImageViewCompat.setImageTintList(takePictureButton, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)))
    takePictureButton.setOnClickListener { onGetImageFromCameraClicked() }
    takePictureButton.setBackgroundResource(typedValue.resourceId)

    clearCoverButton = AppCompatImageButton(context)
    clearCoverButton.setImageResource(R.drawable.ic_clear)
    val clearCoverButtonPadding = CLZUtils.convertDpToPixel(12)
    clearCoverButton.setPadding(clearCoverButtonPadding, clearCoverButtonPadding, clearCoverButtonPadding, clearCoverButtonPadding)
    ImageViewCompat.setImageTintList(clearCoverButton, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)))
    clearCoverButton.setBackgroundResource(typedValue.resourceId)
    clearCoverButton.setOnClickListener { onClearCoverClicked() }

    cropCoverButton = AppCompatImageButton(context)
    cropCoverButton.setImageResource(R.drawable.ic_crop_rotate_24px)
    val cropCoverButtonPadding = CLZUtils.convertDpToPixel(12)
    cropCoverButton.setPadding(cropCoverButtonPadding, cropCoverButtonPadding, cropCoverButtonPadding, cropCoverButtonPadding)
    ImageViewCompat.setImageTintList(cropCoverButton, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)))
    cropCoverButton.setBackgroundResource(typedValue.resourceId)
    cropCoverButton.setOnClickListener { onCropCoverClicked() }

    val textTypedValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.textColorSecondary, textTypedValue, true)

    customCoverTextView = TextView(context)
    customCoverTextView.text = "Custom Image"
    customCoverTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)
    // A theme attribute may resolve to a resource, such as a colour state list, or to a raw colour
    // value, so the code uses the resource when resourceId is set and the raw data otherwise.
    customCoverTextView.setTextColor(if (textTypedValue.resourceId != 0) ContextCompat.getColor(context, textTypedValue.resourceId) else textTypedValue.data)

    customCoverSwitch = SwitchCompat(context)

    orientation = VERTICAL
    // Zero height with weight 1 lets the preview take all the vertical space left after the button
    // row is measured.
    var params: LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f)
    params.setMarginsDp(4, 4)
    coverImageView.layoutParams = params
    this.addView(coverImageView)

    val buttonLinearLayout = LinearLayout(context)
    buttonLinearLayout.orientation = HORIZONTAL

    params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f)
    params.setMarginsDp(4, 4)
    pickFromGalleryButton.layoutParams = params
    buttonLinearLayout.addView(pickFromGalleryButton)

    params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f)
    params.setMarginsDp(4, 4)
    takePictureButton.layoutParams = params
    buttonLinearLayout.addView(takePictureButton)

    params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f)
    params.setMarginsDp(4, 4)
    clearCoverButton.layoutParams = params
    buttonLinearLayout.addView(clearCoverButton)

    params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f)
    params.setMarginsDp(4, 4)
    cropCoverButton.layoutParams = params
    buttonLinearLayout.addView(cropCoverButton)

    // custom cover stuff
    val customCoverLinearLayout = LinearLayout(buttonLinearLayout.context)
    customCoverLinearLayout.orientation = VERTICAL

    params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f)
    customCoverTextView.layoutParams = params
    customCoverLinearLayout.addView(customCoverTextView)

    params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f)
    customCoverSwitch.layoutParams = params
    customCoverLinearLayout.addView(customCoverSwitch)

    params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f)
    params.setMarginsDp(4, 4)
    customCoverLinearLayout.layoutParams = params
    buttonLinearLayout.addView(customCoverLinearLayout)

    // GONE removes the switch column from layout entirely instead of leaving blank space.
    if (customCoverSupport == false) {
      customCoverLinearLayout.visibility = View.GONE
    }

    params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f)
    params.gravity = Gravity.CENTER_HORIZONTAL
    buttonLinearLayout.layoutParams = params
    this.addView(buttonLinearLayout)
  }

  private fun updateCoverImageViewWithPath(path: String?) {
    val shouldShowCover = StringUtils.isNotEmpty(path)

    // The emptiness check short-circuits, so File(path) is never built from a null path.
    if (shouldShowCover && File(path).exists()) {
      // Skipping Picasso's memory cache makes it decode the file again, so an image rewritten at
      // the same path shows its new contents.
      val requestCreator = Picasso.get()
                .load(File(path))
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE) 
      requestCreator.into(coverImageView)

      clearCoverButton.visibility = View.VISIBLE
      cropCoverButton.visibility = View.VISIBLE
      customCoverSwitch.isEnabled = true
    }
    else {
      // A missing or empty path shows the placeholder, hides clear and crop, and unchecks and
      // disables the switch, so no custom cover can be chosen without an image.
      coverImageView.setImageDrawable(resources.getDrawable(R.drawable.cover_placeholder_large))
      clearCoverButton.visibility = View.GONE
      cropCoverButton.visibility = View.GONE
      customCoverSwitch.isChecked = false
      customCoverSwitch.isEnabled = false
    }
  }

  fun applyPrefill(prefillData: PrefillData) {

  }

  /**
   * The order matters: assigning coverToSave = null goes through the setter, which turns
   * shouldClearCoverOnSave on, so the last step turns it off again and leaves a blank form with no
   * pending clear.
   */
  fun clearViews() {
    customCoverSwitch.isChecked = false
    updateCoverImageViewWithPath(null)
    originalCoverPath = null
    coverToSave = null
    shouldClearCoverOnSave = false
  }

  fun configureForAddManually() {
    clearViews()
  }

  /**
   * Each read builds a new snapshot, taking customCover live from the switch.
   */
  val coverValues: CoverValues
    get() = CoverValues(coverToSave,
                        initialCustomCover,
                        shouldClearCoverOnSave,
                        tempFilePath,
                        originalCoverPath,
                        customCoverSwitch.isChecked)

  fun validateInputs() {

  }

  /**
   * Each access returns a new empty list.
   */
  val cantSaveMessages: MutableList<String>
    get() = ArrayList()

  /**
   * Each click handler passes this view to the listener, and does nothing while no listener is
   * set.
   */
  fun onGetImageFromGalleryClicked() {
    listener?.getImageFromGalleryClicked(this)
  }

  fun onGetImageFromCameraClicked() {
    listener?.getImageFromCameraClicked(this)
  }

  fun onClearCoverClicked() {
    listener?.onClearCoverClicked(this)
  }

  fun onCropCoverClicked() {
    listener?.onCropCoverClicked(this)
  }

  fun onFrontCoverLongPressed() {
    listener?.onCoverLongPressed(this)
  }

  /**
   * Example: initialCustomCover false, then a picked image is assigned to coverToSave, which
   * checks the switch; with customCoverSupport on, the result is ["Front Cover", "Custom cover
   * switch"].
   */
  fun getModifiedFieldNames(): List<String> {
    val ret: MutableList<String> = ArrayList()
    if (coverToSave != null && coverToSave!!.isNotEmpty()) {
      ret.add("Front Cover")
    }
    if (shouldClearCoverOnSave) {
        ret.add("Front Cover Clear")
    }
    if (customCoverSupport == true) {
        if (initialCustomCover != customCoverSwitch.isChecked) {
            ret.add("Custom cover switch")
        }
    }
    return ret
  }

  /**
   * Call this after loadFromCollectible, because getModifiedFieldNames measures the switch change
   * from this baseline.
   */
  fun recordInitialValues() {
    initialCustomCover = customCoverSwitch.isChecked
  }

  /**
   * The switch is set first, and the preview refresh may uncheck and disable it again if coverPath
   * is empty or missing; coverToSave and shouldClearCoverOnSave are left untouched.
   */
  fun loadFromCollectible(customCover: Boolean, coverPath: String?) {
    customCoverSwitch.isChecked = customCover;

    originalCoverPath = coverPath
    updateCoverImageViewWithPath(coverPath)
  }

  /**
   * A null argument is ignored. Assigning coverToSave runs the setter, which changes
   * shouldClearCoverOnSave, the switch and the preview, so the following lines overwrite those
   * with the snapshot's values. The preview is then picked in this order: a pending clear, then
   * the new cover, then the original path. If none applies, the preview stays as the setter left
   * it.
   */
  fun setCoverValues(coverValues: CoverValues?) {
    coverValues?.let {
      originalCoverPath = it.originalCoverPath
      coverToSave = it.coverToSave
      initialCustomCover = it.initialCustomCover
      shouldClearCoverOnSave = it.shouldClearCoverOnSave
      tempFilePath = it.tempFilePath
      customCoverSwitch.isChecked = it.customCover

      val cover = it.coverToSave
      val origCover = it.originalCoverPath
      if (shouldClearCoverOnSave) {
        updateCoverImageViewWithPath(null)
      } else if (cover.isNotNullOrBlank()) {
        updateCoverImageViewWithPath(cover)
      } else if (origCover.isNotNullOrBlank()) {
        updateCoverImageViewWithPath(origCover)
      }
    }
  }

  companion object {
    const val REQUEST_CODE_PICK_PHOTO = 234

    const val FRAGMENT_TAG_SAVE_TO_GALLERY = "FRAGMENT_TAG_SAVE_TO_GALLERY"
  }
}
