/*
 * Covers tab of a collectible edit screen that handles a front and a back cover. The datasource
 * reads the custom flags and image paths from the current collectible. An activity-scoped view
 * model keeps both covers' edit state between saveCurrentValuesToViewModel and
 * loadValuesFromViewModel. saveToCollectible writes the switches and any pending cover files back,
 * and tells subclasses about front-cover changes through didClearFrontCover and
 * didSetNewFrontCover.
 */
package com.renvinia.android.edit

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvinia.android.CLZApplication
import com.renvinia.android.entity.Collectible
import com.renvinia.android.util.FilePathHelper
import java.io.File

abstract class EditCollectibleCoversFragment : EditCoversFragment() {

    /**
     * Set in onCreate; loading or saving view model values before then throws, because the
     * property is still uninitialized.
     */
    private lateinit var viewModel : MyViewModel
    private var filePathHelper = CLZApplication.instance.filePathHelper

    abstract fun didClearFrontCover()
    abstract fun didSetNewFrontCover()

    init {
        // Each getter reads collectible on every access and falls back to false or null while
        // there is no collectible.
        datasource = object : EditCoversFragmentDatasource {
            override val hasCustomFrontCover: Boolean
                get() = collectible?.hasCustomCover() ?: false

            override val hasCustomBackCover: Boolean
                get() = collectible?.hasCustomBackCover() ?: false

            override val frontCoverImagePath: String?
                get() = collectible?.frontCoverLargePath

            override val backCoverImagePath: String?
                get() = collectible?.backCoverPath
        }
    }

    override fun getCustomCoverToggleSupport(): Boolean = true

    override fun getFrontCoverName(): String = "Front"

    override fun getBackCoverName(): String = "Back"

    override val tabTitle: String
        get() = "Covers"

    override fun loadValuesFromViewModel() {
        super.loadValuesFromViewModel()
        frontCoverView.setCoverValues(viewModel.frontCoverValues)
        backCoverView.setCoverValues(viewModel.backCoverValues)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the stored values are shared with other fragments of that
        // activity and outlive this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(MyViewModel::class.java)
    }

    override fun saveCurrentValuesToViewModel() {
        super.saveCurrentValuesToViewModel()
        viewModel.frontCoverValues = frontCoverView.coverValues
        viewModel.backCoverValues = backCoverView.coverValues
    }

    override fun saveToCollectible(collectible: Collectible) {
        super.saveToCollectible(collectible)

        // The custom flag is written whether or not the cover image changes.
        collectible.setHasCustomCover(frontCoverView.customCoverSwitch.isChecked)

        // Clearing takes precedence over a newly picked cover. A new path is applied only if it is
        // non-blank and the file exists, and only then is the subclass notified.
        if (frontCoverView.shouldClearCoverOnSave) {
            collectible.clearFrontCovers()
            didClearFrontCover()
        } else if (frontCoverView.coverToSave.isNotNullOrBlank()) {
            val frontCover = File(frontCoverView.coverToSave ?: "")
            if (frontCover.exists()) {
                collectible.setFrontCoverFile(frontCover, true, 0, filePathHelper)
                didSetNewFrontCover()
            }
        }

        collectible.setHasCustomBackCover(backCoverView.customCoverSwitch.isChecked)

        // The back cover follows the same rules but calls no hook.
        if (backCoverView.shouldClearCoverOnSave) {
            collectible.clearBackCover()
        } else if (backCoverView.coverToSave.isNotNullOrBlank()) {
            val backCover = File(backCoverView.coverToSave ?: "")
            if (backCover.exists()) {
                collectible.setBackCoverFile(backCover, true, filePathHelper)
            }
        }
    }

    class MyViewModel : ViewModel() {
        var frontCoverValues : EditCoverView.CoverValues? = null
        var backCoverValues : EditCoverView.CoverValues? = null
    }
}
