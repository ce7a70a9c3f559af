/*
 * Shows a determinate progress dialog with a title, subtitle, message and optional cancel
 * controls. Every displayed value is kept in the arguments Bundle so that onCreateDialog can
 * rebuild the views from it. The setters always write to the Bundle and update the views only once
 * dialogCreated is set. Message updates to the view are throttled. The dialog is never cancelable
 * by the system, so cancelling happens only through the cancel button or a second back press, both
 * of which go to onCancelListener.
 */
package com.renvinia.android.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.renvinia.R

class DeterminateProgressDialogFragment : RoboORMSherlockDialogFragment() {
    private lateinit var toolbar: Toolbar
    private lateinit var secondaryTitleTextView: TextView
    private lateinit var progressMessageTextView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var cancelButton: Button
    private lateinit var backCancelMessage: TextView

    /**
     * This flag is set at the end of onCreateDialog; before that the lateinit views are
     * unassigned, and touching them would throw.
     */
    var dialogCreated = false

    private var lastMessage: String? = null
    /**
     * The timestamp starts at construction, so a message set within 50 ms of that is stored but
     * not shown.
     */
    private var lastMessageTimeStamp = System.currentTimeMillis()

    /**
     * The listener is held only in this field and not in the arguments, so an instance the system
     * recreates starts with it null.
     */
    var onCancelListener: OnCancelListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
       val topTitle = requireArguments().getString(ARG_TOP_TITLE)
        val secondaryTitle = requireArguments().getString(ARG_SECONDARY_TITLE)
        val message = requireArguments().getString(ARG_PROGRESS_MESSAGE)
        val cancelable = requireArguments().getBoolean(ARG_CANCELABLE)
        // newInstance never puts ARG_PROGRESS, so this reads 0 unless setProgress was called
        // first.
        val progress = requireArguments().getInt(ARG_PROGRESS)
        val maxProgress = requireArguments().getInt(ARG_MAXPROGRESS)

        val li = requireActivity().layoutInflater

        val v = li.inflate(R.layout.dialog_progress_determinate, null) as LinearLayout

        this.toolbar = v.findViewById(R.id.toolbar)
        this.secondaryTitleTextView = v.findViewById(R.id.secondaryTitleTextView)
        this.progressBar = v.findViewById(R.id.progressBar)
        this.progressMessageTextView = v.findViewById(R.id.progressMessageTextView)
        this.cancelButton = v.findViewById(R.id.cancelButton)
        this.backCancelMessage = v.findViewById(R.id.backCancelMessageTextView)
        this.backCancelMessage.visibility = View.GONE

        // On first creation dialogCreated is still false, so this only rewrites the argument; the
        // bar itself is set below.
        this.setProgress(progress)
        // max is set before progress because ProgressBar clamps progress to max; with max 500 and
        // progress 300 in the reverse order, the progress would clamp to the default max of 100.
        this.progressBar.max = maxProgress
        this.progressBar.progress = progress

        val builder = AlertDialog.Builder(activity)
        builder.setView(v)


        this.toolbar.title = topTitle
        this.secondaryTitleTextView.text = secondaryTitle
        this.progressMessageTextView.text = message

        if (cancelable) {
            builder.setOnKeyListener(object : DialogInterface.OnKeyListener {
                // This flag is kept per listener, so it counts back presses for this dialog only.
                private var backPressed = false

                override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    // Only ACTION_UP is counted, so one press counts once. The first release shows
                    // the hint and consumes the key; the second calls the cancel listener and
                    // returns false.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.action == KeyEvent.ACTION_UP) {
                            if (!backPressed) {
                                backPressed = true
                                backCancelMessage.visibility = View.VISIBLE
                                return true
                            } else {
                                onCancelListener?.onProgressFragmentCancel(this@DeterminateProgressDialogFragment)
                            }
                        }
                    }
                    return false
                }
            })

            cancelButton.setOnClickListener {
                onCancelListener?.onProgressFragmentCancel(
                    this@DeterminateProgressDialogFragment)
            }

            cancelButton.visibility = View.VISIBLE
        } else {
            cancelButton.visibility = View.GONE
        }

        // Both the fragment and the builder are made non-cancelable so that back presses and
        // outside touches never dismiss the dialog themselves.
        this.setCancelable(false)
        builder.setCancelable(false)

        dialogCreated = true

        return builder.create()
    }

    fun setMaxProgress(maxProgress: Int) {
        this.requireArguments().putInt(ARG_MAXPROGRESS, maxProgress)
        if (dialogCreated) {
            progressBar.max = maxProgress
        }
    }

    fun setMessage(message: String?) {
        lastMessage = message
        val timeStamp = System.currentTimeMillis()
        // The gap must be strictly over 50 ms since the last shown message. For example, with
        // messages at 0, 30 and 60 ms, the one at 30 is skipped and the one at 60 is shown.
        // Skipped messages still reach lastMessage and the arguments.
        if (timeStamp - lastMessageTimeStamp > MINIMUM_MILLISECONDS_BETWEEN_MESSAGES) {
            lastMessageTimeStamp = timeStamp
            if (dialogCreated) {
                progressMessageTextView.text = message
            }
        }

        this.requireArguments().putString(ARG_PROGRESS_MESSAGE, message)
    }

    fun setProgress(progress: Int) {
        this.requireArguments().putInt(ARG_PROGRESS, progress)
        if (dialogCreated) {
            progressBar.progress = progress
        }
    }

    interface OnCancelListener {
        fun onProgressFragmentCancel(fragment: DeterminateProgressDialogFragment)
    }

    companion object {
        private val LOG = DeterminateProgressDialogFragment::class.java.simpleName

        private const val ARG_TOP_TITLE = "ARG_TITLE"
        private const val ARG_SECONDARY_TITLE = "ARG_SECONDARY_TITLE"
        private const val ARG_PROGRESS_MESSAGE = "ARG_MESSAGE"
        private const val ARG_PROGRESS = "ARG_PROGRESS"
        private const val ARG_MAXPROGRESS = "ARG_MAXPROGRESS"
        private const val ARG_CANCELABLE = "ARG_CANCELABLE"

        private const val MINIMUM_MILLISECONDS_BETWEEN_MESSAGES = 50


        /**
         * JvmOverloads generates Java overloads for the trailing defaults; maxProgress defaults to
         * 0 until setMaxProgress changes it.
         */
        @JvmOverloads
        fun newInstance(topTitle: String?,
                        secondaryTitle: String?,
                        progressMessage: String?,
                        maxProgress: Int = 0,
                        cancelable: Boolean = false,
                        listener: OnCancelListener? = null
        ): DeterminateProgressDialogFragment {

            val fragment = DeterminateProgressDialogFragment()
            fragment.onCancelListener = listener

            val args = Bundle()
            args.putString(ARG_TOP_TITLE, topTitle)
            args.putString(ARG_SECONDARY_TITLE, secondaryTitle)
            args.putString(ARG_PROGRESS_MESSAGE, progressMessage)
            args.putInt(ARG_MAXPROGRESS, maxProgress)
            args.putBoolean(ARG_CANCELABLE, cancelable)
            fragment.arguments = args

            return fragment
        }
    }
}
