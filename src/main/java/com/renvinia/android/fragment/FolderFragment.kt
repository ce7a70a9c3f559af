/*
 * Shows a dialog fragment whose toolbar asks for a folder field and which hosts a
 * PickFolderFieldFragment child in its root frame layout. The child gets a reference back to this
 * fragment so it can report a choice through didPickFolder, which forwards it to whatever listener
 * was set with setOnFolderPickListener. Each time the fragment resumes or the configuration
 * changes, the dialog window is sized to 540 by 800 dp, capped at 99% of the current screen width
 * and height.
 */
package com.renvinia.android.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.renvinia.R
import com.renvinia.android.folder.Folder
import com.google.inject.Inject
import com.google.inject.Injector

class FolderFragment : RoboORMSherlockDialogFragment() {
  /**
   * The child picker is built through the injector so that its own injected fields are filled.
   */
  @Inject private lateinit var injector: Injector

  /**
   * While this is null, a reported pick goes nowhere.
   */
  private var onFolderPickListener: OnFolderPickListener? = null
  private var currentFolder: Folder? = null

  interface OnFolderPickListener {
    fun didPickFolder(dialog: FolderFragment?, folder: FolderSet?)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_folders, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
    toolbar.title = "Select Folder Field:"

    // The picker is added only when no fragment with this tag is present, so that a child restored
    // by the fragment manager after recreation is not joined by a second one.
    if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_PICKER) is PickFolderFieldFragment == false) {
      val fragment = injector.getInstance(PickFolderFieldFragment::class.java)
      fragment.setFolderFragment(this)

      childFragmentManager.beginTransaction()
          .add(R.id.root_framelayout, fragment, FRAGMENT_TAG_PICKER)
          .commit()
    }
  }

  override fun onResume() {
    super.onResume()

    // Sizing here covers the first display, since the dialog window exists by the time the
    // fragment resumes.
    setDialogSizeForConfig(getResources().getConfiguration())
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    setDialogSizeForConfig(newConfig)
  }

  /**
   * Does nothing when the fragment is shown without a dialog. Example at density 2.0: 540 dp is
   * 1080 px, and on a screen 360 dp wide the cap is 720 px times 0.99, or 712 px, so the width
   * becomes 712.
   */
  private fun setDialogSizeForConfig(config: Configuration) {
    if (getDialog() != null) {
      var width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 540f, resources.displayMetrics).toInt()
      if (width > getCurrentAlmostFullScreenWidth(config)) {
        width = getCurrentAlmostFullScreenWidth(config)
      }

      var height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 800f, resources.displayMetrics).toInt()
      if (height > getCurrentAlmostFullScreenHeight(config)) {
        height = getCurrentAlmostFullScreenHeight(config)
      }

      getDialog()?.getWindow()?.setLayout(width, height)
    }
  }

  private fun getCurrentAlmostFullScreenWidth(config: Configuration): Int {
    // The pixel value is truncated before the 99% is applied: if convertDpToPixel gives 1000.6,
    // this returns 990.
    return (OptionalFullscreenDialogFragment.convertDpToPixel(config.screenWidthDp.toFloat(), this.getContext()).toInt() * 0.99).toInt()
  }

  private fun getCurrentAlmostFullScreenHeight(config: Configuration): Int {
    return (OptionalFullscreenDialogFragment.convertDpToPixel(config.screenHeightDp.toFloat(), this.getContext()).toInt() * 0.99).toInt()
  }

  /**
   * Called by the child picker when the user chooses a folder.
   */
  fun didPickFolder(folder: FolderSet) {
    onFolderPickListener?.didPickFolder(this, folder)
  }

  fun setOnFolderPickListener(listener: OnFolderPickListener?) {
    onFolderPickListener = listener
  }

  fun setCurrentFolder(folder: Folder?) {
    currentFolder = folder
  }

  companion object {
    val FRAGMENT_TAG_PICKER: String = "FRAGMENT_TAG_PICKER"
  }
}
