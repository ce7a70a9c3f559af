/*
 * Runs a camera preview in a TextureView and streams YUV frames from the first listed camera to
 * decoders supplied by a subclass. In onViewCreated the fragment installs a
 * SurfaceTextureListener, and once the texture exists it picks a preview size and wraps the
 * texture in a Surface. startScanning records that scanning is wanted. initializeCamera is then
 * posted as soon as both the Surface and the CAMERA permission are present, either from
 * startScanning or from the texture callback, whichever happens last. initializeCamera opens the
 * device, sizes an ImageReader, creates the capture session and starts a repeating request that
 * feeds both surfaces. The shared fields camera, cameraIsOpen, isInitializingCamera,
 * previewStreamSize and outputFrameSize tie these steps together, and stopScanning or onStop close
 * the device again.
 */
package com.renvinia.android.camera2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCaptureSession.CaptureCallback
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.Image
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renvinia.R
import java.io.Closeable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Subclasses must implement getDecoders, and they can steer size selection through targetSizes and
 * targetPixels before the camera is initialized; the layout must contain R.id.rootFrameLayout and
 * R.id.view_finder.
 */
abstract class CameraFragment : Fragment() {

    /**
     * Builds the matrix that maps the camera buffer onto the TextureView for the current display
     * rotation and applies it to the view. It does nothing until previewStreamSize is chosen and
     * the view is attached to a display.
     */
    private fun configureTransform(autoFitSurfaceView: TextureView, newWidth: Float, newHeight: Float) {
        val previewStreamSize = previewStreamSize ?: return
        val display = autoFitSurfaceView.display ?: return
        val rotation = display.rotation
        val matrix = Matrix()

        // Compute the center of the view finder
        val centerX: Float
        val centerY: Float
        val bufferRect = RectF(0f, 0f, newWidth, newHeight)
        // Width and height are swapped here, so the stream rectangle is compared in upright
        // (portrait) orientation against the view's rectangle.
        val previewRect = RectF(0f, 0f, previewStreamSize.height.toFloat(), previewStreamSize.width.toFloat())
        centerX = bufferRect.centerX()
        centerY = bufferRect.centerY()
        val bufferAspectRatio = newWidth / newHeight
        val previewAspectRatio = previewRect.width() / previewRect.height()
        // With a 1080x1920 view and a 1920x1080 stream, both aspect ratios are 0.5625, so the else
        // branch gives scale = min(1920/1920, 1080/1080) = 1. A view wider than the stream's
        // upright ratio takes the larger factor so the buffer covers the whole view.
        if (Surface.ROTATION_0 == rotation) {
            previewRect.offset(centerX - previewRect.centerX(), centerY - previewRect.centerY())
            matrix.setRectToRect(bufferRect, previewRect, Matrix.ScaleToFit.FILL)
            val scale: Float
            if (bufferAspectRatio > previewAspectRatio) {
                scale = Math.max(
                    newHeight / previewStreamSize.width,
                    newWidth / previewStreamSize.height
                )
            } else {
                scale = Math.min(
                    newHeight / previewStreamSize.width,
                    newWidth / previewStreamSize.height
                )
            }
            matrix.postScale(scale, scale, centerX, centerY)
        } else if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            previewRect.offset(centerX - previewRect.centerX(), centerY - previewRect.centerY())
            matrix.setRectToRect(bufferRect, previewRect, Matrix.ScaleToFit.FILL)
            val scale = newWidth / previewStreamSize.width
            matrix.postScale(scale, scale, centerX, centerY)
            // The rotation constants are 1 for ROTATION_90 and 3 for ROTATION_270, so this rotates
            // by -90 and +90 degrees respectively.
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            previewRect.offset(centerX - previewRect.centerX(), centerY - previewRect.centerY())
            matrix.setRectToRect(bufferRect, previewRect, Matrix.ScaleToFit.FILL)
            // Upside-down portrait reuses the covering (max) scale and then turns the image half a
            // turn around the view centre.
            val scale = Math.max(newHeight / previewStreamSize.width, newWidth / previewStreamSize.height)
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate(180f, centerX, centerY)
        }
        // Kept for subclasses; any rotation value outside the four branches leaves an identity
        // matrix here.
        previewToSurfaceViewMatrix = matrix
        autoFitSurfaceView.setTransform(matrix)
    }
    /**
     * The last transform applied to the TextureView, replaced on each configureTransform call.
     */
    protected var previewToSurfaceViewMatrix = Matrix()
    /**
     * Created once per SurfaceTexture in onSurfaceTextureAvailable and released and cleared when
     * the texture is destroyed; initializeCamera stops early while it is null.
     */
    protected var autoFitSurfaceViewSurface: Surface? = null
    protected lateinit var autoFitSurfaceView: TextureView
    protected var previewStreamSize: Size? = null
    protected var outputFrameSize: Size? = null
    /**
     * Set by startScanning and cleared by stopScanning; lets the texture-available path start the
     * camera when scanning was requested before the surface existed.
     */
    private var shouldInitialize = false
    /**
     * Keeps the two start paths from posting initializeCamera twice; it is set before posting and
     * cleared when the launched job completes for any reason.
     */
    private var isInitializingCamera = false

    protected lateinit var rootFrameLayout: FrameLayout
    /**
     * Recomputes the preview transform when the fragment's root view moves or resizes; passes with
     * identical bounds are ignored.
     */
    private val onLayoutChangeListener: OnLayoutChangeListener = OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val unchanged = (left == oldLeft &&
                top == oldTop &&
                right == oldRight &&
                bottom == oldBottom)

        if (unchanged) {
            return@OnLayoutChangeListener
        }

        updateSurfaceViewSize()
    }

    /**
     * Incremented on the ImageReader thread for every available-image callback; its parity picks
     * the order in which decoders are tried.
     */
    private var frameCounter = 0

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Decoders are fetched before the camera can deliver any frame, so the image listener
        // never sees a list from an earlier view.
        attachDecoders()
        rootFrameLayout = view.findViewById(R.id.rootFrameLayout)
        autoFitSurfaceView = view.findViewById(R.id.view_finder)
        view.addOnLayoutChangeListener(onLayoutChangeListener)

        // Chooses the preview stream size, sizes the texture's buffers and triggers the deferred
        // camera start once a drawable surface exists.
        autoFitSurfaceView.surfaceTextureListener = object : TextureView.SurfaceTextureListener{

            // Lets only the first frame after each new texture trigger a transform update.
            private var didInitialUpdate = false

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                val cameraManager = cameraManager
                // Without a usable camera, no size is chosen and no Surface is created, so the
                // camera is never started.
                val cameraId = preferredCameraId ?: return
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)

                val map = characteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]!!

                // Pick the preview size matching one of the target sizes
                val sizes = map.getOutputSizes(SurfaceTexture::class.java)
                for (size in targetSizes ?: emptyList()) {
                    previewStreamSize = sizes.firstOrNull { size.width == it.width && size.height == it.height }
                    if (previewStreamSize != null) {
                        break
                    }
                }
                if (previewStreamSize == null) {
                    // Falls back to the first SurfaceTexture size the camera reports when
                    // targetSizes is null, empty or has no supported entry.
                    previewStreamSize = map.getOutputSizes(SurfaceTexture::class.java)[0]
                }
                // Makes the texture's buffers exactly the stream size, which is what
                // configureTransform assumes when scaling.
                surface.setDefaultBufferSize(previewStreamSize!!.width, previewStreamSize!!.height)
                // Only one Surface is wrapped per texture lifetime; a later availability callback
                // with the Surface still set skips the start logic.
                if (autoFitSurfaceViewSurface == null) {
                    autoFitSurfaceViewSurface = Surface(surface)

                    // Posted so it runs after the current layout pass, when the view's width and
                    // height are valid.
                    view.post {
                        updateSurfaceViewSize()

                        // Starts the camera only if startScanning was called, no device is open,
                        // no start is already pending and the CAMERA permission is granted.
                        if (shouldInitialize && camera == null && !isInitializingCamera && ContextCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.CAMERA
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            isInitializingCamera = true
                            autoFitSurfaceView.post {
                                initializeCamera()
                            }
                        }

                    }
                }

                // Reset so the first frame drawn into this texture reapplies the transform.
                didInitialUpdate = false
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Releasing and clearing the Surface makes initializeCamera stop early until a new
                // texture arrives.
                autoFitSurfaceViewSurface?.release()
                autoFitSurfaceViewSurface = null
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                // Keeps the buffer at the stream size after a resize; before a stream size is
                // chosen nothing is set.
                surface.setDefaultBufferSize(previewStreamSize?.width ?: return, previewStreamSize?.height ?: return)
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

                // By the first frame, initializeCamera has usually set outputFrameSize, which
                // updateSurfaceViewSize requires.
                if (!didInitialUpdate) {
                    didInitialUpdate = true
                    autoFitSurfaceView.post { updateSurfaceViewSize() }
                }

            }
        }


        // Keeps the display on while this view exists; onDestroyView clears the flag.
        activity?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        autoFitSurfaceView.setOnClickListener {
        }
    }

    /**
     * Sizes to try in order, both for the preview stream and for the YUV output; null means no
     * preference.
     */
    protected var targetSizes: List<Size>? = null
    /**
     * Pixel count the fallback search aims for when no entry of targetSizes matches a YUV output
     * size.
     */
    protected var targetPixels = 200000

    /**
     * Camera state callbacks, session callbacks and repeating requests are delivered on this
     * thread. It starts when the fragment is constructed and is quit in onDestroy.
     */
    private val cameraThread = HandlerThread("CameraThread").apply {
        start()
    }

    private val cameraHandler = Handler(cameraThread.looper)
    /**
     * Resolved on first use through the application context, so the fragment must be attached the
     * first time it is read.
     */
    private val cameraManager by lazy {
        val context = requireContext().applicationContext
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /**
     * Takes the first entry of enumerateCameras, which is a back camera when one exists; null when
     * no backward-compatible front or back camera exists.
     */
    private val preferredCameraId: String? by lazy {
        val cameraList = enumerateCameras(cameraManager)
        if (cameraList.isNotEmpty()) {
            cameraList[0].cameraId
        } else {
            null
        }
    }

    /**
     * Cached once for the preferred camera; null when there is no such camera.
     */
    private val characteristics: CameraCharacteristics? by lazy {
        val cameraId = preferredCameraId ?: return@lazy null
        cameraManager.getCameraCharacteristics(cameraId)
    }

    private var camera: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var viewFinderSurfaceCaptureRequest: CaptureRequest.Builder? = null
    /**
     * Tracks the device state from the open callbacks: true after onOpened, false after close,
     * disconnect or error. initializeCamera checks it after each suspension point.
     */
    private var cameraIsOpen = false

    private lateinit var previewImageReader: ImageReader

    /**
     * ImageReader callbacks and every Decoder.onImageAvailable call run on this thread, not on the
     * main thread.
     */
    private val imageReaderThread = HandlerThread("imageReaderThread").apply {
        start()
    }
    private val imageReaderHandler = Handler(imageReaderThread.looper)

    private fun isMeteringAreaAESupported(): Boolean {
        val maxRegionsAE = characteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
        return maxRegionsAE != null && maxRegionsAE >= 1
    }

    private fun isMeteringAreaAFSupported(): Boolean {
        val maxRegionsAF = characteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
        return maxRegionsAF != null && maxRegionsAF >= 1
    }

    /**
     * Runs on the main thread within lifecycleScope and suspends twice, on opening the device and
     * on configuring the session, then starts the repeating preview request. invokeOnCompletion
     * clears isInitializingCamera on every exit, including early returns, exceptions and
     * cancellation, so a later startScanning can retry.
     */
    private fun initializeCamera() = lifecycleScope.launch(Dispatchers.Main){

        val cameraId = preferredCameraId ?: return@launch

        try {
            // Errors from onError or onDisconnected arrive as RuntimeException, and a missing
            // permission arrives as SecurityException; each is logged, and camera keeps its
            // previous value.
            camera = openCamera(cameraManager, cameraId, cameraHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            Log.e(TAG, "Error opening camera", e)
        }

        // Stops here if opening failed and camera was still null.
        val localCamera = camera ?: return@launch

        // [Get cameraOutputImageSizes]
        val map = characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
        val cameraOutputImageSizes = map.getOutputSizes(ImageFormat.YUV_420_888)

        // Pick the output frame size matching one of the target sizes
        for (size in targetSizes ?: emptyList()) {
            // Each miss overwrites outputFrameSize with null. When targetSizes is null or empty
            // the loop never runs, so a size chosen on an earlier call is kept and the search
            // below is skipped.
            outputFrameSize = cameraOutputImageSizes.firstOrNull { size.width == it.width && size.height == it.height }
            if (outputFrameSize != null) {
                break
            }
        }
        // Example with targetPixels 200000 and a 1920x1080 preview (ratio 1.778): 640x360 gives a
        // difference of 30400 with a matching ratio, 1280x720 gives 721600, and 352x288 is
        // rejected on ratio, so 640x360 wins. The ratio must be within 0.01, and a preview not yet
        // sized counts as square (1.0).
        if (outputFrameSize == null) {
            // Select the image size closest to our target number of pixels
            // with the same aspect ratio as the preview:
            val previewAspectRatio = previewStreamSize?.let {
                it.width.toFloat() / it.height
            } ?: 1.0f
            var currentSize: Size? = null
            var currentSizeDifference = Int.MAX_VALUE
            for (size in cameraOutputImageSizes) {

                // First check to see how close we are to our target number of pixels:
                val sizePixels = size.width * size.height
                val pixelsDifference = abs(targetPixels - sizePixels)

                // Also check to see how close we are to our target aspect ratio:
                val aspectRatio = size.width.toFloat() / size.height
                val aspectDifference = abs(previewAspectRatio - aspectRatio)

                // If the aspect ratio matches and the size is closer to the target, store
                // it as our current best candidate for output stream size:
                if (aspectDifference < 0.01 && pixelsDifference < currentSizeDifference) {
                    currentSize = size
                    currentSizeDifference = pixelsDifference
                }
            }
            // Stays null when no size matches the preview ratio, and then no new ImageReader is
            // created.
            outputFrameSize = currentSize
        }
        outputFrameSize?.let { size ->
            // Create a new image reader that produces images at desired resolution:
            if (::previewImageReader.isInitialized) previewImageReader.close()
            // Any reader from an earlier initialization is closed first; IMAGE_BUFFER_SIZE caps
            // how many images can be held at once.
            previewImageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.YUV_420_888, IMAGE_BUFFER_SIZE)
            previewImageReader.setOnImageAvailableListener({
                frameCounter++
                var image: Image? = null
                try {
                    // acquireLatestImage drops older queued frames, and it throws
                    // IllegalStateException when all buffers are already held by decoders; that
                    // frame is then skipped.
                    image = it.acquireLatestImage()
                } catch (ex: IllegalStateException) {

                }

                if (image != null) {
                    var foundOne = false
                    // Even frames try decoders in list order and odd frames in reverse, so with
                    // two decoders each one gets first look on alternate frames.
                    val tmpDecoders = if (frameCounter % 2 == 0) decoders else decoders.reversed()

                    for (decoder in tmpDecoders) {
                        if (!foundOne) {
                            // Only the first decoder that returns true receives the image; it
                            // takes over closing it, and the remaining decoders are skipped for
                            // this frame. Rotation is computed per frame as for a back camera.
                            foundOne = decoder.onImageAvailable(
                                image,
                                getRotationCompensation(cameraManager, cameraId, requireActivity(), false)
                            )
                        }
                    }

                    // When no decoder claims the frame it is closed here so the reader's buffer is
                    // returned.
                    if (!foundOne) {
                        image.close()
                    }
                }

            }, imageReaderHandler)
        }

        // The texture may have been destroyed while openCamera was suspended.
        if (autoFitSurfaceViewSurface == null) {
            return@launch
        }

        // Creates list of Surfaces where the camera will output frames
        val targets = mutableListOf(autoFitSurfaceViewSurface).filterNotNull().toMutableList()
        // Preview surface first, then the reader surface; the session must be created with every
        // surface that later requests target.
        targets.add(previewImageReader.surface)
        // stopScanning or onStop may have closed the device during the suspension, and onClosed
        // clears this flag.
        if (!cameraIsOpen) {
            return@launch
        }
        // [Start the CaptureSession]
        // Create a capture session using the predefined targets; this also involves defining the
        // session state callback to be notified of when the session is ready
        session = try {
            // Configuration failure arrives as RuntimeException and ends initialization without a
            // session.
            createCaptureSession(localCamera, targets, cameraHandler)
        } catch (e: RuntimeException) {
            Log.e(TAG, "Error creating capture session", e)
            return@launch
        }
        // Both conditions are checked again because session creation suspended and the surface or
        // device may have gone away meanwhile.
        if (autoFitSurfaceViewSurface == null) {
            return@launch
        }
        if (!cameraIsOpen) {
            return@launch
        }
        // One repeating preview request feeds both the TextureView and the ImageReader, so every
        // preview frame also reaches the decoders.
        viewFinderSurfaceCaptureRequest = localCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
            // Add the preview surface target
            autoFitSurfaceViewSurface?.let { this.addTarget(it) }
            // Add the image reader target
            this.addTarget(previewImageReader.surface)
        }
        // This will keep sending the capture request as frequently as possible until the
        // session is torn down or session.stopRepeating() is called
        session?.setRepeatingRequest(viewFinderSurfaceCaptureRequest!!.build(), null, cameraHandler)
        isInitializingCamera = false
    }.also { job -> job.invokeOnCompletion { isInitializingCamera = false } }

    /**
     * Read by the image listener on the reader thread; an empty list means every frame is closed
     * unprocessed.
     */
    private var decoders: List<Decoder> = listOf()

    /**
     * Called once per view creation from attachDecoders; each returned decoder must close any
     * image it accepts by returning true.
     */
    abstract fun getDecoders(): List<Decoder>

    /**
     * If the Surface is not ready yet, only the request is recorded, and onSurfaceTextureAvailable
     * starts the camera later.
     */
    open fun startScanning() {
        shouldInitialize = true
        if (camera == null && autoFitSurfaceViewSurface != null && !isInitializingCamera && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            isInitializingCamera = true
            autoFitSurfaceView.post {
                initializeCamera()
            }
        }
    }

    /**
     * Closing the device triggers onClosed, which clears cameraIsOpen; clearing shouldInitialize
     * stops a later texture callback from reopening it.
     */
    fun stopScanning() {

        shouldInitialize = false

        try {
            camera?.close()
        } catch (e: Throwable) {
            Log.e(TAG, "Error closing camera", e)
        }
        camera = null
    }

    fun pauseDecoding() {

    }

    fun resumeDecoding() {

    }

    /**
     * Replaces the current list with the subclass's decoders.
     */
    fun attachDecoders() {
        decoders = getDecoders()
    }

    /**
     * Frames keep arriving but are all closed by the listener.
     */
    fun detachDecoders() {
        decoders = listOf()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_camera, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Closes the device but leaves shouldInitialize unchanged.
     */
    override fun onStop() {
        super.onStop()
        try {
            camera?.close()
        } catch (e: Throwable) {
            Log.e(TAG, "Error closing camera", e)
        }
        camera = null
    }

    /**
     * The handler threads belong to this fragment instance; quitSafely lets messages already due
     * run before each looper stops.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraThread.quitSafely()
        imageReaderThread.quitSafely()
    }

    /**
     * Reapplies the buffer size and transform at once and again after pending main-thread work,
     * using the stream size read before the post.
     */
    override fun onResume() {
        super.onResume()
        val previewStreamSize = previewStreamSize
        if (previewStreamSize != null) {
            autoFitSurfaceView.surfaceTexture?.setDefaultBufferSize(previewStreamSize.width, previewStreamSize.height)
        }

        updateSurfaceViewSize()

        Handler().post {
            if (previewStreamSize != null) {
                autoFitSurfaceView.surfaceTexture?.setDefaultBufferSize(previewStreamSize.width, previewStreamSize.height)
            }
            updateSurfaceViewSize()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Waits for outputFrameSize so the transform is applied only after initializeCamera has chosen
     * sizes; it uses the view's current size.
     */
    private fun updateSurfaceViewSize() {
        if (outputFrameSize == null) {
            return
        }

        autoFitSurfaceView.let { view ->
            val size = Point(view.width, view.height)
            configureTransform(view, size.x.toFloat(), size.y.toFloat())
        }
    }

    /**
     * Undoes the screen-on flag and layout listener added in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        view?.removeOnLayoutChangeListener(onLayoutChangeListener)
    }

    fun requestFocus() {
    }

    var isManualFocusEnabled = false

    private fun setFocusArea() {
        if (viewFinderSurfaceCaptureRequest == null || session == null || preferredCameraId == null || mManualFocusEngaged) {
            return
        }

        camera ?: return
        val cameraCharacteristics = characteristics ?: return
        val activeArraySize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        activeArraySize ?: return

        val halfTouchWidth = 150;
        val halfTouchHeight = 150;
        val focusArea = MeteringRectangle(Math.max((activeArraySize.width() / 2) - halfTouchWidth, 0),
            Math.max((activeArraySize.height() / 2) - halfTouchHeight, 0),
            halfTouchWidth * 2,
            halfTouchHeight * 2,
            MeteringRectangle.METERING_WEIGHT_MAX - 1);

        val captureCallbackHandler = object : CaptureCallback() {
            override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                super.onCaptureCompleted(session, request, result)
                mManualFocusEngaged = false;

                if (request.tag == FOCUS_TAG) {
                    //the focus trigger is complete -
                    //resume repeating (preview surface will get frames), clear AF trigger
                    viewFinderSurfaceCaptureRequest!!.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                    viewFinderSurfaceCaptureRequest!!.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    viewFinderSurfaceCaptureRequest!!.set(CaptureRequest.CONTROL_AF_TRIGGER, null);
                    try {
                        session.setRepeatingRequest(viewFinderSurfaceCaptureRequest!!.build(), null, cameraHandler)
                    } catch (e: CameraAccessException) {
                    }
                }
            }
            override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
                super.onCaptureFailed(session, request, failure)
                mManualFocusEngaged = false
            }

        }

        // Start an autofocus trigger
        session!!.stopRepeating();
        viewFinderSurfaceCaptureRequest!!.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        viewFinderSurfaceCaptureRequest!!.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);

        session!!.capture(viewFinderSurfaceCaptureRequest!!.build(), captureCallbackHandler, cameraHandler)

        // Set focus area
        if (isMeteringAreaAESupported()) {
            viewFinderSurfaceCaptureRequest!!.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(focusArea));
        }
        if (isMeteringAreaAFSupported()) {
            viewFinderSurfaceCaptureRequest!!.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(focusArea));
            viewFinderSurfaceCaptureRequest!!.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        }
        viewFinderSurfaceCaptureRequest!!.setTag(FOCUS_TAG);
        session!!.capture(viewFinderSurfaceCaptureRequest!!.build(), captureCallbackHandler, cameraHandler);

        mManualFocusEngaged = true;
    }

    /**
     * Suspends until the device opens and returns it. A disconnect or error that occurs before
     * opening resumes the caller with a RuntimeException; one that occurs afterwards only updates
     * cameraIsOpen, because the continuation is no longer active.
     */
    @SuppressLint("MissingPemission")
    private suspend fun openCamera(
        manager: CameraManager,
        cameraId: String,
        handler: Handler? = null
    ): CameraDevice = suspendCancellableCoroutine { cont ->

        manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
            override fun onClosed(camera: CameraDevice) {
                super.onClosed(camera)
                cameraIsOpen = false
            }

            // Sets the flag before resuming, so initializeCamera sees it as true when it
            // continues.
            override fun onOpened(device: CameraDevice) {
                cameraIsOpen = true
                cont.resume(device)
            }

            // A disconnect logs, clears cameraIsOpen, closes the device and fails a pending call.
            override fun onDisconnected(device: CameraDevice) {
                cameraIsOpen = false
                val msg = "Camera $cameraId has been disconnected"
                Log.w(TAG, msg)
                device.close()
                if (cont.isActive) cont.resumeWithException(RuntimeException(msg))
            }

            // Maps the error code to a short label for the log and exception message.
            override fun onError(device: CameraDevice, error: Int) {
                cameraIsOpen = false

                val msg = when (error) {
                    CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Fatal (device)"
                    CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Device policy"
                    CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera in use"
                    CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Fatal (service)"
                    CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                    else -> "Unknown"
                }
                val exc = RuntimeException("Camera $cameraId error: ($error) $msg")
                Log.e(TAG, exc.message, exc)
                if (cont.isActive) cont.resumeWithException(exc)
            }
        }, handler)

    }

    private var mManualFocusEngaged = false

    /**
     * Suspends until the session on these surfaces is configured; a configuration failure resumes
     * the caller with a RuntimeException.
     */
    private suspend fun createCaptureSession(
        device: CameraDevice,
        targets: List<Surface>,
        handler: Handler? = null
    ): CameraCaptureSession = suspendCoroutine { cont ->

        device.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {

            override fun onConfigured(session: CameraCaptureSession) = cont.resume(session)

            override fun onConfigureFailed(session: CameraCaptureSession) {
                val exc = RuntimeException("Camera ${device.id} session configuration failed")
                Log.e(TAG, exc.message, exc)
                cont.resumeWithException(exc)
            }
        }, handler)
    }

    /**
     * Maps a rectangle in output-frame pixels into TextureView pixels by scaling to the view width
     * and centring vertically. Returns null before an output size exists or when the fragment is
     * detached.
     */
    fun convertOutputRectToViewRect(barcodeRectF: RectF): RectF? {

        val activity = activity ?: return null
        val localOutputFrameSize = outputFrameSize ?: return null

        val prevWidth: Float
        val prevHeight: Float
        val rot = activity.windowManager.defaultDisplay.rotation

        // In portrait rotations the frame is treated as upright, so its height becomes the width
        // that is fitted to the view.
        if (rot == Surface.ROTATION_0 || rot == Surface.ROTATION_180) {
            prevWidth = localOutputFrameSize.height.toFloat()
            prevHeight = localOutputFrameSize.width.toFloat()
        } else {
            prevWidth = localOutputFrameSize.width.toFloat()
            prevHeight = localOutputFrameSize.height.toFloat()
        }

        // One factor, based on width, is used for both axes. For a 640x360 frame in ROTATION_0 and
        // a 1080x1800 view, the ratio is 1080/360 = 3.
        val widthRatio = autoFitSurfaceView.width.toFloat() / prevWidth
        val x = barcodeRectF.left * widthRatio
        val width = barcodeRectF.width() * widthRatio
        val height = barcodeRectF.height() * widthRatio
        var y = barcodeRectF.top * widthRatio
        // Continuing the example, the scaled height is 640*3 = 1920, and the offset is
        // (1920-1800)/2 = 60. A rectangle at left 100, top 200, 50x40 maps to x 300, y 540,
        // 150x120.
        if (rot == Surface.ROTATION_0 || rot == Surface.ROTATION_180) {
            val previewHeight = localOutputFrameSize.width.toFloat() * widthRatio
            val offset = (previewHeight - autoFitSurfaceView.height) / 2.0f
            y -= offset
        } else {
            val previewHeight = localOutputFrameSize.height.toFloat() * widthRatio
            val offset = (previewHeight - autoFitSurfaceView.height) / 2.0f
            y -= offset
        }

        return RectF(x, y, x + width, y + height)
    }

    /**
     * Returning true claims the image, and the frame loop will not close it; returning false lets
     * the next decoder try.
     */
    interface Decoder {
        fun onImageAvailable(image: Image, rotation: Int): Boolean
    }

    companion object {
        private const val IMAGE_CAPTURE_TIMEOUT_MILLIS = 5000L
        private const val IMAGE_BUFFER_SIZE = 3
        private val FOCUS_TAG = "FOCUS_TAG"

        val TAG: String = CameraFragment::class.java.simpleName

        /**
         * Maps Surface rotation constants to degrees for getRotationCompensation.
         */
        private val ORIENTATIONS = SparseIntArray()

        init {
            ORIENTATIONS.append(Surface.ROTATION_0, 0)
            ORIENTATIONS.append(Surface.ROTATION_90, 90)
            ORIENTATIONS.append(Surface.ROTATION_180, 180)
            ORIENTATIONS.append(Surface.ROTATION_270, 270)
        }

        data class CombinedCaptureResult(
            val image: Image,
            val metadata: CaptureResult,
            val orientation: Int,
            val format: Int
        ) : Closeable {
            override fun close() = image.close()
        }

        /**
         * cameraOrientation holds the LENS_FACING value, not an angle.
         */
        private data class FormatItem(
            val title: String,
            val cameraId: String,
            val format: Int,
            val cameraOrientation: Int
        )

        /**
         * Turns a LENS_FACING value into the label used in entry titles.
         */
        private fun lensOrientationString(value: Int) = when (value) {
            CameraCharacteristics.LENS_FACING_BACK -> "Back"
            CameraCharacteristics.LENS_FACING_FRONT -> "Front"
            CameraCharacteristics.LENS_FACING_EXTERNAL -> "External"
            else -> "Unknown"
        }

        /** Returns the available camera formats, back cameras first, then front cameras */
        private fun enumerateCameras(manager: CameraManager): List<FormatItem> {
            // Each backward-compatible camera contributes a JPEG entry, plus RAW and DEPTH entries
            // when both the capability and the output format are present, so one id can appear up
            // to three times.
            val availableCombinations = arrayListOf<FormatItem>()
            val cameraIds = manager.cameraIdList

            // Get a list of cameras that are backwards compatible
            val _ids = cameraIds.filter {
                val characteristics = manager.getCameraCharacteristics(it)
                val capabilities = characteristics[CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES]
                capabilities?.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) == true
            }

            _ids.forEach { id ->
                val characteristics = manager.getCameraCharacteristics(id)

                val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)!!
                val orientation = lensOrientationString(lensFacing)

                val capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)!!
                val outputFormats = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!.outputFormats

                // All cameras *must* support JPEG output so we don't need to check characteristics
                availableCombinations.add(FormatItem("$orientation JPEG ($id)", id, ImageFormat.JPEG, lensFacing))

                // Return cameras that support RAW capture
                if (capabilities.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW) &&
                    outputFormats.contains(ImageFormat.RAW_SENSOR)) {
                    // Both the RAW capability and the RAW_SENSOR output format are required.
                    availableCombinations.add(FormatItem("$orientation RAW ($id)", id, ImageFormat.RAW_SENSOR, lensFacing))
                }

                // Return cameras that support JPEG DEPTH capture
                if (capabilities.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT)
                    && outputFormats.contains(ImageFormat.DEPTH_JPEG)) {
                    // Both the depth-output capability and the DEPTH_JPEG output format are
                    // required.
                    availableCombinations.add(FormatItem("$orientation DEPTH ($id)", id, ImageFormat.DEPTH_JPEG, lensFacing))
                }
            }

            val returnList = arrayListOf<FormatItem>()
            // Only back and front entries are kept, so cameras of any other facing (such as
            // external ones) are dropped.
            var backCameras = availableCombinations.filter { it.cameraOrientation == CameraCharacteristics.LENS_FACING_BACK }
            returnList.addAll(backCameras)
            var frontCameras = availableCombinations.filter { it.cameraOrientation == CameraCharacteristics.LENS_FACING_FRONT }
            returnList.addAll(frontCameras)
            return returnList
        }


        /**
         * Returns the clockwise rotation in degrees, between 0 and 359, that turns a sensor frame
         * upright for the current display rotation.
         */
        private fun getRotationCompensation(manager: CameraManager, cameraId: String, activity: Activity, isFrontFacing: Boolean): Int {
            // Get the device's current rotation relative to its "native" orientation.
            // Then, from the ORIENTATIONS table, look up the angle the image must be
            // rotated to compensate for the device's rotation.
            val deviceRotation = activity.windowManager.defaultDisplay.rotation
            // Display rotation in degrees: 0, 90, 180 or 270.
            val rotationCompensation = CameraFragment.ORIENTATIONS.get(deviceRotation)

            val sensorOrientation = manager.getCameraCharacteristics(cameraId)[CameraCharacteristics.SENSOR_ORIENTATION]!!

            if (isFrontFacing) {
                return (sensorOrientation + rotationCompensation) % 360
            }

            // Adding 360 keeps the result non-negative. For a sensor at 90 degrees: ROTATION_0
            // gives 90, ROTATION_90 gives 0, and ROTATION_270 gives (90-270+360)%360 = 180.
            return (sensorOrientation - rotationCompensation + 360) % 360
        }

        /** Helper function used to create a timestamped file */
        private fun createFile(context: Context, extension: String): File {
            val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US)
            return File(context.filesDir, "IMG_${sdf.format(Date())}.$extension")
        }
    }
}
