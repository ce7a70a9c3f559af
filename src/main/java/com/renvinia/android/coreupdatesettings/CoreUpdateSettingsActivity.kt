/*
 * Shows a screen of per-field update choices and can report back whether an update should run.
 * Each row ties a SegmentedGroup to a Setting's getter and setter. Callers launch it through
 * Contract with a concrete subclass and a mode flag. onCreate reads that flag and sets up the
 * button before the subclass fills the row container. In UPDATE mode the visible button ends the
 * screen with shouldUpdate true, and any other exit gives false. Row choices and the show-settings
 * checkbox are written as they change, not on exit.
 */
package com.renvinia.android.coreupdatesettings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat

import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.DialogWhenLargeActivity
import com.renvinia.android.database.CoreUpdateSetting
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.ThemeUtil
import com.renvinia.android.util.addButtonWithText
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.util.getSelectedIndex
import com.renvinia.android.util.setSelectedIndex

import info.hoang8f.android.segmented.SegmentedGroup

abstract class CoreUpdateSettingsActivity : DialogWhenLargeActivity() {
  enum class Mode { SETTINGS, UPDATE }

  data class CoreUpdateSettingsActivityInput(
    val coreUpdateSettingsActivityClass: Class<out CoreUpdateSettingsActivity>,
    val inSettingsMode: Boolean
  )

  data class CoreUpdateSettingsActivityOutput(val shouldUpdate: Boolean)

  /**
   * Launches whichever subclass the input names, so this abstract class is never started directly.
   */
  class Contract : ActivityResultContract<CoreUpdateSettingsActivityInput, CoreUpdateSettingsActivityOutput?>() {
    override fun createIntent(context: Context, input: CoreUpdateSettingsActivityInput): Intent {
      val intent = Intent(context, input.coreUpdateSettingsActivityClass)
      intent.putExtra(INTENT_EXTRA_INPUT_SETTINGS_MODE, input.inSettingsMode)
      return intent
    }

    /**
     * resultCode is not read; a missing intent or a missing extra both give shouldUpdate false, as
     * after back or up.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): CoreUpdateSettingsActivityOutput {
      return CoreUpdateSettingsActivityOutput(intent?.getBooleanExtra(INTENT_EXTRA_OUTPUT_SHOULD_UPDATE, false) ?: false)
    }
  }

  /**
   * The lateinit fields below are assigned in onCreate and must not be read before it.
   */
  private lateinit var prefs: Prefs
  protected var mode: Mode = Mode.UPDATE

  private lateinit var toolbar: Toolbar
  private lateinit var loadingFrameLayout: FrameLayout
  private lateinit var cellContainerLinearLayout: LinearLayout
  private lateinit var saveAndUpdateButton: Button
  private lateinit var showSettingsCheckBox: CheckBox

  fun getToolBarTitle(): String  = "Update from Core Settings"

  override fun onCreate(savedInstanceState: Bundle?) {
    prefs = CLZApplication.instance.prefs
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_core_update_settings)

    toolbar = findViewById(R.id.toolbar)
    loadingFrameLayout = findViewById(R.id.loading)

    setSupportActionBar(toolbar)
    supportActionBar?.let {
      it.setDisplayHomeAsUpEnabled(true)
      it.title = getToolBarTitle()
    }

    // Consuming every touch stops taps reaching the rows underneath while the loading overlay is
    // visible.
    loadingFrameLayout.setOnTouchListener { _, _ -> true }
    hideLoading()

    // The mode stays UPDATE unless the extra is present and true.
    intent?.let {
      if (it.getBooleanExtra(INTENT_EXTRA_INPUT_SETTINGS_MODE, false)) {
        mode = Mode.SETTINGS
      }
    }

    cellContainerLinearLayout = findViewById(R.id.cellContainerLinearLayout)
    saveAndUpdateButton = findViewById(R.id.saveAndUpdateButton)
    // This is the only path that sets RESULT_OK and shouldUpdate true.
    saveAndUpdateButton.setOnClickListener {
      val intent = Intent()
      intent.putExtra(INTENT_EXTRA_OUTPUT_SHOULD_UPDATE, true)
      setResult(Activity.RESULT_OK, intent)
      finish()
    }

    showSettingsCheckBox = findViewById(R.id.showSettingsCheckBox)
    showSettingsCheckBox.isChecked = prefs.showCoreUpdateSettings
    // The preference is stored on every toggle, whether or not the screen is later confirmed.
    showSettingsCheckBox.setOnCheckedChangeListener { _, _ ->
      prefs.showCoreUpdateSettings = showSettingsCheckBox.isChecked
    }

    // In SETTINGS mode the button is hidden, so leaving the screen always yields shouldUpdate
    // false.
    when (mode) {
      Mode.SETTINGS -> {
        saveAndUpdateButton.text = "Save"
        saveAndUpdateButton.visibility = View.GONE
      }
      Mode.UPDATE -> {
        saveAndUpdateButton.text = "Update"
        saveAndUpdateButton.visibility = View.VISIBLE
      }
    }

    // Runs after mode is resolved, so subclasses may read mode while adding their rows.
    populateSettingsMenu(cellContainerLinearLayout)

    // Adding to the initial padding, not the current one, stops repeated inset passes from piling
    // up: an initial top of 8 with a bar of 24 gives 32 on every pass.
    doOnApplyWindowInsetsPadding(findViewById(R.id.coordinatorLayout)) { v, insets, initialPadding ->
      val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
      v.setPadding(v.paddingLeft, initialPadding.top+statusBarInsets.top, v.paddingRight, v.paddingBottom)
    }
    // Same rule for the bottom bar: initial bottom plus the system bar inset.
    doOnApplyWindowInsetsPadding(findViewById(R.id.bottomToolbar)) { v, insets, initialPadding ->
      val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
      v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, initialPadding.bottom+navigationBarInsets.bottom)
    }
  }

  /**
   * Subclasses add SettingCell, SettingAlwaysUpdateCell and divider rows to this container.
   */
  abstract fun populateSettingsMenu(layout: LinearLayout)

  protected fun getNewDividerLine(context: Context): DividerLineView {
    val view = DividerLineView(context)
    // Full width with weight 0, so the divider takes no share of spare space, inset by 4dp on each
    // side.
    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f)
    params.setMargins(CLZUtils.convertDpToPixel(4), 0, CLZUtils.convertDpToPixel(4), 0)
    view.layoutParams = params
    return view
  }

  fun showLoading() {
    loadingFrameLayout.visibility = View.VISIBLE
  }

  fun hideLoading() {
    loadingFrameLayout.visibility = View.GONE
  }

  /**
   * Button i stands for CoreUpdateSetting.ordered[i], both when showing and when writing
   * back, so the two must use the same order.
   */
  protected inner class SettingCell (context: Context, private val setting: Setting) : LinearLayout(context) {
    val titleTextView : TextView
    val segmentedGroup : SegmentedGroup

    init {
      orientation = HORIZONTAL
      val inflater = LayoutInflater.from(context)
      inflater.inflate(R.layout.core_update_setting_cell, this, true)

      titleTextView = findViewById(R.id.titleTextView)
      segmentedGroup = findViewById(R.id.segmentedGroup)

      for (coreUpdateSetting in CoreUpdateSetting.ordered) {
        segmentedGroup.addButtonWithText(coreUpdateSetting.title)
      }
      segmentedGroup.updateBackground()

      titleTextView.text = setting.title
      segmentedGroup.setSelectedIndex(CoreUpdateSetting.ordered.indexOf(setting.getter()))
      // On each change the selected index is mapped back through ordered and written out through
      // the setter.
      segmentedGroup.setOnCheckedChangeListener { _, _ ->
        val checkedIndex = segmentedGroup.getSelectedIndex()
        setting.setter(CoreUpdateSetting.ordered[checkedIndex])
      }
    }

    /**
     * Moves the selection using the same ordered index as the init block.
     */
    fun setCoreUpdateSetting(coreUpdateSetting: CoreUpdateSetting) {
      segmentedGroup.setSelectedIndex(CoreUpdateSetting.ordered.indexOf(coreUpdateSetting))
    }
  }

  protected class DividerLineView(context: Context) : View(context) {
    init {
      // The drawable comes from the current theme's list separator attribute, so it follows the
      // active theme.
      setBackgroundResource(ThemeUtil.getResourceIdFromAttr(context, R.attr.themedListSeparatorDrawable))
    }
  }

  /**
   * A title-only row with no selector and no Setting behind it.
   */
  protected inner class SettingAlwaysUpdateCell (context: Context, val title: String) : LinearLayout(context) {
    val titleTextView : TextView

    init {
      orientation = HORIZONTAL
      val inflater = LayoutInflater.from(context)
      inflater.inflate(R.layout.core_update_setting_cell_always_replace, this, true)
      titleTextView = findViewById(R.id.titleTextView)
      titleTextView.text = title
    }
  }

  companion object {
    const val CELL_HEIGHT_DP = 48

    private const val INTENT_EXTRA_INPUT_SETTINGS_MODE = "INTENT_EXTRA_SETTINGS_MODE"
    private const val INTENT_EXTRA_OUTPUT_SHOULD_UPDATE = "INTENT_EXTRA_OUTPUT_SHOULD_UPDATE"
  }

  /**
   * The toolbar up arrow acts like back, so it finishes without an OK result.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      onBackPressed()
      return true
    }

    return super.onOptionsItemSelected(item)
  }
}
