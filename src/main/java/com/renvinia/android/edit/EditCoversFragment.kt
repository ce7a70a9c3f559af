/*
 * Lets the user edit an item's front and back cover images through two EditCoverView instances,
 * only one of which sits in a frame at a time, chosen by a two-button segmented toggle. The view
 * in the frame is tracked as currentCoverView, and every camera, gallery, crop, clear and
 * save-to-gallery action works on it. Camera, gallery and crop results are written into that
 * view's own tempFilePath, and coverToSave is then set to that path. Callers read the pending
 * state back through frontCoverPathToSave, backCoverPathToSave, the shouldClear methods and the
 * hasCustom properties. onCreate must run before onCreateView, because it sets the view model and
 * the image picker launcher that the rest of the code uses.
 */
package com.renvinia.android.edit

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.add.PrefillData
import com.renvinia.android.entity.Collectible
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.util.CLZSnackBar
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.SaveImage
import com.renvinia.android.util.addButtonWithText
import com.renvinia.android.util.setSelectedIndex
import com.yalantis.ucrop.UCrop

import info.hoang8f.android.segmented.SegmentedGroup

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils

abstract class EditCoversFragment : EditBaseFragmentMaterial() {
    /**
     * Fetched in onCreate from the activity's ViewModelProvider, so the chosen side survives view
     * recreation and is shared with any other instance of this fragment in the same activity.
     */
    private lateinit var viewModel: MyViewModel
    private val filePathHelper = CLZApplication.instance.filePathHelper
    private val appConstants = CLZApplication.instance.appConstants

    /**
     * Holds only which side is shown; it defaults to true, so a fresh activity opens on the front
     * cover.
     */
    class MyViewModel : ViewModel() {
        var frontVisible = true
    }

    /**
     * Supplies the stored image paths and custom flags. When it is null, loadData() passes false
     * and null paths, and saveImageToGallery finds an empty path and reports failure.
     */
    var datasource: EditCoversFragmentDatasource? = null

    private lateinit var frontBackCoverSegmentedGroup: SegmentedGroup
    private lateinit var frontRadioButton: RadioButton
    private lateinit var backRadioButton: RadioButton

    private lateinit var coverContentFrameLayout: FrameLayout

    protected lateinit var frontCoverView: EditCoverView
    protected lateinit var backCoverView: EditCoverView

    /**
     * Set in onCreateView and swapped by the segmented toggle listener; it is the target of every
     * camera, gallery and crop result. Because it is lateinit, reading it before onCreateView
     * throws.
     */
    private lateinit var currentCoverView: EditCoverView

    /**
     * Registered in onCreate, because AndroidX only allows registerForActivityResult before the
     * fragment reaches STARTED; the result is handled by the callback given there.
     */
    private lateinit var pickImageLauncher: ActivityResultLauncher<String>

    /**
     * The two names label the toggle buttons and fill the clear-cover dialog text; the toggle
     * support flag is passed to both cover views and also gates the switch checks in
     * modifiedFieldNames.
     */
    abstract fun getFrontCoverName(): String
    abstract fun getBackCoverName(): String
    abstract fun getCustomCoverToggleSupport(): Boolean

    /**
     * Shared by both cover views; each callback receives the view that fired it.
     */
    private val coverViewListener = object :EditCoverViewListener {
        override fun onCoverLongPressed(editCoverView: EditCoverView) {
            // A Yes answer goes to saveToGalleryListener, which saves the side tracked by
            // currentCoverView.
            val dialog = ThreeButtonDialogFragment.newInstance("Save to gallery",
                    "Do you want to save this image to gallery?",
                    "Yes",
                    null,
                    "No",
                    saveToGalleryListener)
            dialog.show(childFragmentManager, "FRAGMENT_TAG_SAVE_TO_GALLERY")
        }

        override fun onClearCoverClicked(editCoverView: EditCoverView) {
            // For a name such as "Front", the dialog reads "Do you want to remove the current
            // front cover?".
            var whichSide = ""
            if (editCoverView == frontCoverView) {
                whichSide = getFrontCoverName().lowercase(Locale.ROOT)
            } else if (editCoverView == backCoverView) {
                whichSide = getBackCoverName().lowercase(Locale.ROOT)
            }

            // A Yes answer goes to clearCoverListener, which drops the pending image of
            // currentCoverView.
            ThreeButtonDialogFragment.newInstance("Clear Cover", "Do you want to remove the current $whichSide cover?",
                    "Yes", null, "No", clearCoverListener).show(childFragmentManager)
        }

        override fun getImageFromGalleryClicked(editCoverView: EditCoverView) {
            getImageFromGallery()
        }

        override fun getImageFromCameraClicked(editCoverView: EditCoverView) {
            val cameraOK = checkCameraPermission()
            if (cameraOK) {
                getImageFromCamera()
            }
        }

        override fun onCropCoverClicked(editCoverView: EditCoverView) {
            // Stored original path for the pressed side; it is null when the view matches neither
            // side or when datasource is null.
            val coverToCrop = if (editCoverView == frontCoverView) {
                datasource?.frontCoverImagePath
            } else if (editCoverView == backCoverView) {
                datasource?.backCoverImagePath
            } else {
                null
            }

            // Start UCrop
            val activity = activity
            if (activity == null) {
                ThreeButtonDialogFragment.newInstance("Error", "Activity not found").show(childFragmentManager)
                return
            }

            // A pending new image takes precedence over the stored one, so a second crop starts
            // from the result of the first crop, or from a freshly picked photo.
            val pathToUse = currentCoverView.coverToSave ?: coverToCrop
            if (pathToUse == null) {
                ThreeButtonDialogFragment.newInstance("Error", "Image not found").show(childFragmentManager)
                return
            }

            val sourceUri = Uri.fromFile(File(pathToUse))

            // UCrop always writes to the same temporary crop path; onActivityResult later copies
            // that file into the current view's own temp path.
            val destinationUri = Uri.fromFile(File(filePathHelper.tempCropFilePath))

            val options = UCrop.Options()
            options.setFreeStyleCropEnabled(true)
            options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.white))
            options.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
            options.setStatusBarLight(false)
            options.setActiveControlsWidgetColor(ContextCompat.getColor(activity, R.color.colorPrimary))
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            options.setCompressionQuality(90)

            val bitmapOptions = BitmapFactory.Options()
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
            // loading pixels. The initial crop ratio therefore matches the image's own, so a
            // 1200x1800 image opens at 2:3; free-style cropping still lets the user change it.
            bitmapOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(pathToUse, bitmapOptions)
            val aspectHeight = bitmapOptions.outHeight
            val aspectWidth = bitmapOptions.outWidth

            // Passing the fragment routes the result to this fragment's onActivityResult with
            // UCrop.REQUEST_CROP.
            UCrop.of(sourceUri, destinationUri)
                    .withOptions(options)
                    .withAspectRatio(aspectWidth.toFloat(), aspectHeight.toFloat())
                    .start(activity, this@EditCoversFragment)
        }
    }

    /**
     * The camera app writes the full image straight into currentCoverView.tempFilePath through a
     * FileProvider content URI. The authority is the package name plus ".provider", and
     * FileProvider throws if that authority or path is not configured. Request code 234 is matched
     * in onActivityResult. The method does nothing when the fragment is detached.
     */
    fun getImageFromCamera() {
        val activity = activity ?: return
        val context = context ?: return

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        val authority = context.getPackageName() + ".provider"
        val uri = FileProvider.getUriForFile(activity, authority, File(currentCoverView.tempFilePath))

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

        startActivityForResult(takePictureIntent, 234)
    }

    /**
     * Opens the system content picker for any image type; the chosen URI arrives in the callback
     * registered in onCreate.
     */
    fun getImageFromGallery() {
        pickImageLauncher.launch("image/*")
    }

    /**
     * Returns true only when the camera permission is already granted. Otherwise it requests the
     * permission, first showing the rationale dialog when needed, and returns false. After a grant, the
     * camera is started from onRequestPermissionsResult.
     */
    fun checkCameraPermission(): Boolean {
        // When the fragment is detached it returns false and requests nothing.
        val activity = activity ?: return false

        // Check for permissions
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.CAMERA)) {

                // The explanation dialog is shown and the request is issued straight away, so both
                // appear together; the answer arrives in onRequestPermissionsResult under
                // CAMERA_REQUEST_CODE.
                ThreeButtonDialogFragment.newInstance("Permissions needed",
                        "Camera permission needed to take a picture for the cover.").show(childFragmentManager)
                requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
            }

            return false
        } else {
            return true
        }
    }

    /**
     * Builds the toggle, the frame and both cover views each time the view is created, and then
     * returns the root view produced by the base class.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()

        val layoutInflater = LayoutInflater.from(context)

        // Inflated with no parent, so its layout params are set later by getViewHierarchyForPhone
        // or getViewHierarchyForTablet.
        frontBackCoverSegmentedGroup = layoutInflater.inflate(R.layout.segmentedgroup_standard, null) as SegmentedGroup

        // Front is added first and back second, so index 0 is front and index 1 is back, matching
        // the setSelectedIndex calls below.
        frontRadioButton = frontBackCoverSegmentedGroup.addButtonWithText(getFrontCoverName())
        backRadioButton = frontBackCoverSegmentedGroup.addButtonWithText(getBackCoverName())

        frontBackCoverSegmentedGroup.updateBackground()

        coverContentFrameLayout = FrameLayout(context)

        frontCoverView = EditCoverView(context, getCustomCoverToggleSupport())
        // Each side gets a separate temp path, so a photo taken for one side never overwrites the
        // other's. A new path is drawn on every view creation.
        frontCoverView.tempFilePath = filePathHelper.newUniqueTempFilePath
        frontCoverView.listener = coverViewListener

        backCoverView = EditCoverView(context, getCustomCoverToggleSupport())
        backCoverView.tempFilePath = filePathHelper.newUniqueTempFilePath
        backCoverView.listener = coverViewListener

        // Restores the side from the view model, so after a rotation the same side reappears in
        // the frame.
        if (viewModel.frontVisible) {
            frontBackCoverSegmentedGroup.setSelectedIndex(0)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f)
            coverContentFrameLayout.addView(frontCoverView)

            currentCoverView = frontCoverView
        } else {
            frontBackCoverSegmentedGroup.setSelectedIndex(1)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f)
            coverContentFrameLayout.addView(backCoverView)

            currentCoverView = backCoverView
        }

        // The listener is attached only after the initial selection, so setting that selection
        // does not trigger a remove and re-add. Removing the old view first keeps the frame at a
        // single child.
        frontBackCoverSegmentedGroup.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
            coverContentFrameLayout.removeView(currentCoverView)

            val button = frontBackCoverSegmentedGroup.findViewById<View>(checkedId)
            if (button === frontRadioButton) {
                viewModel.frontVisible = true
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f)
                coverContentFrameLayout.addView(frontCoverView)

                currentCoverView = frontCoverView
            } else if (button === backRadioButton) {
                viewModel.frontVisible = false
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f)
                coverContentFrameLayout.addView(backCoverView)

                currentCoverView = backCoverView
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Left empty, because the only state kept across recreation is frontVisible, and the toggle
     * listener writes it directly.
     */
    override fun loadValuesFromViewModel() {

    }

    override fun saveCurrentValuesToViewModel() {

    }

    /**
     * Resets both sides, not just the visible one.
     */
    override fun clearViews() {
        frontCoverView.clearViews()
        backCoverView.clearViews()
    }

    /**
     * The front side loads frontCoverLargePath and the back side loads backCoverPath, each with
     * its own custom-cover flag.
     */
    override fun loadFromCollectible(collectible: Collectible) {
        frontCoverView.loadFromCollectible(collectible.hasCustomCover(), collectible.frontCoverLargePath)
        backCoverView.loadFromCollectible(collectible.hasCustomBackCover(), collectible.backCoverPath)
    }

    /**
     * Same as loadFromCollectible but reads from datasource; a null datasource gives false flags
     * and null paths for both sides.
     */
    fun loadData() {
        frontCoverView.loadFromCollectible(datasource?.hasCustomFrontCover ?: false, datasource?.frontCoverImagePath)
        backCoverView.loadFromCollectible(datasource?.hasCustomBackCover ?: false, datasource?.backCoverImagePath)
    }

    /**
     * Lets the caller pass paths and flags directly, bypassing datasource.
     */
    fun loadData(frontCoverImagePath : String?, hasCustomFrontCover : Boolean, backCoverImagePath : String?, hasCustomBackCover : Boolean) {
        frontCoverView.loadFromCollectible(hasCustomFrontCover, frontCoverImagePath)
        backCoverView.loadFromCollectible(hasCustomBackCover, backCoverImagePath)
    }

    /**
     * Writes nothing; pending changes are exposed through the path getters, the shouldClear
     * methods and the hasCustom properties instead.
     */
    override fun saveToCollectible(collectible: Collectible) {

    }

    override fun validateInputs() {
    }

    /**
     * Each branch checks the current permission state with checkSelfPermission rather than reading
     * grantResults.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String?>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val activity = activity ?: return

        when (requestCode) {
            // Completes the flow started in checkCameraPermission: on a grant the camera opens,
            // otherwise an explanation dialog is shown.
            CAMERA_REQUEST_CODE -> {
                val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                if (!granted) {
                    ThreeButtonDialogFragment.newInstance("Permissions needed",
                            "Camera permission needed to take a picture for the cover.").show(childFragmentManager)
                    return
                }
                getImageFromCamera()
            }
            // From API 33 on, gallery reading is governed by READ_MEDIA_IMAGES; older versions
            // check READ_EXTERNAL_STORAGE. On a grant, the picker is reopened.
            GALLERY_REQUEST_CODE -> {
                val newImageFound : Boolean
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    newImageFound = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    if (newImageFound) {
                        getImageFromGallery()
                    } else {
                        ThreeButtonDialogFragment.newInstance("Permissions needed",
                                "Permission needed to read image from the gallery.").show(childFragmentManager)
                    }
                } else {
                    newImageFound = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    if (newImageFound) {
                        getImageFromGallery()
                    } else {
                        ThreeButtonDialogFragment.newInstance("Permissions needed",
                                "Permission needed to read image from the gallery.").show(childFragmentManager)
                    }
                }

            }
            // Completes the pre-Q save flow started by saveToGalleryListener.
            REQUEST_CODE_SAVE_TO_GALLERY_BEOFORE_API29 -> {
                val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                if (!granted) {
                    ThreeButtonDialogFragment.newInstance("Permissions needed",
                            "Permission needed to save the cover to the gallery.").show(childFragmentManager)
                    return
                }
                saveImageToGallery()
            }
            else -> {
            }
        }
    }

    /**
     * From Android Q on, saving goes through MediaStore and needs no storage permission; older
     * versions need WRITE_EXTERNAL_STORAGE first. The !! throws if the dialog answer arrives after
     * the fragment has detached.
     */
    private val saveToGalleryListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveImageToGallery()
            } else {
                val activity = activity!!
                val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                if (granted) {
                    saveImageToGallery()
                } else {
                    // This is true when the user denied the permission before; the explanation
                    // dialog and the request are then shown together.
                    val permissionNeeded = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                    if (permissionNeeded) {
                        val tbDialog = ThreeButtonDialogFragment.newInstance(
                                "Permissions needed",
                                "${appConstants.getAppPrettyName()} needs permission for accessing the gallery.")
                        tbDialog.show(childFragmentManager)
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_SAVE_TO_GALLERY_BEOFORE_API29)
                    } else {
                        // Request permission to write the cover to the gallery
                        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        requestPermissions(permissions, REQUEST_CODE_SAVE_TO_GALLERY_BEOFORE_API29)
                    }
                }
            }
        }
    }

    /**
     * Yes discards the pending new image of the visible side only; No leaves everything unchanged.
     */
    private val clearCoverListener = object : ThreeButtonDialogFragment.OnYesNoClickListener() {
        override fun onYesClicked(fragment: ThreeButtonDialogFragment) {
            currentCoverView.coverToSave = null
        }
        override fun onNoClicked(fragment: ThreeButtonDialogFragment) {

        }
    }

    /**
     * Copies the stored original image for the visible side, taken from datasource rather than
     * from the pending coverToSave, into the device gallery. It then shows a snackbar with the
     * outcome. An empty path skips the copy and reports failure.
     */
    private fun saveImageToGallery() {
        val sourceFilePath = if (currentCoverView == frontCoverView) {
            datasource?.frontCoverImagePath ?: ""
        } else if (currentCoverView == backCoverView) {
            datasource?.backCoverImagePath ?: ""
        } else {
            ""
        }

        var imageSaved = false

        if (sourceFilePath.isNotEmpty()) {
            val sourceFile = File(sourceFilePath)

            // Before Q, the file is copied into the public Pictures folder under its own name, and
            // FileUtils.copyFile overwrites any existing file with that name. The media scan runs
            // even when the copy failed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                picturesDirectory.mkdirs()

                val destFile = File(picturesDirectory, sourceFile.name)

                try {
                    FileUtils.copyFile(sourceFile, destFile)
                    imageSaved = true
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // This call makes sure you will see the new picture immediately
                MediaScannerConnection.scanFile(
                        context, arrayOf(destFile.absolutePath),
                        arrayOf("image/jpeg")
                ) { _, _ -> }
            } else {
                // From Q on, a MediaStore row is inserted under Pictures/<app pretty name>. It is
                // named "Image_" plus the current time in milliseconds plus ".jpg", so repeated
                // saves get distinct names.
                val resolver = requireActivity().contentResolver

                val displayName = "Image_" + System.currentTimeMillis() + ".jpg"
                val mimeType = "image/jpeg"

                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                val relativePath = Environment.DIRECTORY_PICTURES + File.separator + appConstants.getAppPrettyName()
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)

                // A null URI means the row was not created; nothing is written and imageSaved
                // stays false.
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

                if (uri != null) {
                    var source: InputStream? = null
                    var target: OutputStream? = null
                    try {
                        source = FileInputStream(sourceFile)
                        target = resolver.openOutputStream(uri)
                        IOUtils.copy(source, target)
                        imageSaved = true
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        IOUtils.closeQuietly(source)
                        IOUtils.closeQuietly(target)
                    }
                    // Removes the inserted row when the copy failed, so the gallery keeps no empty
                    // entry.
                    if (!imageSaved) {
                        resolver.delete(uri, null, null)
                    }
                }
            }

        }

        // Show a snackbar to indicate whether the cover was saved
        CLZSnackBar.showSnackBar(activity, if (imageSaved) "Cover saved to gallery" else "Could not save cover to gallery", 0)
    }

    /**
     * Handles two results: the camera intent (request code 234) and UCrop. Gallery picks come
     * through the launcher callback instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 234) { // Camera intent
            // The camera app has already written the photo into tempFilePath. SaveImage.setImage
            // then rewrites that same file with the arguments 600 and 1000 before it becomes the
            // pending cover. A cancelled capture leaves coverToSave unchanged.
            if (requestCode == 234 && resultCode == Activity.RESULT_OK) {
                val imageToSaveFile = File(currentCoverView.tempFilePath)
                SaveImage.setImage(imageToSaveFile, currentCoverView.tempFilePath, 600, 1000)
                currentCoverView.coverToSave = currentCoverView.tempFilePath
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) { // Crop intent
            if (data == null) {
                ThreeButtonDialogFragment.newInstance("Error", "No image data found").show(childFragmentManager)
                return
            }
            val resultUri = UCrop.getOutput(data)

            if (resultUri == null) {
                ThreeButtonDialogFragment.newInstance("Error", "Result URI not found").show(childFragmentManager)
                return
            }

            val outputImageFile = File(resultUri.path)
            // Copies the shared crop output into the current view's own temp path, so the next
            // crop for either side can reuse the crop path. An IOException from the copy is not
            // caught here.
            FileUtils.copyFile(outputImageFile, File(currentCoverView.tempFilePath))

            currentCoverView.coverToSave = currentCoverView.tempFilePath
        }
    }

    /**
     * Null means no new image is pending for that side; a non-empty value is the temp file to
     * save.
     */
    val frontCoverPathToSave: String?
        get() = frontCoverView.coverToSave

    val backCoverPathToSave: String?
        get() = backCoverView.coverToSave

    /**
     * Read from each cover view's own flag, which this fragment never sets.
     */
    fun shouldClearFrontCover(): Boolean {
        return frontCoverView.shouldClearCoverOnSave
    }

    fun shouldClearBackCover(): Boolean {
        return backCoverView.shouldClearCoverOnSave
    }

    /**
     * Reflects the current state of each view's custom-cover switch, whether or not that switch is
     * shown.
     */
    val hasCustomFrontCover: Boolean
        get() = frontCoverView.customCoverSwitch.isChecked

    val hasCustomBackCover: Boolean
        get() = backCoverView.customCoverSwitch.isChecked

    /**
     * Always empty, so this fragment never blocks a save.
     */
    override val cantSaveMessages: List<String> get() {
        return listOf()
    }

    /**
     * Must complete before onCreateView, which reads viewModel and whose listeners use
     * pickImageLauncher.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity: FragmentActivity = requireActivity()
        viewModel = ViewModelProvider(activity).get(MyViewModel::class.java)

        // The callback writes into whichever side is current when the result arrives. A null URI,
        // from backing out of the picker, changes nothing. The old temp file is deleted and the
        // stream copied with use, which closes both streams. The file then goes through the same
        // SaveImage.setImage step as a camera photo.
        pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            val context = context ?: return@registerForActivityResult

            if (uri == null) return@registerForActivityResult

            val destinationFile = File(currentCoverView.tempFilePath)
            FileUtils.deleteQuietly(destinationFile)

            BufferedInputStream(context.contentResolver.openInputStream(uri)).use { input ->
                BufferedOutputStream(FileOutputStream(destinationFile, false)).use { output ->
                    input.copyTo(output)
                }
            }

            val imageToSaveFile = File(currentCoverView.tempFilePath)
            SaveImage.setImage(imageToSaveFile, currentCoverView.tempFilePath, 600, 1000)
            currentCoverView.coverToSave = currentCoverView.tempFilePath
        }
    }

    /**
     * Snapshots both views, including initialCustomCover, which modifiedFieldNames compares
     * against later.
     */
    override fun recordInitialValues() {
        frontCoverView.recordInitialValues()
        backCoverView.recordInitialValues()
    }

    /**
     * For example, with toggle support on, a new front image plus a flipped back switch yields
     * ["Front Cover", "Back custom cover switch"]. When toggle support is off, the switch checks
     * are skipped entirely.
     */
    override val modifiedFieldNames: List<String> get() {
        val modifiedFieldNames = mutableListOf<String>()

        if (frontCoverView.coverToSave.isNullOrEmpty() == false) {
            modifiedFieldNames.add("Front Cover")
        }

        if (frontCoverView.shouldClearCoverOnSave) {
            modifiedFieldNames.add("Front Cover Clear")
        }

        if (getCustomCoverToggleSupport() && frontCoverView.initialCustomCover != frontCoverView.customCoverSwitch.isChecked) {
            modifiedFieldNames.add("Front custom cover switch")
        }

        if (backCoverView.coverToSave.isNullOrEmpty() == false) {
            modifiedFieldNames.add("Back Cover")
        }

        if (backCoverView.shouldClearCoverOnSave) {
            modifiedFieldNames.add("Back Cover Clear")
        }

        if (getCustomCoverToggleSupport() && backCoverView.initialCustomCover != backCoverView.customCoverSwitch.isChecked) {
            modifiedFieldNames.add("Back custom cover switch")
        }

        return modifiedFieldNames
    }

    /**
     * Places the toggle centred at the top, with a top margin argument of 8. The frame gets height
     * 0 and weight 1, so it fills all remaining height.
     */
    override fun getViewHierarchyForPhone(context: Context): View {
        val mainLayout = LinearLayout(context)
        mainLayout.orientation = LinearLayout.VERTICAL
        var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f)
        params.gravity = Gravity.CENTER_HORIZONTAL

        params.setMarginsDp(0, 8, 0, 0)

        frontBackCoverSegmentedGroup.layoutParams = params
        mainLayout.addView(frontBackCoverSegmentedGroup)

        params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f)

        coverContentFrameLayout.layoutParams = params
        mainLayout.addView(coverContentFrameLayout)

        return mainLayout
    }

    /**
     * An Android view that still has a parent cannot be added to another one, so both reused views
     * are detached before a new hierarchy is built.
     */
    override fun removeEditViewsFromParent() {
        frontBackCoverSegmentedGroup.removeFromParent()
        coverContentFrameLayout.removeFromParent()
    }

    /**
     * Starts both sides empty for manual entry.
     */
    override fun configureForAddManually() {
        frontCoverView.clearViews()
        backCoverView.clearViews()
    }

    /**
     * Builds the same arrangement as the phone layout.
     */
    override fun getViewHierarchyForTablet(context: Context): View {
        val mainLayout = LinearLayout(context)
        mainLayout.orientation = LinearLayout.VERTICAL
        var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.setMarginsDp(0, 8, 0, 0)

        frontBackCoverSegmentedGroup.layoutParams = params
        mainLayout.addView(frontBackCoverSegmentedGroup)

        params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f)
        coverContentFrameLayout.layoutParams = params
        mainLayout.addView(coverContentFrameLayout)

        return mainLayout
    }

    /**
     * Both sides receive the same prefill data; each view decides what it uses.
     */
    override fun applyPrefill(inPrefillData: PrefillData) {
        frontCoverView.applyPrefill(inPrefillData)
        backCoverView.applyPrefill(inPrefillData)
    }

    /**
     * Permission request codes are kept distinct so onRequestPermissionsResult can route them. The
     * camera intent uses 234 and the crop uses UCrop.REQUEST_CROP, both handled in
     * onActivityResult.
     */
    companion object {
        private const val CAMERA_REQUEST_CODE = 274
        private const val GALLERY_REQUEST_CODE = 355
        private const val REQUEST_CODE_SAVE_TO_GALLERY_BEOFORE_API29 = 463
    }
}
