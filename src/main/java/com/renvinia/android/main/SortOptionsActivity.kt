/*
 * Shows the sort options for one collection type, lets the user pick an option and a direction,
 * and hands that choice back to the screen that launched it. onCreate builds the ordered list once
 * into a ViewModel, with the saved option first, and the adapter draws every row from that
 * ViewModel state. Tapping a row expands its two direction buttons. Tapping a button stores the
 * result in companion fields and schedules finish after a short delay. Contract starts the
 * activity with the collection type id as an extra, then reads and resets those companion fields
 * when the result arrives.
 */
package com.renvinia.android.main

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.DialogWhenLargeActivity
import com.renvinia.android.sorting.SortClass
import com.renvinia.android.sorting.SortOption
import com.renvinia.android.sorting.SortOptionProvider
import com.renvinia.android.util.ExtraSpaceVerticalLinearLayoutManager
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.ThemeUtil
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.DividerItemDecoration
import com.renvinia.android.view.RFastScroller
import kotlin.NoWhenBranchMatchedException

@Suppress("PrivatePropertyName")
class SortOptionsActivity : DialogWhenLargeActivity() {
    private lateinit var sortOptionProvider: SortOptionProvider
    private lateinit var prefs: Prefs

    /**
     * Set from the intent extra, 0 when the extra is missing; used as the key for the saved sort
     * preferences.
     */
    private var collectionTypeId = 0
    private lateinit var recyclerView: RecyclerView

    lateinit var viewModel: MyViewModel

    /**
     * Delays finish so the lit button stays visible for a moment; onDestroy removes any pending
     * callback from it.
     */
    private val finishHandler = Handler()
    private val finishRunnable = Runnable { finish() }

    /**
     * Outlives configuration changes, so the list order, the selection and a pending finish
     * survive recreation. sortOptions stays null until onCreate has built the list.
     */
    class MyViewModel : ViewModel() {
        var sortOptions: List<SortOption<*>>? = null
        var selectedSortOption: SortOption<*>? = null
        /**
         * Null when a row has just been tapped and no direction is chosen yet; true or false
         * otherwise.
         */
        var selectedAsc: Boolean? = null
        /**
         * Guards finishWithTimeout against posting more than once, and tells onCreate to post the
         * finish again after recreation.
         */
        var isFinishingWithTimeout = false
    }

    /**
     * Reads viewModel on each call, so viewModel must be set before the RecyclerView asks for
     * items; onCreate attaches the adapter only after that.
     */
    private val adapter = object : RecyclerView.Adapter<SortViewHolder>()  {
        override fun getItemCount(): Int {
            return viewModel.sortOptions?.size ?: 0
        }

        override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
            val sortOptions = viewModel.sortOptions ?: return
            val sortOption = sortOptions[position]
            val context = holder.itemView.context

            holder.titleTextView.text = sortOption.displayName

            // Whether the left button means ascending order for this sort class
            val ascending = when (sortOption.sortClass) {
                // The ascending flag says what the left button means. For DATE it is false, so
                // "Newest First" stands for descending order.
                SortClass.NUMBER -> {
                    holder.leftButton.text = "Lowest First"
                    holder.rightButton.text = "Highest First"
                    true
                }
                SortClass.DATE -> {
                    holder.leftButton.text = "Newest First"
                    holder.rightButton.text = "Oldest First"
                    false
                }
                SortClass.TEXT -> {
                    holder.leftButton.text = "A-Z"
                    holder.rightButton.text = "Z-A"
                    true
                }
                else -> throw NoWhenBranchMatchedException()
            }

            // Only the selected row is expanded and activated.
            if (sortOption == viewModel.selectedSortOption) {
                holder.buttonBlock.visibility = View.VISIBLE
                holder.itemView.isActivated = true

                val selectedAsc = viewModel.selectedAsc
                if (selectedAsc != null) {
                    // This holds when selectedAsc equals ascending. For a DATE option saved with
                    // asc=false, the left "Newest First" button is lit.
                    if ((selectedAsc && ascending) || (!selectedAsc && !ascending)) {
                        setButtonOn(holder.leftButton)
                        setButtonOff(holder.rightButton)
                    } else {
                        setButtonOn(holder.rightButton)
                        setButtonOff(holder.leftButton)
                    }
                }
            } else {
                // Holders are recycled, so a collapsed row resets both buttons instead of keeping
                // the colours of an earlier binding.
                holder.buttonBlock.visibility = View.GONE
                holder.itemView.isActivated = false
                setButtonOff(holder.leftButton)
                setButtonOff(holder.rightButton)
            }

            // Updates this row's views directly without rebinding it. The previously selected row
            // is rebound so that it collapses.
            holder.itemView.setOnClickListener {
                val index = viewModel.sortOptions?.indexOf(viewModel.selectedSortOption)
                if (index != null && index >= 0 && index != position) {
                    notifyItemChanged(index, Unit)
                }

                viewModel.selectedSortOption = sortOption
                // Clearing the direction means the newly opened row shows no lit button until the
                // user picks one.
                viewModel.selectedAsc = null

                holder.buttonBlock.visibility = View.VISIBLE
                holder.itemView.isActivated = true
            }

            holder.leftButton.setOnClickListener {
                // The result goes into static fields, which Contract.parseResult reads later.
                NEW_SORT_OPTION = sortOption
                // The left button always passes ascending and the right one its inverse. For TEXT,
                // "A-Z" gives true and "Z-A" gives false.
                NEW_SORT_ASC = ascending

                setButtonOn(holder.leftButton)
                setButtonOff(holder.rightButton)

                finishWithTimeout()
            }
            holder.rightButton.setOnClickListener {
                NEW_SORT_OPTION = sortOption
                NEW_SORT_ASC = !ascending

                setButtonOn(holder.rightButton)
                setButtonOff(holder.leftButton)

                finishWithTimeout()
            }
        }

        private fun setButtonOff(view: TextView) {
            val context = view.context
            view.setTextColor(ThemeUtil.getTextColorSecondary(context))
            // A resource id of 0 removes the background.
            view.setBackgroundResource(0)
        }

        private fun setButtonOn(view: TextView) {
            view.setTextColor(ColorStateList.valueOf(Color.WHITE))
            view.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
            return SortViewHolder(
                LayoutInflater.from(this@SortOptionsActivity).inflate(R.layout.activity_sorting_cell, parent, false)
            )
        }
    }

    /**
     * Only the first call posts the finish. Later taps within the delay still overwrite the stored
     * choice but do not push the finish back.
     */
    internal fun finishWithTimeout() {
        if (!viewModel.isFinishingWithTimeout) {
            viewModel.isFinishingWithTimeout = true
            finishHandler.postDelayed(finishRunnable, FINISH_TIMEOUT_MS)
        }
    }

    /**
     * Plays the slide-down exit animation on every finish, including back navigation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    override fun onDestroy() {
        // Stops a pending finish from running on a destroyed instance. The ViewModel flag is kept
        // so the next instance can post it again.
        finishHandler.removeCallbacks(finishRunnable)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both values are read before super.onCreate.
        sortOptionProvider = CLZApplication.instance.sortOptionProvider
        prefs = CLZApplication.instance.prefs

        super.onCreate(savedInstanceState)

        collectionTypeId = intent?.getIntExtra(EXTRA_COLLECTION_TYPE_ID, 0) ?: 0

        overridePendingTransition(R.anim.activity_slide_from_bottom, R.anim.activity_stay)

        viewModel = ViewModelProvider(this).get(MyViewModel::class.java)

        // A finish scheduled before recreation is scheduled again for this instance.
        if (viewModel.isFinishingWithTimeout) {
            // The full delay starts again, so after a rotation the screen waits another 500 ms.
            finishHandler.postDelayed(finishRunnable, FINISH_TIMEOUT_MS)
        }

        // Built only once per ViewModel. On recreation the existing order and selection are kept,
        // and the preferences are not read again.
        if (viewModel.sortOptions == null) {
            // The !! throws if no saved option or no option list is available.
            val savedSortOptionConfig = prefs.getSavedSortOptionConfig(collectionTypeId)!!
            val allSortOptions = sortOptionProvider.sortOptions!!

            // The saved option comes first, then the rest in provider order without it. With saved
            // B and options [A, B, C], the list is [B, A, C].
            viewModel.sortOptions = ArrayList<SortOption<*>>().apply {
                add(savedSortOptionConfig)
                addAll(ArrayList<SortOption<*>>().apply {
                    allSortOptions.forEach {
                        if (it != savedSortOptionConfig) {
                            add(it)
                        }
                    }
                })
            }
            viewModel.selectedSortOption = savedSortOptionConfig
            // Restores the saved direction so the saved row opens with the matching button lit.
            viewModel.selectedAsc = prefs.getSavedSortOrderIsAscending(collectionTypeId)
        }

        setContentView(R.layout.activity_sorting)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = "Select Sort Order"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = ExtraSpaceVerticalLinearLayoutManager(this)
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(DividerItemDecoration(this, 1, 2))

        RFastScroller(
            recyclerView,
            ContextCompat.getColor(this, R.color.textColorSecondary),
            ContextCompat.getColor(this, R.color.colorPrimary)
        )

        val coordinatorLayout = findViewById<View>(R.id.coordinatorLayout)
        // The toolbar's container takes the status bar inset as top padding and the list takes the
        // navigation bar inset as bottom padding. Because clipToPadding is false, items scroll
        // into that bottom area.
        coordinatorLayout.doOnApplyWindowInsetsPadding { view, insets, initialPadding ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = initialPadding.top + systemBarsInsets.top)
        }

        recyclerView.clipToPadding = false
        recyclerView.doOnApplyWindowInsetsPadding { view, insets, initialPadding ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(bottom = initialPadding.bottom + systemBarsInsets.bottom)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up acts like back and closes the screen without touching the static result
                // fields.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    inner class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
        val buttonBlock: ViewGroup = itemView.findViewById(R.id.buttonBlock)
        val leftButton: TextView = itemView.findViewById(R.id.leftButton)
        val rightButton: TextView = itemView.findViewById(R.id.rightButton)
    }

    data class SortOptionsActivityInput(val collectionTypeId: Int)
    /**
     * newSortOption is null when no button was tapped since the last parseResult.
     */
    data class SortOptionsActivityOutput(val newSortOption: SortOption<*>?, val newSortAsc: Boolean)

    class Contract : ActivityResultContract<SortOptionsActivityInput, SortOptionsActivityOutput>() {
        override fun createIntent(context: Context, input: SortOptionsActivityInput): Intent {
            return Intent(context, SortOptionsActivity::class.java).apply {
                putExtra(EXTRA_COLLECTION_TYPE_ID, input.collectionTypeId)
            }
        }
        /**
         * Ignores resultCode and intent and returns the static fields. It then resets them to null
         * and true so that the next launch starts clean.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): SortOptionsActivityOutput {
            val output = SortOptionsActivityOutput(NEW_SORT_OPTION, NEW_SORT_ASC)
            NEW_SORT_OPTION = null
            NEW_SORT_ASC = true
            return output
        }
    }

    companion object {
        /**
         * The delay between a button tap and finish.
         */
        private const val FINISH_TIMEOUT_MS = 500L

        private const val EXTRA_COLLECTION_TYPE_ID = "EXTRA_COLLECTION_TYPE_ID"

        // The result is handed back through these static fields instead of the result intent
        internal var NEW_SORT_OPTION: SortOption<*>? = null // null when no option was picked
        internal var NEW_SORT_ASC: Boolean = true // defaults to ascending
    }
}
