/*
 * Turns camera scan results into confirmed barcode reports and lays out the scanner overlay.
 * Frames arrive in didScan. A main code counts once it has been seen in two frames. If
 * extensionSupport is on, the fragment then keeps reading frames to look for an add-on extension,
 * until a timeout or a frame limit ends the search. The counted sets, currentMainBarcode,
 * isTryingExtension and the timers carry this state from frame to frame. java.util.Timer tasks run
 * off the main thread, so they post back through mainThreadHandler. Each report starts a cooldown
 * that pauses decoding and resumes it after SCAN_COOLDOWN_TIME, and the view model carries the
 * queue icon and bottom-inset padding across view recreation.
 */
package com.renvinia.android.add

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renvinia.CLZStringUtils
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.camera2.CameraFragment
import com.renvinia.android.util.ContextUtils
import com.renvinia.android.util.CountedSet
import com.renvinia.android.util.Prefs
import com.renvinia.android.view.ResizableController
import com.renvinia.android.view.Size
import com.renvinia.databinding.BarcodeScanFragmentBinding
import java.util.Timer
import java.util.TimerTask

abstract class BarcodeScanFragment : CameraFragment(), ResizableController {
    /**
     * Holds state that outlives the view: the queue icon, whether to pad, and the last bottom
     * system-bar inset, which the insets listener writes and updateBottomPadding reads.
     */
    class MyViewModel : ViewModel() {
        val queueIconResId: MutableLiveData<Int> by lazy {
            MutableLiveData(R.drawable.ic_queue_up36)
        }
        val shouldApplyBottomPadding: MutableLiveData<Boolean> by lazy {
            MutableLiveData(true)
        }
        var bottomPadding = 0
    }

    /**
     * Throws when _binding is null, so only code that runs while the view exists may read it,
     * including timer callbacks.
     */
    private val binding: BarcodeScanFragmentBinding
        get() = _binding!!

    override fun getMinimumSizeDp(): Size = Size(300, 100)

    override fun getResizableView(): View? = view

    var manualInputOkButtonText = "Search"

    /**
     * When true, a confirmed main code starts an extension search instead of being reported at
     * once, and the view finder is drawn shorter (width / 3 instead of width / 2).
     */
    var extensionSupport = false
    var showManualInputButton = false
    protected var showViewFinder = false

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * posts from timer threads run there.
     */
    private val mainThreadHandler = Handler()

    var showToggleQueueButton = false
        set(value) {
            field = value
            updateToggleQueueButtonVisibility()
        }
    /**
     * Pending hide task for the "already scanned" text, kept so a newer message can cancel the
     * older hide.
     */
    private var alreadyScannedTimer: TimerTask? = null

    /**
     * A fresh Timer is made for each search because cancel() discards all of its pending tasks and
     * leaves it unusable.
     */
    private var extensionSearchTimer: Timer? = null
    /**
     * Start time in ms of the current extension search; searchTime in didScan is measured from it.
     */
    private var extensionSearchTime = 0L
    private var extensionReadTries = 0
    /**
     * Shared timer for the cooldown reset and the message hide; its tasks run on its own
     * background thread.
     */
    private val timer = Timer()
    /**
     * Counts sightings of each main code; a code is confirmed once its count reaches
     * MAIN_BARCODE_THRESHOLD.
     */
    private val barcodeCountedSet = CountedSet<String>()
    private val extensionCountedSet = CountedSet<String>()
    private var currentMainBarcode = ""
    /**
     * True from main-code confirmation until an extension is found or the search gives up; it
     * picks which branch of didScan runs.
     */
    private var isTryingExtension = false
    /**
     * Set once the timeout has been lengthened for a partial code, so later frames do not restart
     * the 5000 ms timer.
     */
    private var isExtensionTimerExtended = false
    private var isActive = false

    private var barcodeCaptureListener: BarcodeCaptureListener? = null

    fun setBarcodeCaptureListener(barcodeCaptureListener: BarcodeCaptureListener?) {
        this.barcodeCaptureListener = barcodeCaptureListener
    }

    companion object {
        private const val AJ_DEBUG = false

        private const val MINIMUM_SCAN_TIME = 1000
        private const val ALREADY_SCANNED_MESSAGE_TIME = 2000L
        const val SCAN_COOLDOWN_TIME = 2000L
        /**
         * A threshold of 2 means the second frame that shows the same code confirms it.
         */
        private const val MAIN_BARCODE_THRESHOLD = 2
        private const val EXTENSION_THRESHOLD = 2
        /**
         * The search can end early only after this many frames and more than MINIMUM_SCAN_TIME ms,
         * unless the code is partial.
         */
        private const val EXTENSION_SEARCH_FRAME_LIMIT = 15
        private const val EXTENSION_SEARCH_TIME = 1500L
        private const val PARTIAL_BARCODE_EXTENSION_SEARCH_TIME = 5000L
        private const val EXTENSION_NOT_FOUND_STRING = "Barcode found"
        private const val EXTENSION_FOUND_STRING = "Barcode + extension found"
        private const val SEARCHING_TEXT = "Checking Core"
        private const val PARTIAL_BARCODE_FOUND_STRING = "Partial found, scanning for extension"
        private const val TRYING_TO_FIND_EXTENSION_STRING = "Finding extension..."

        /**
         * Drops the leading '0' of any 13-character result and keeps its extension; e.g.
         * "0123456789012" becomes "123456789012". Other results pass through unchanged, and a new
         * list is returned.
         */
        fun convertEan13ToUpcA(results: MutableList<ScanResult>): MutableList<ScanResult> {
            val converted: MutableList<ScanResult> = ArrayList()
            for (result in results) {
                if (result.text.length == 13 && result.text[0] == '0') {
                    val text = result.text.substring(1)
                    converted.add(ScanResult(text, result.extension))
                } else {
                    converted.add(result)
                }
            }
            return converted
        }

        /**
         * Collects non-empty extensions with no repeats, in first-seen order; e.g. extensions
         * "12", "12", null give ["12"].
         */
        fun getExtensionBarCodes(results: List<ScanResult>): List<String> {
            val set: MutableSet<String> = LinkedHashSet()
            for (result in results) {
                val extension = result.extension
                if (extension != null && !extension.isEmpty()) set.add(extension)
            }

            return set.toList()
        }
    }

    private var prefs: Prefs? = null
    private var appConstants: AppConstants? = null

    /**
     * Sizes the finder to 90% of the view width. E.g. a 1000x600 view with extensions gives w=900
     * and h=300, without extensions h=450. h is capped at the view height minus 16dp, and the
     * finder is centered at left=(1000-900)/2=50.
     */
    private fun layoutViewFinder() {
        val fgView = this.view ?: return

        val w = (fgView.width * 0.9).toInt()

        var h: Int
        if (this.extensionSupport) {
            h = w / 3
        } else {
            h = w / 2
        }

        val maxH = fgView.height - CLZUtils.convertDpToPixel(16)
        if (h > maxH) h = maxH

        val left = (fgView.width - w) / 2
        val top = (fgView.height - h) / 2

        val viewFinderLowerY = top + h
        // If the finder's bottom edge reaches below the manual input button's top, the button is
        // moved right by a fifth of the view width; otherwise it sits 4dp from the left.
        if (this.showViewFinder) {
            if (viewFinderLowerY > binding.manualInputImageButton.getTop()) {
                val params = binding.manualInputImageButton.getLayoutParams() as FrameLayout.LayoutParams
                params.leftMargin = fgView.width / 5
                binding.manualInputImageButton.setLayoutParams(params)
            } else {
                val params = binding.manualInputImageButton.getLayoutParams() as FrameLayout.LayoutParams
                params.leftMargin = CLZUtils.convertDpToPixel(4)
                binding.manualInputImageButton.setLayoutParams(params)
            }
        }

        val layoutParams = FrameLayout.LayoutParams(w, h)
        layoutParams.setMargins(left, top, left, top)
        binding.viewFinderFrameLayout.setLayoutParams(layoutParams)

        if (this.showViewFinder) {
            binding.viewFinderFrameLayout.setVisibility(View.VISIBLE)
        } else {
            binding.viewFinderFrameLayout.setVisibility(View.GONE)
        }

        // Posted so the new params are laid out in a later pass rather than inside the layout
        // callback that may have called this.
        binding.viewFinderFrameLayout.post(Runnable { binding.viewFinderFrameLayout.requestLayout() })
    }

    /**
     * Cancels any pending extension timeout so reportMainBarcode cannot fire after this report. It
     * then posts the listener callback and starts the cooldown.
     */
    private fun reportBarcodeFound(barcode: String) {
        if (extensionSearchTimer != null) {
            extensionSearchTimer!!.cancel()
        }
        extensionSearchTimer = null

        mainThreadHandler.post {
            barcodeCaptureListener?.onBarcodeRead(this@BarcodeScanFragment, barcode)
        }

        // Decoding is paused, but didScan also checks this flag, so frames already delivered are
        // dropped.
        isOnCoolDown = true
        pauseDecoding()
        val resetTimer = timer
        // After SCAN_COOLDOWN_TIME the reset posts to the main thread, where it restores the
        // finder color, hides the status text and resumes decoding.
        resetTimer.schedule(object : TimerTask() {
            override fun run() {
                mainThreadHandler.post {
                    isOnCoolDown = false
                    binding.viewFinderFrameLayout?.setColor(Color.parseColor("#FFFFFF"))
                    binding.searchExtensionTextView?.setVisibility(View.GONE)
                    resumeDecoding()
                }
            }
        }, SCAN_COOLDOWN_TIME)

        binding.viewFinderFrameLayout?.setColor(Color.parseColor("#00FF00"))
    }

    private var isOnCoolDown: Boolean = false

    /**
     * Ends an extension search without an extension, reached by the timeout or by the give-up
     * check in didScan. It resets the counters and search flags, then reports the main code alone.
     */
    private fun reportMainBarcode() {
        val searchTime =
            (System.currentTimeMillis() - this.extensionSearchTime)
        val s =
            ("Failed to find extension in " + extensionReadTries + " tries / " + searchTime + " ms.")

        barcodeCountedSet.clear()
        extensionCountedSet.clear()
        extensionReadTries = 0
        isTryingExtension = false

        if (binding.searchExtensionTextView != null) {
            binding.searchExtensionTextView?.setText(EXTENSION_NOT_FOUND_STRING)
            binding.searchExtensionTextView?.setVisibility(View.VISIBLE)
        }
        this.layoutViewFinder()

        // Must come before the next line clears currentMainBarcode, since the report reads it.
        reportBarcodeFound(currentMainBarcode)

        currentMainBarcode = ""
    }

    private val partialBarcodeCache: PartialBarcodeCache = PartialBarcodeCache()

    /**
     * Fires when the cache finishes checking a code. It lengthens the search only when that code
     * is the one being searched and it turned out to be partial. It is attached only between
     * willBecomeActive and willBecomeInactive.
     */
    private val partialCacheListener: PartialBarcodeCache.Listener = object : PartialBarcodeCache.Listener {
        override fun didCheckBarcode(barcode: String, isPartial: Boolean) {
            if (barcode == currentMainBarcode && isPartial) {
                setExtensionTimerToExtended()
            }
        }
    }

    /**
     * Replaces the pending EXTENSION_SEARCH_TIME timeout with a
     * PARTIAL_BARCODE_EXTENSION_SEARCH_TIME one counted from now; e.g. at 800 ms into a search,
     * the main code is now reported at about 5800 ms instead of 1500 ms.
     */
    private fun setExtensionTimerToExtended() {
        isExtensionTimerExtended = true
        if (binding.searchExtensionTextView != null) {
            binding.searchExtensionTextView?.setText(PARTIAL_BARCODE_FOUND_STRING)
        }

        if (extensionSearchTimer != null) {
            extensionSearchTimer!!.cancel()
        }

        extensionSearchTimer = Timer()

        extensionSearchTimer!!.schedule(object : TimerTask() {
            override fun run() {
                mainThreadHandler.post(Runnable {
                    reportMainBarcode()
                })
            }
        }, PARTIAL_BARCODE_EXTENSION_SEARCH_TIME)
    }

    private val viewModel by viewModels<MyViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appConstants = CLZApplication.instance.appConstants
        prefs = CLZApplication.instance.prefs

        // With the fragment as lifecycle owner, LiveData delivers values only once the fragment is
        // started. That is after onCreateView has set _binding, which the observer reads.
        viewModel.shouldApplyBottomPadding.observe(this) {
            updateBottomPadding()
        }
    }

    /**
     * Keeps the left, top and right padding and sets the bottom padding to the stored system-bar
     * inset, or to 0 when padding is turned off.
     */
    private fun updateBottomPadding() {
        if (viewModel.shouldApplyBottomPadding.value == true) {
            binding.bottomBlock.setPadding(
                binding.bottomBlock.paddingLeft,
                binding.bottomBlock.paddingTop,
                binding.bottomBlock.paddingRight,
                viewModel.bottomPadding
            )
        } else {
            binding.bottomBlock.setPadding(
                binding.bottomBlock.paddingLeft,
                binding.bottomBlock.paddingTop,
                binding.bottomBlock.paddingRight,
                0
            )
        }
    }

    private var _binding: BarcodeScanFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        _binding = BarcodeScanFragmentBinding.inflate(inflater, container, false)

        return _binding!!.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with viewLifecycleOwner so the observer is dropped with the view and does not
        // touch a stale binding.
        viewModel.queueIconResId.observe(viewLifecycleOwner) { resId: Int ->
            binding.toggleQueueButton!!.setImageResource(resId)
        }

        if (ContextUtils.canScanBarcodes(getContext())) {
            if (binding.lowQualityCameraTextView != null) {
                binding.lowQualityCameraTextView?.setVisibility(View.GONE)
            }
        } else if (binding.lowQualityCameraTextView != null) {
            binding.lowQualityCameraTextView?.setVisibility(View.VISIBLE)
        }

        // A tap anywhere on the view asks the camera to focus, but only when manual focus is
        // enabled.
        view.setOnClickListener(View.OnClickListener {
            if (isManualFocusEnabled) {
                requestFocus()
            }
        })

        binding.viewFinderFrameLayout.setColor(Color.parseColor("#FFFFFF"))

        // The finder size depends on the view's measured size, so it is recomputed whenever the
        // view's bounds change and skipped when they do not.
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (top == oldTop && left == oldLeft && right == oldRight && bottom == oldBottom) {
                    return
                }

                this@BarcodeScanFragment.layoutViewFinder()
            }
        })

        binding.manualInputImageButton!!.setOnClickListener(View.OnClickListener {
            barcodeCaptureListener?.didPushManualInputButton(this)
        })

        if (showManualInputButton) {
            binding.manualInputImageButton!!.setVisibility(View.VISIBLE)
        } else {
            binding.manualInputImageButton!!.setVisibility(View.GONE)
        }

        binding.toggleQueueButton!!.setOnClickListener {
            barcodeCaptureListener?.didPushToggleQueueButton()
        }

        // Before the first layout the view may have zero size, which gives an empty finder until
        // the layout listener runs.
        layoutViewFinder()
        updateToggleQueueButtonVisibility()

        // Stores the bottom system-bar inset and returns the insets unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            viewModel.bottomPadding = systemBars.bottom
            updateBottomPadding()
            insets
        }
    }

    /**
     * The spacer is INVISIBLE while the button shows, so it keeps its space in the bottom block,
     * and GONE when the button is hidden.
     */
    private fun updateToggleQueueButtonVisibility() {
        if (view == null) {
            return
        }
        if (showToggleQueueButton) {
            binding.toggleQueueButton!!.setVisibility(View.VISIBLE)
            binding.bottomBlockLeftSpacer!!.setVisibility(View.INVISIBLE)
        } else {
            binding.toggleQueueButton!!.setVisibility(View.GONE)
            binding.bottomBlockLeftSpacer!!.setVisibility(View.GONE)
        }
    }

    /** Shows or hides the queue toggle; animated fades it in. */
    fun setToggleQueueButtonVisible(visible: Boolean, animated: Boolean) {
        // The fade runs only on a hidden-to-visible change, and only when the view exists.
        val wasShown = showToggleQueueButton
        showToggleQueueButton = visible
        updateToggleQueueButtonVisibility()
        val button = _binding?.toggleQueueButton ?: return
        if (visible && animated && !wasShown) {
            button.alpha = 0f
            button.animate().alpha(1f).setDuration(200L).start()
        }
    }

    fun setQueueButtonResId(resId: Int) {
        // Setting the value notifies the observer set up in onViewCreated, which swaps the icon.
        viewModel.queueIconResId.value = resId
    }

    fun setShouldApplyBottomPadding(apply: Boolean) {
        // The observer set up in onCreate re-applies the padding once the fragment is started.
        viewModel.shouldApplyBottomPadding.value = apply
    }

    /**
     * Has two phases. While not searching, the first result's text is counted until its second
     * sighting confirms it, and extensions seen along the way are counted too. While searching,
     * each frame counts extension reads, and any extension seen twice in total is reported joined
     * to the main code.
     */
    fun didScan(inResults: MutableList<ScanResult>) {
        for (result in inResults) {
            val s = "scanned " + result.text
        }

        // Only the first result supplies the main code; extensions are gathered from every result.
        val results = convertEan13ToUpcA(inResults)
        val firstResult = results[0]

        if (isOnCoolDown) {
            return
        }

        if (!this.isTryingExtension) {
            if (firstResult.text.length > 0) {
                barcodeCountedSet.add(firstResult.text)

                val extensionCodes = getExtensionBarCodes(results)
                for (extensionCode in extensionCodes) {
                    extensionCountedSet.add(extensionCode)
                }

                val count = barcodeCountedSet.get(firstResult.text) ?: 0
                if (count < MAIN_BARCODE_THRESHOLD) {
                    return
                }

                // Cleared so sightings of other codes do not carry into the next confirmation.
                barcodeCountedSet.clear()

                if (this.extensionSupport) {
                    // Main barcode confirmed; keep scanning for an add-on extension before reporting
                    currentMainBarcode = firstResult.text
                    isTryingExtension = true
                    extensionSearchTime = System.currentTimeMillis()

                    binding.viewFinderFrameLayout?.setColor(Color.parseColor("#FF8000"))

                    if (extensionSearchTimer != null) {
                        extensionSearchTimer!!.cancel()
                    }
                    extensionSearchTimer = null
                    isExtensionTimerExtended = false
                    extensionSearchTimer = Timer()

                    if (binding.searchExtensionTextView != null) {
                        binding.searchExtensionTextView?.setText(TRYING_TO_FIND_EXTENSION_STRING)
                        binding.searchExtensionTextView?.setVisibility(View.VISIBLE)
                    }
                    this.layoutViewFinder()

                    // Default timeout: if nothing ends the search first, the main code alone is
                    // reported EXTENSION_SEARCH_TIME ms after confirmation.
                    extensionSearchTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            mainThreadHandler.post(Runnable {
                                reportMainBarcode()
                            })
                        }
                    }, EXTENSION_SEARCH_TIME)

                    // A PARTIAL code lengthens the timeout at once; NOT_SEARCHED shows that a
                    // lookup is under way; other statuses leave the text as set above.
                    val c = partialBarcodeCache.getStatus(firstResult.text)
                    if (c == PartialBarcodeCache.Status.PARTIAL) {
                        setExtensionTimerToExtended()
                    } else if (c == PartialBarcodeCache.Status.NOT_SEARCHED) {
                        if (binding.searchExtensionTextView != null) {
                            binding.searchExtensionTextView?.setText(SEARCHING_TEXT)
                        }
                    }
                } else {
                    reportBarcodeFound(firstResult.text)
                }
            }
        } else {
            val c = partialBarcodeCache.getStatus(firstResult.text)
            // The flag limits lengthening to once per search, so later frames do not keep pushing
            // the timeout back.
            if (c == PartialBarcodeCache.Status.PARTIAL && !isExtensionTimerExtended) {
                setExtensionTimerToExtended()
            } else if (c == PartialBarcodeCache.Status.NOT_SEARCHED) {
                if (binding.searchExtensionTextView != null) {
                    binding.searchExtensionTextView?.setText(SEARCHING_TEXT)
                }
            }

            extensionReadTries += 1
            val extensionCodes = getExtensionBarCodes(results)
            var searchTime =
                (System.currentTimeMillis() - this.extensionSearchTime)

            for (extensionCode in extensionCodes) {
                extensionCountedSet.add(extensionCode)

                val count = extensionCountedSet.get(extensionCode) ?: 0

                // Counts from the first phase carry over here, so an extension already seen once
                // before confirmation needs only one more read.
                if (count >= EXTENSION_THRESHOLD) {
                    val s = ("Found extension in " + extensionReadTries + " tries / " + searchTime + " ms.")

                    if (extensionSearchTimer != null) {
                        extensionSearchTimer!!.cancel()
                    }
                    extensionSearchTimer = null

                    // Every piece of search state is reset before reporting, so the next frame
                    // starts a fresh first phase.
                    barcodeCountedSet.clear()
                    extensionCountedSet.clear()

                    isTryingExtension = false
                    extensionSearchTime = 0L
                    extensionReadTries = 0

                    if (binding.searchExtensionTextView != null) {
                        binding.searchExtensionTextView?.setText(EXTENSION_FOUND_STRING)
                        binding.searchExtensionTextView?.setVisibility(View.VISIBLE)
                    }
                    this.layoutViewFinder()

                    // Builds the reported code from the confirmed main code followed by the
                    // extension.
                    val combinedCode = CLZStringUtils.concatWithSeparator(
                        currentMainBarcode,
                        extensionCode,
                        ""
                    )

                    reportBarcodeFound(combinedCode)

                    currentMainBarcode = ""
                }
            }

            // Give up on the extension after enough frames and time, unless the barcode is known to be partial
            if (isTryingExtension && this.extensionReadTries >= EXTENSION_SEARCH_FRAME_LIMIT
                && searchTime > MINIMUM_SCAN_TIME
            ) {
                // E.g. on the 15th frame with 1200 ms elapsed, the main code is reported alone; if
                // the code is PARTIAL, the 5000 ms timer decides instead.
                if (c != PartialBarcodeCache.Status.PARTIAL) {
                    reportMainBarcode()
                }
            }
        }
    }

    /**
     * Cancels any pending hide so a new message stays for a full ALREADY_SCANNED_MESSAGE_TIME. The
     * hide task runs on the timer thread and posts the fade to the view.
     */
    fun showAlreadyScanned(message: String?) {
        if (alreadyScannedTimer != null) {
            alreadyScannedTimer!!.cancel()
        }
        alreadyScannedTimer = null

        binding.alreadyScannedTextView?.setText(message)

        binding.alreadyScannedTextView?.animate()?.alpha(1f)

        val hideTask = object : TimerTask() {
            override fun run() {
                binding.alreadyScannedTextView?.post(Runnable {
                    binding.alreadyScannedTextView?.animate()?.alpha(0f)
                })
            }
        }
        alreadyScannedTimer = hideTask
        timer.schedule(hideTask, ALREADY_SCANNED_MESSAGE_TIME)
    }

    override fun startScanning() {
        // Scanning starts only when the fragment has a context and the device can scan barcodes.
        if ((context != null) && ContextUtils.canScanBarcodes(context)) {
            super.startScanning()
        }
    }

    /**
     * Attaches the cache listener, so cache results can lengthen searches only while the fragment
     * is active.
     */
    fun willBecomeActive() {
        isActive = true
        startScanning()
        partialBarcodeCache.listener = partialCacheListener
    }

    fun willBecomeInactive() {
        // Detaching the listener stops cache results from lengthening a search while the fragment
        // is inactive.
        isActive = false
        stopScanning()
        partialBarcodeCache.listener = null
    }


    /**
     * onBarcodeRead is delivered through mainThreadHandler with either the main code alone or the
     * main code joined with its extension.
     */
    interface BarcodeCaptureListener {
        fun onBarcodeRead(fragment: BarcodeScanFragment, code: String)
        fun didPushManualInputButton(fragment: BarcodeScanFragment)
        fun didPushToggleQueueButton()
    }
}
