/*
 * Shows a single image in a pop-up dialog, loading it with Picasso from a web URL or, when the
 * string starts with a slash, from a local file. onAttach derives the size limits from 90% of the
 * activity window, onViewCreated binds the views and shows the loading frame, and onResume starts
 * the load, which a flag limits to one attempt per fragment instance. On success the image view is
 * resized to fit the limits and the loading frame is swapped for the image frame; on failure a
 * toast is shown and the dialog dismissed. Tapping the parent layout also dismisses it.
 */
package com.renvinia.android.add

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.fragment.PopUpDialogFragment
import com.renvinia.android.view.MaxWidthFrameLayout
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.io.File

class PicassoWebImagePopUpFragment : PopUpDialogFragment() {

    companion object {
        const val FRAGMENT_TAG: String = "PicassoWebImagePopUpFragment"
    }

    /**
     * Must be set before onResume; a null or empty value makes the dialog show an error toast and
     * dismiss itself.
     */
    var imageUrlString: String? = null

    private lateinit var parentFrameLayout: MaxWidthFrameLayout

    private lateinit var imageView: ImageView
    private lateinit var loadingFrameLayout: FrameLayout
    private lateinit var imageFrameLayout: FrameLayout

    var maxWidth = 0
    var maxHeight = 0

    /**
     * Set before the request starts, so later onResume calls, such as after returning from the
     * background, do not reload; it stays true even after an error.
     */
    var imageStartedLoading = false

    var customDimAmount = 0f

    private fun tryDownloadingImage() {

        if (imageStartedLoading) {
            return
        }

        val localImageUrlString = imageUrlString
        if (localImageUrlString.isNullOrEmpty()) {
            Toast.makeText(context, "Error: empty image url", Toast.LENGTH_LONG).show()
            dismiss()
            return
        }

        imageStartedLoading = true

        var creator: RequestCreator

        // A leading slash marks a local file path
        if (localImageUrlString.startsWith("/")) {

            creator = Picasso.get().load(File(localImageUrlString))

        } else {

            creator = Picasso.get().load(localImageUrlString)

        }

        creator.into(imageView, object : Callback {
            override fun onSuccess() {
                // Runs on the view's queue after Picasso has set the drawable, whose intrinsic
                // size is read here.
                imageView.post {

                    val imageWidth = imageView.drawable.intrinsicWidth
                    val imageHeight = imageView.drawable.intrinsicHeight

                    var width = CLZUtils.convertDpToPixel(imageWidth)
                    var height = CLZUtils.convertDpToPixel(imageHeight)

                    // Scales to fit the width first, then the height, keeping the aspect ratio:
                    // 1200x600 with maxWidth 900 becomes 900x450, and with maxHeight 400 that
                    // becomes 800x400.
                    if (width > maxWidth) {

                        val ratio = width.toDouble() / maxWidth.toDouble()

                        width = maxWidth
                        height = (height.toDouble() / ratio).toInt()

                    }

                    if (height > maxHeight) {

                        val ratio = height.toDouble() / maxHeight.toDouble()

                        height = maxHeight
                        width = (width.toDouble() / ratio).toInt()

                    }

                    imageView.layoutParams = FrameLayout.LayoutParams(width, height)

                    loadingFrameLayout.visibility = View.GONE
                    imageFrameLayout.visibility = View.VISIBLE

                    parentFrameLayout.invalidate()
                }
            }

            override fun onError(e: Exception?) {
                e?.printStackTrace()
                // The toast is posted to the view only if the view still exists, while dismiss
                // runs right away.
                view?.post {
                    Toast.makeText(context, "Error loading image", Toast.LENGTH_LONG).show()
                }
                dismiss()
            }

        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val activity = activity

        if (activity != null) {

            val window = activity.window

            val windowWidth = window.decorView.width
            val windowHeight = window.decorView.height

            // The limits stay 0 when there is no activity at attach time.
            maxWidth = (windowWidth * 0.9).toInt()
            maxHeight = (windowHeight * 0.9).toInt()

        }

    }

    override fun setDialogPosition() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Zero or negative custom values fall back to a 0.4 dim.
        if (customDimAmount > 0){

            dimAmount = customDimAmount

        } else {

            dimAmount = 0.4f
        }

        val contentView = inflater.inflate(R.layout.webimagepopup, container, false)

        return contentView
    }

    override fun onResume() {
        super.onResume()

        tryDownloadingImage()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        parentFrameLayout = view.findViewById(R.id.parentFrameLayout)
        imageView = view.findViewById(R.id.imageView)
        loadingFrameLayout = view.findViewById(R.id.loadingFrameLayout)
        imageFrameLayout = view.findViewById(R.id.imageFrameLayout)

        loadingFrameLayout.visibility = View.VISIBLE
        imageFrameLayout.visibility = View.GONE

        parentFrameLayout.setOnClickListener {
            dismiss()
        }

    }


}
