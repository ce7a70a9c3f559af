/*
 * Manages pick lists through a stack of fragments in one panel. By default the activity opens on a
 * root fragment listing every pick list, and picking one pushes a list fragment onto the back
 * stack. If it is launched with an identifier extra, it opens straight on that list's fragment.
 * Adding or picking an item shows a detail fragment through show(), and closing it reloads the
 * list and sets an item to scroll to. Fragments are found again by tag after recreation and get
 * their listeners reassigned, and the title is recomputed from whichever list fragment is present.
 */
package com.renvinia.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.renvinia.android.fragment.ManagePickListDetailFragment.ManagePickListDetailFragmentListener
import com.renvinia.android.fragment.ManagePickListFragment
import com.renvinia.android.fragment.ManagePickListFragment.ManagePickListFragmentListener
import com.renvinia.android.fragment.ManagePickListRootFragment
import com.renvinia.android.fragment.ManagePickListRootFragment.ManagePickListRootFragmentListener
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.picklists.PickListInfoProvider
import com.renvinia.android.pojo.ManagePickListInfo
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

open class ManagePickListsActivity : DialogWhenLargeActivity(), ManagePickListRootFragmentListener {

	/**
	 * Launch input: the class is started as given, so a subclass can be launched, and a non-null
	 * info restricts the screen to that single list.
	 */
	data class ManagePickListsActivityInput(
			val managePicklistsClass: Class<out ManagePickListsActivity>,
			val singleManagePickListInfo: ManagePickListInfo?
	)

	class Contract : ActivityResultContract<ManagePickListsActivityInput, Boolean>() {

		/**
		 * Only the info's identifier travels in the intent; onCreate turns it back into an info
		 * through the pick-list provider.
		 */
		override fun createIntent(context: Context, input: ManagePickListsActivityInput): Intent {
			return Intent(context, input.managePicklistsClass)
				.also {
					if (input.singleManagePickListInfo != null) {
						it.putExtra(INTENT_EXTRA_SINGLE_INFO_IDENTIFIER, input.singleManagePickListInfo.identifier)
					}
				}
		}

		override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
			// A missing result intent or a missing extra both give false, so only an explicit true
			// extra reports a change.
			return intent?.getBooleanExtra(RESULT_KEY_DID_CHANGE, false) == true
		}
	}

	/**
	 * Set only in the root-list path of onCreate; in single-list mode it stays uninitialized, and
	 * reading it there throws.
	 */
	private lateinit var mManagePickListRootFragment : ManagePickListRootFragment
	private var mManagePickListFragment : ManagePickListFragment? = null
	private var mManagePickListDetailFragment : ManagePickListDetailFragment? = null

	private var mMainPanel: FrameLayout? = null
	private lateinit var mToolbar: Toolbar

	/**
	 * Shared close handler for detail fragments opened from a picked item, including those
	 * restored after recreation.
	 */
	private val mManagePickListDetailFragmentListener : ManagePickListDetailFragmentListener = object : ManagePickListDetailFragmentListener {

				override fun requestClose(fragment: ManagePickListDetailFragment) {
					// Close the detail dialog first, then reload the list found by tag, so the list
					// shows the edited data.
					fragment.dismiss()

					// The list fragment is looked up by tag rather than through the field, and a
					// null result just skips the reload.
					val listFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_MPL) as ManagePickListFragment?
					listFragment?.reloadRecyclerViewData()
				}
			}

	private lateinit var managePickListInfoProvider: PickListInfoProvider

	/**
	 * Replaces the panel content and records a back-stack entry, so back slides the previous
	 * fragment in again.
	 */
	private fun pushFragment(fragment: Fragment, tag: String, containerId: Int)
	{
		val fragmentManager = supportFragmentManager
		val transaction = fragmentManager.beginTransaction()
		transaction.setCustomAnimations(
				R.anim.push_left_in, R.anim.push_left_out,
				R.anim.push_right_in, R.anim.push_right_out)
		transaction.addToBackStack(null)
		transaction.replace(containerId, fragment, tag)
		transaction.commit()
		// Runs the commit immediately, so the updateTitle call that follows in showListForInfo can
		// already find the new fragment by tag.
		fragmentManager.executePendingTransactions()
	}

	/**
	 * Adds without a back-stack entry, so this fragment can't be popped and back then falls
	 * through to finishing the activity; the zero enter and exit animations keep the first screen
	 * from sliding in.
	 */
	private fun setRoot(fragment: Fragment, tag: String, containerId: Int)
	{
		val fragmentManager = supportFragmentManager
		fragmentManager.beginTransaction()
				.setCustomAnimations(0, 0, R.anim.push_right_in, R.anim.push_right_out)
				.add(containerId, fragment, tag)
				.commit()
	}

	private fun showAsDialogOnLarge(fragment: OptionalFullscreenDialogFragment, tag: String, containerId: Int)
	{
		// Shown under a fixed tag so onCreate can find the detail fragment again after recreation.
		fragment.show(supportFragmentManager, tag)
	}



	private val mManagePickListFragmentListener : ManagePickListFragmentListener = object : ManagePickListFragmentListener {

				// New item: the detail fragment starts with no item and its warning hidden, and
				// both the close request and a plain dismiss set the scroll target and reload the
				// list.
				override fun addNewLookUpItem(managePickListFragment: ManagePickListFragment) {
					val managePickListInfo = managePickListFragment.managePickListInfo
					val detailFragment = managePickListInfo.detailFragmentClass.newInstance() as ManagePickListDetailFragment
					detailFragment.setManagePickListInfo(managePickListInfo)
					detailFragment.setHideWarning(true)

					detailFragment.managePickListDetailFragmentListener = object : ManagePickListDetailFragmentListener {
						override fun requestClose(fragment: ManagePickListDetailFragment) {
							fragment.dismiss()

							// If the detail fragment now holds an item, its display name becomes
							// the scroll target for the reload.
							val lookUpItem = detailFragment.lookUpItem
							if (lookUpItem != null)
								managePickListFragment.scrollToItem = lookUpItem.displayName

							managePickListFragment.reloadData()
						}
					}

					detailFragment.setOnDismissListener {
						val lookUpItem = detailFragment.lookUpItem
						if (lookUpItem != null)
							managePickListFragment.scrollToItem = lookUpItem.displayName
						managePickListFragment.reloadData()
					}

					showAsDialogOnLarge(detailFragment, FRAGMENT_TAG_MPL_DETAIL, mMainPanel!!.id)
					mManagePickListDetailFragment = detailFragment

					// Refreshes the title 500 ms later, after the dialog has been shown.
					updateTitleWithDelay()
				}

							// Existing item: the info is taken from mManagePickListFragment rather
							// than the argument, so that field must be set before any item can be
							// picked.
							override fun didPickLookUpItem(managePickListFragment: ManagePickListFragment, lookUpItem: LookUpItem) {
								val managePickListInfo = managePickListFragment.managePickListInfo
								val detailFragment = managePickListFragment.managePickListInfo.detailFragmentClass.newInstance() as ManagePickListDetailFragment
								detailFragment.lookUpItem = lookUpItem
								detailFragment.setManagePickListInfo(mManagePickListFragment!!.managePickListInfo)
								// The shared listener only dismisses and reloads the recycler
								// data, while the dismiss listener below also sets the scroll
								// target.
								detailFragment.managePickListDetailFragmentListener = mManagePickListDetailFragmentListener
								// Scroll back to the picked item once the detail dialog closes
								detailFragment.setOnDismissListener {
									val editedItem = detailFragment.lookUpItem
									if (editedItem != null)
										// This scrolls to the item's current display name,
										// including any name edited in the dialog.
										managePickListFragment.scrollToItem = editedItem.displayName
									managePickListFragment.reloadData()
								}
								showAsDialogOnLarge(detailFragment, FRAGMENT_TAG_MPL_DETAIL, mMainPanel!!.id)
								mManagePickListDetailFragment = detailFragment
							}
						}

					/**
					 * With a list fragment present, an info titled "Genres" gives "Manage Genres
					 * List"; with none present, the generic title is used.
					 */
					protected val activtyTitle : String
						get()
						{
							if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_MPL) != null) {
								val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_MPL) as ManagePickListFragment?
								if (fragment != null) {
									val managePickListInfo = fragment.managePickListInfo
									val title = managePickListInfo?.title
									return "Manage " + title + " List"
								}
								return "error"
							} else {
								return "Manage Pick Lists"
							}
						}

					private fun updateTitle() {
						val actionBar = supportActionBar
						// Uses the support action bar when there is one, otherwise the activity's
						// own title.
						if (actionBar != null) {
							actionBar.title = activtyTitle
						} else {
							title = activtyTitle
						}
					}

					private fun updateTitleWithDelay() {
						// A Handler built without a looper uses the current thread's looper, which
						// is the main thread here.
						val handler = Handler()
						handler.postDelayed({ updateTitle() }, 500)
					}

					override fun onBackPressed() {
						// Pops one fragment at a time; since roots are added without back-stack
						// entries, the count reaches zero with only the root left and super then
						// closes the activity.
						if (supportFragmentManager.backStackEntryCount > 0) {
							supportFragmentManager.popBackStack()
						}
						else {
							super.onBackPressed()
						}
					}

					override fun onCreate(savedInstanceState: Bundle?) {
						val collectionApp = CLZApplication.instance
						// The provider is read before super.onCreate, so it is already set when
						// the rest of onCreate looks up the identifier.
						managePickListInfoProvider = collectionApp.pickListInfoProvider

						super.onCreate(savedInstanceState)

						setContentView(R.layout.activity_manage_pick_lists)

						mToolbar = findViewById(R.id.toolbar)
						setSupportActionBar(mToolbar)

						val actionBar = supportActionBar
						actionBar?.setDisplayHomeAsUpEnabled(true)

						// Keeps a tap outside the window from finishing the activity when it is
						// shown as a dialog.
						setFinishOnTouchOutside(false)
						mMainPanel = findViewById<View>(R.id.layout_mainpanel) as FrameLayout

						val singleExtraIndentifier = intent.getStringExtra(INTENT_EXTRA_SINGLE_INFO_IDENTIFIER)
						// No extra, or an identifier the provider can't resolve, leaves this null
						// and falls back to the root-list mode.
						val singleManagePickListInfo : ManagePickListInfo? = singleExtraIndentifier?.let { managePickListInfoProvider.getPickListInfoForIndentifier(it) }
						if (singleManagePickListInfo != null) {
							// After recreation the restored list fragment is reused rather than
							// adding a second one, but its info and listener are assigned again
							// either way.
							val restoredFragment = if (savedInstanceState != null) supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_MPL) as ManagePickListFragment? else null
							val managePickListFragment = restoredFragment ?: singleManagePickListInfo.managePickListFragment.newInstance() as ManagePickListFragment
							managePickListFragment.managePickListInfo = singleManagePickListInfo

							managePickListFragment.managePickListFragmentListener = mManagePickListFragmentListener

							if (restoredFragment == null)
								setRoot(managePickListFragment, FRAGMENT_TAG_MPL, mMainPanel!!.id)
							mManagePickListFragment = managePickListFragment

							// Set directly here; later back-stack changes recompute it through
							// activtyTitle.
							supportActionBar?.title = "Manage " + singleManagePickListInfo.title + " List"
						} else {
							// A fresh start adds the root fragment, while recreation finds the
							// existing fragments by tag.
							if (savedInstanceState == null) {
								mManagePickListRootFragment = ManagePickListRootFragment()

								setRoot(mManagePickListRootFragment, FRAGMENT_TAG_MPL_ROOT, R.id.layout_mainpanel)
							}
							else {
								// Cast to non-null: in this mode the root fragment is always added
								// on a fresh start, so it must exist when state is restored.
								mManagePickListRootFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_MPL_ROOT) as ManagePickListRootFragment
								mManagePickListFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_MPL) as ManagePickListFragment?
								mManagePickListDetailFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_MPL_DETAIL) as ManagePickListDetailFragment?
							}

							// Listeners are reassigned on every creation, for new and restored
							// fragments alike.
							mManagePickListRootFragment.managePickListRootFragmentListener = this
							mManagePickListFragment?.managePickListFragmentListener = mManagePickListFragmentListener
							mManagePickListDetailFragment?.managePickListDetailFragmentListener = mManagePickListDetailFragmentListener

							updateTitle()
						}

						val fragmentManager = supportFragmentManager
						// Each back-stack change recomputes the title, so popping the list
						// fragment returns it to "Manage Pick Lists" once the list tag is gone.
						fragmentManager.addOnBackStackChangedListener { updateTitle() }

						findViewById<View>(R.id.coordinatorLayout)!!.doOnApplyWindowInsetsPadding { v, insets, padding ->
							val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
							// Adds the system-bar top inset to the view's initial top padding,
							// keeping the current padding on the other sides.
							v.setPadding(v.paddingLeft, padding.top + systemBarInsets.top, v.paddingRight, v.paddingBottom)
						}
					}

					override fun onOptionsItemSelected(item: MenuItem): Boolean {
						when(item.itemId) {
							android.R.id.home -> {
								// The Up arrow is routed through the back dispatcher, so it
								// behaves exactly like back.
								onBackPressedDispatcher.onBackPressed()
								return true
							}
						}
						return super.onOptionsItemSelected(item)
					}

					override fun onInfoPicked(
							fragment: ManagePickListRootFragment,
							info: ManagePickListInfo) {
						showListForInfo(info)
					}

					/**
					 * Each pick creates a new list fragment, pushes it over the root, and keeps it
					 * as the current list.
					 */
					fun showListForInfo(info: ManagePickListInfo) {
						val managePickListFragment = info.managePickListFragment.newInstance() as ManagePickListFragment
						managePickListFragment.managePickListInfo = info
						managePickListFragment.managePickListFragmentListener = mManagePickListFragmentListener

						pushFragment(managePickListFragment, FRAGMENT_TAG_MPL, mMainPanel!!.id)
						mManagePickListFragment = managePickListFragment

						updateTitle()
					}

					companion object {

						/**
						 * Tags are the keys used to look up fragments after recreation and when
						 * computing the title.
						 */
						private const val FRAGMENT_TAG_MPL_ROOT = "FRAGMENT_TAG_MPL_ROOT"
						private const val FRAGMENT_TAG_MPL = "FRAGMENT_TAG_MPL"
						private const val FRAGMENT_TAG_MPL_DETAIL = "FRAGMENT_TAG_MPL_DETAIL"

						const val INTENT_EXTRA_SINGLE_INFO_IDENTIFIER = "INTENT_EXTRA_SINGLE_INFO_IDENTIFIER"

						const val RESULT_KEY_DID_CHANGE = "RESULT_KEY_DID_CHANGE"
						const val REQUEST_CODE_MANAGE_PICK_LIST = 578
					}
				}
