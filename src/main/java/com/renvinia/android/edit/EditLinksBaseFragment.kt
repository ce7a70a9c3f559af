/*
 * Edits a collectible's list of links, each a URL and a description, as rows in a RecyclerView
 * inside a NestedScrollView, with a chip that adds rows, drag handles that reorder them and a
 * button that removes them. Links come in from the subclass through getLinkProxiesFor and go out
 * through saveTo. Typed text stays in the row EditTexts until saveToUiToProxyObjects copies it
 * into the proxy list, and each method that reads the list calls it first. An activity-scoped view
 * model keeps the working list and a snapshot taken by recordInitialValues, which
 * modifiedFieldNames compares against. When an empty description field gains focus and its URL is
 * filled, a metadata query fills in the description.
 */
package com.renvinia.android.edit

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.add.PrefillData
import com.renvinia.android.entity.Collectible
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.search.CoreSearchParameters
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.VTDHelp
import com.renvinia.android.view.DividerItemDecoration
import com.google.android.material.chip.Chip

import kotlinx.coroutines.launch

abstract class EditLinksBaseFragment : EditBaseFragmentMaterial() {

	private lateinit var iapHelper: IapHelper
	lateinit var prefs: Prefs
	val appConstants = CLZApplication.instance.appConstants

	/**
	 * Fetched from the activity's ViewModelProvider, so it outlives this fragment's views.
	 * linkProxies receives the working list from saveCurrentValuesToViewModel. initialLinkProxies
	 * holds copies of only the non-blank rows.
	 */
	class MyViewModel : ViewModel() {
		var linkProxies: MutableList<LinkProxy> = arrayListOf()
		var initialLinkProxies: List<LinkProxy> = emptyList()
	}

	private lateinit var viewModel: MyViewModel

	abstract fun getLinkProxiesFor(collectible: Collectible): List<LinkProxy>

	/**
	 * Receives only rows whose URL or description is not blank, in the order shown on screen.
	 */
	abstract fun saveTo(collectible: Collectible, linkProxies: List<LinkProxy>)

	/**
	 * The returned parameters supply the search URL and XML query used to look up a description
	 * for the typed URL.
	 */
	abstract fun getUrlMetadataSearchParameters(coreSearchParametersBase: CoreSearchParametersBase, url: String): CoreSearchParameters

	/**
	 * The index is found before removal, so the adapter is told the row's old position. A proxy
	 * that is no longer in the list is ignored.
	 */
	private fun removeLinkProxyObject(linkProxy: LinkProxy) {
		val i: Int = linkProxies!!.indexOf(linkProxy)
		if (i >= 0) {
			linkProxies.remove(linkProxy)
			recyclerViewAdapter.notifyItemRemoved(i)
		}
	}

	/**
	 * The adapter reads this list on every call. loadValuesFromViewModel replaces it with the view
	 * model's list, so after that both refer to the same instance.
	 */
	private var linkProxies: MutableList<LinkProxy> = mutableListOf()
	private lateinit var recyclerView: RecyclerView
	/**
	 * Copies text into proxies by adapter position. findViewHolderForAdapterPosition gives null
	 * for a row that has no attached holder, and that proxy keeps its earlier values.
	 */
	private fun saveToUiToProxyObjects() {
		val count: Int = recyclerViewAdapter!!.itemCount
		for (i in 0 until count) {
			val linkViewHolder: RecyclerView.ViewHolder? = recyclerView!!.findViewHolderForAdapterPosition(i)
			if (linkViewHolder is LinkViewHolder) {
				val linkProxy = linkProxies!![i]
				linkProxy.url = linkViewHolder.urlEditText.text.toString()
				linkProxy.description = linkViewHolder.descriptionEditText.text.toString()
			}
		}
	}

	override val cantSaveMessages: List<String>
		get() = listOf()

	/**
	 * Rows blank in both fields are dropped before comparing with the snapshot: first by count,
	 * then by URLs in order, then by descriptions. For example, a snapshot [a] against [a, blank]
	 * reports nothing. Swapping two links changes the URL order and reports "Links".
	 */
	override val modifiedFieldNames: List<String>
		get() {
			saveToUiToProxyObjects()
			val cleanProxies: MutableList<LinkProxy> = ArrayList()

			linkProxies?.forEach {
				if (it.url.isNotNullOrBlank() || it.description.isNotNullOrBlank()) {
					cleanProxies.add(it)
				}
			}

			if(viewModel.initialLinkProxies.size != cleanProxies.size) {
				return listOf("Links")
			}

			if(viewModel.initialLinkProxies.map { it.url } != cleanProxies.map { it.url }) {
				return listOf("Links")
			}

			if(viewModel.initialLinkProxies.map { it.description } != cleanProxies.map { it.description }) {
				return listOf("Links")
			}

			return listOf()
		}

	/**
	 * Builds scroll view → vertical layout → recycler, then a full-width row holding the add chip
	 * at the right with a 4dp margin. It uses the recycler and chip created in onCreateView. It
	 * keeps the scroll view so the add chip can scroll it to the bottom.
	 */
	override fun getViewHierarchyForPhone(context: Context): View {
		val nestedScrollView = NestedScrollView(context).apply {
			layoutParams = LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0f)
		}

		val linearLayout = LinearLayout(context).apply {
			layoutParams = LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0f)

			orientation = LinearLayout.VERTICAL
		}

		val addLinkChipParent = FrameLayout(context)

		val addLinkChipLayoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		).apply {
			gravity = Gravity.RIGHT
			this.rightMargin = CLZUtils.convertDpToPixel(4)
		}
		addLinkChip.layoutParams = addLinkChipLayoutParams
		addLinkChipParent.addView(addLinkChip)

		val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
		addLinkChipParent.layoutParams = linearLayoutParams

		recyclerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f)
		linearLayout.addView(recyclerView)
		linearLayout.addView(addLinkChipParent)

		nestedScrollView.addView(linearLayout)

		currentNestedScrollView = nestedScrollView

		return nestedScrollView
	}

	/**
	 * Builds the same hierarchy as the phone version.
	 */
	override fun getViewHierarchyForTablet(context: Context): View {
		val nestedScrollView = NestedScrollView(context).apply {
			layoutParams = LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0f)
		}

		val linearLayout = LinearLayout(context).apply {
			layoutParams = LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0f)

			orientation = LinearLayout.VERTICAL
		}

		val addLinkChipParent = FrameLayout(context)

		val addLinkChipLayoutParams2 = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		).apply {
			gravity = Gravity.RIGHT
			this.rightMargin = CLZUtils.convertDpToPixel(4)
		}
		addLinkChip.layoutParams = addLinkChipLayoutParams2
		addLinkChipParent.addView(addLinkChip)

		val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
		addLinkChipParent.layoutParams = linearLayoutParams

		recyclerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f)
		linearLayout.addView(recyclerView)
		linearLayout.addView(addLinkChipParent)

		nestedScrollView.addView(linearLayout)

		currentNestedScrollView = nestedScrollView

		return nestedScrollView
	}

	private var currentNestedScrollView: NestedScrollView? = null

	override fun clearViews() {
		linkProxies.clear()
		recyclerViewAdapter.notifyDataSetChanged()
	}

	/**
	 * Starts a manual add with one empty row ready for input.
	 */
	override fun configureForAddManually() {
		linkProxies.add(LinkProxy())
		recyclerViewAdapter.notifyDataSetChanged()
	}

	override fun applyPrefill(prefillData: PrefillData) {

	}

	override fun validateInputs() {}

	/**
	 * A blank row is appended after the loaded links so a new one can be typed without tapping the
	 * add chip.
	 */
	override fun loadFromCollectible(collectible: Collectible) {
		linkProxies.clear()
		linkProxies.addAll(getLinkProxiesFor(collectible))
		linkProxies.add(LinkProxy())
		recyclerViewAdapter.notifyDataSetChanged()
	}

	/**
	 * Only swaps the list reference; the adapter is not notified here.
	 */
	override fun loadValuesFromViewModel() {
		linkProxies = viewModel.linkProxies
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		iapHelper = CLZApplication.instance.iapHelper
		prefs = CLZApplication.instance.prefs

		super.onCreate(savedInstanceState)

		// Scoped to the activity, so the list and the snapshot survive this fragment being
		// recreated.
		viewModel = ViewModelProvider(requireActivity()).get(MyViewModel::class.java)
	}

	private lateinit var addLinkChip: Chip

	/**
	 * Creates the recycler and the chip before calling super.onCreateView. Nested scrolling is
	 * off, so the outer NestedScrollView does the scrolling.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		recyclerView = RecyclerView(inflater.context)

		recyclerView.layoutManager = LinearLayoutManager(context)
		recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 2))
		recyclerView.adapter = recyclerViewAdapter
		recyclerView.isNestedScrollingEnabled = false

		addLinkChip = inflater.inflate(R.layout.edit_link_add_link_chip, container, false) as Chip
		// Typed text is copied into the proxies before the new row is added. The scroll is posted
		// so it runs after the layout includes the new row.
		addLinkChip.setOnClickListener {
			saveToUiToProxyObjects()

			linkProxies.add(LinkProxy())
			recyclerViewAdapter.notifyItemInserted(linkProxies.size - 1)
			currentNestedScrollView?.let { scrollView -> scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) } }
		}

		val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
		itemTouchHelper.attachToRecyclerView(recyclerView)

		return super.onCreateView(inflater, container, savedInstanceState)
	}

	/**
	 * Stores copies of the non-blank rows, so later edits to the working proxies leave the
	 * snapshot unchanged.
	 */
	override fun recordInitialValues() {
		val cleanProxies: MutableList<LinkProxy> = ArrayList()

		linkProxies?.forEach {
			if (it.url.isNotNullOrBlank() || it.description.isNotNullOrBlank()) {
				cleanProxies.add(it.copy())
			}
		}

		viewModel.initialLinkProxies = cleanProxies
	}

	/**
	 * Detaches both views so they can be added to a newly built hierarchy.
	 */
	override fun removeEditViewsFromParent() {
		recyclerView.removeFromParent()
		addLinkChip.removeFromParent()
	}

	/**
	 * Syncs the text first, then shares the list reference with the view model.
	 */
	override fun saveCurrentValuesToViewModel() {
		saveToUiToProxyObjects()
		viewModel.linkProxies = linkProxies
	}

	/**
	 * Rows with both fields blank, such as the trailing empty row, are not passed to saveTo.
	 */
	override fun saveToCollectible(collectible: Collectible) {
		saveToUiToProxyObjects()

		val validLinkProxies: MutableList<LinkProxy> = mutableListOf()
		linkProxies!!.forEach {
			if (it.url.isNotNullOrBlank() || it.description.isNotNullOrBlank()) {
				validLinkProxies.add(it)
			}
		}

		saveTo(collectible, validLinkProxies)
	}

	/**
	 * Looks up the four child views of one link row by id in the inflated cell layout.
	 */
	private class LinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val urlEditText: EditText
		val descriptionEditText: EditText
		val removeImageButton: ImageButton
		val progressBar: ProgressBar

		init {
			urlEditText = itemView.findViewById(R.id.urlEditText)
			descriptionEditText = itemView.findViewById(R.id.descriptionEditText)
			removeImageButton = itemView.findViewById(R.id.removeImageButton)
			progressBar = itemView.findViewById(R.id.progressBar)
		}
	}

	/**
	 * Allows dragging up and down only; swiping is off because no swipe flags are set.
	 */
	private val itemTouchHelperCallback: ItemTouchHelper.Callback =
		object : ItemTouchHelper.Callback() {
			override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
				val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
				return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags)
			}

			// Swaps the two entries in linkProxies as the dragged row moves, so the list order
			// matches the rows shown.
			override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
				java.util.Collections.swap(linkProxies, viewHolder.adapterPosition, target.adapterPosition)
				recyclerViewAdapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)

				return true
			}

			override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
		}

	private val recyclerViewAdapter: RecyclerView.Adapter<LinkViewHolder> =
		object : RecyclerView.Adapter<LinkViewHolder>() {
			override fun getItemCount(): Int = linkProxies.size

			override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder {
				// The large_layout resource picks between the tablet and the phone cell.
				val layout = if (resources.getBoolean(R.bool.large_layout)) {
					R.layout.edit_link_cell
				} else {
					R.layout.edit_link_cell_phone
				}

				return LinkViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
			}

			// The remove listener captures the proxy object, not the position, so it still removes
			// the right entry after rows are dragged.
			override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
				val linkProxy = linkProxies!![position]

				holder.urlEditText.setText(linkProxy.url)
				holder.descriptionEditText.setText(linkProxy.description)
				holder.removeImageButton.setOnClickListener { removeLinkProxyObject(linkProxy) }
				// Runs only when the description gains focus while empty and the URL is not blank.
				// The progress bar is shown, and the query runs in the fragment's lifecycleScope.
				// When the query returns, the bar is hidden. If the response's root has a first
				// child "metadata", the description is set to the text of "data"; otherwise it
				// stays empty.
				holder.descriptionEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
					if (hasFocus && holder.descriptionEditText.text.isNullOrEmpty()) {

						if (!holder.urlEditText.text.isBlank()) {
							val coreSearchParameters: CoreSearchParameters = getUrlMetadataSearchParameters(
								CoreSearchParametersBase(v.context, iapHelper, prefs),
								holder.urlEditText.text.toString()
							)

							holder.progressBar.visibility = View.VISIBLE

							lifecycleScope.launch {
								val downloadResult = QueryExecutor.mangledQuery(
									v.context,
									appConstants.connectUtilAppName,
									prefs,
									coreSearchParameters.searchUrlString,
									coreSearchParameters.xmlQueryString,
									CLZResponse.DefaultParser())
								holder.progressBar.visibility = View.GONE

								// Fill the empty description from the metadata found for the URL
								val nav = VTDHelp.navigatorInRootForXMLString(downloadResult.result)
								if (nav != null && VTDHelp.toFC(nav, "metadata")) {
									holder.descriptionEditText.setText(VTDHelp.textForTag(nav, "data"))
								}
							}
						}
					}
				}
			}
		}

}
