/*
 * Shows a target album in a fixed header cell and the albums to merge into it in a list that can
 * be reordered by dragging. Pressing the button reads the rows in their current order and passes
 * them to the target's mergeAlbums. A hosting MergeActivity is then told through didMerge. Both
 * system-bar paddings are added to the original padding.
 */
package com.renvinia.android.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.android.entity.Album
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.DividerItemDecoration
import com.renvinia.javamobile.android.music.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Objects

class RearrangeAlbumsFragment : RoboORMSherlockFragment(), OnAlbumCellClickListener {
	/**
	 * Both must be assigned before the view is created, because onViewCreated reads them and an
	 * unset lateinit property throws.
	 */
	lateinit var album: Album
	lateinit var albumsToBeMerged: List<Album>

	private lateinit var recyclerView: RecyclerView
	/**
	 * Created once per fragment instance; onViewCreated replaces its data set each time the view
	 * is built.
	 */
	private val flexibleAdapter = FlexibleAdapter(ArrayList<AbstractFlexibleItem<*>>())

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_merge_arrange_albums, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		recyclerView = view.findViewById(R.id.recyclerView)
		recyclerView.layoutManager = LinearLayoutManager(context)
		recyclerView.addItemDecoration(DividerItemDecoration(context, 1, 2))
		recyclerView.adapter = flexibleAdapter
		// Rows can be dragged by long press or by their handle, and the resulting order is the
		// order handed to mergeAlbums.
		flexibleAdapter.setLongPressDragEnabled(true)
		flexibleAdapter.setHandleDragEnabled(true)

		val mergeCellContainer = view.findViewById<FrameLayout>(R.id.mergeCellContainer)

		val mergeCellImageView = mergeCellContainer.findViewById<ImageView>(R.id.image)
		val mergeCellText1View = mergeCellContainer.findViewById<TextView>(R.id.text1)
		val mergeCellText2View = mergeCellContainer.findViewById<TextView>(R.id.text2)
		val mergeCellText3View = mergeCellContainer.findViewById<TextView>(R.id.text3)
		val mergeCellDragHandleView = mergeCellContainer.findViewById<ImageView>(R.id.dragHandle)
		val mergeCellDiscloseRightView = mergeCellContainer.findViewById<ImageView>(R.id.discloseRight)

		// The target album fills the fixed header cell and is not part of the draggable list.
		MergeActivityKt.setAlbumToMergeCell(album, false, false, mergeCellImageView, mergeCellText1View, mergeCellText2View, mergeCellText3View, mergeCellDragHandleView, mergeCellDiscloseRightView, view.context)

		val items = ArrayList<AbstractFlexibleItem<*>>()
		for (album in albumsToBeMerged) {
			items.add(AlbumItem(album, true, false, this, view.context))
		}
		flexibleAdapter.updateDataSet(items)

		val mergeButton = view.findViewById<AppCompatButton>(R.id.button)
		mergeButton.setOnClickListener {
			// Every current item is cast to AlbumItem, so any other item type put into this
			// adapter would throw here.
			val items = flexibleAdapter.getCurrentItems()
			val albumsToBeMerged = ArrayList<Album?>()

			if (Objects.nonNull(items)) {
				for (track in items) {
					val albumItem = track as AlbumItem?
					albumsToBeMerged.add(albumItem!!.album)
				}

				// Merging runs only when the adapter returned items; only a MergeActivity host
				// gets a completion callback.
				album.mergeAlbums(albumsToBeMerged)
				val activity = activity

				if (activity is MergeActivity) {
					activity.didMerge()
				}
			}
		}

		// Clipping is off so rows can scroll into the bottom padding that is added for the system
		// bars.
		recyclerView.clipToPadding = false
		// padding holds the original padding, so insets are not added twice, e.g. 8 plus a 48
		// pixel bar gives 56.
		recyclerView.doOnApplyWindowInsetsPadding { insetView, insets, padding ->
			val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
			insetView.updatePadding(bottom = padding.bottom + systemBarInsets.bottom)
		}

		// The toolbar is optional here; without it the safe call skips the inset handling.
		view.findViewById<View>(R.id.toolbar)?.doOnApplyWindowInsetsPadding { insetView, insets, padding ->
			val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
			insetView.updatePadding(bottom = padding.bottom + systemBarInsets.bottom)
		}
	}

	/**
	 * Row clicks are ignored; this screen only reorders albums.
	 */
	override fun onAlbumCellClicked(album: Album) {
	}
}
