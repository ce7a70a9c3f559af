/*
 * Supplies the music list rows and music cards for the collectible list screen. List rows are
 * inflated from a shared layout, and the row height and cover image size are multiplied by the
 * system font scale. Cards come from an inner layout class whose holder fills in the title,
 * artist/composer, release year, cover and a collection-status bar from a music partial result.
 * Thumbnails are always aspect-filled, the thumbnail style toggle is hidden and card layouts get
 * no header.
 */
package com.renvinia.android.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renvinia.android.database.PartialResult
import com.renvinia.android.database.PartialResultMusic
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.main.IListViewItem
import com.renvinia.javamobile.android.music.R
import com.squareup.picasso.Picasso
import java.io.File

class CollectibleListFragmentMusic : CollectibleListFragment() {
    /**
     * This value is never reassigned, so every call to getThumbnailViewScaleType returns
     * aspect-fill.
     */
    private val thumbnailViewScaleType = ThumbViewScaleType.ASPECT_FILL
    
    override fun getNewCardViewLayout(context: Context): CardViewLayout = CardViewMusic(context)
    
    override fun getNewListViewItemForContext(
        context: Context?,
        parent: ViewGroup?
    ): IListViewItem {
        // fontScale is 1.0 at the default text size; at 1.3 a 64-pixel row becomes 83 pixels,
        // because toInt truncates 83.2.
        val scaleFactor = resources.configuration.fontScale
        val view = LayoutInflater.from(getContext()).inflate(R.layout.listviewitem, parent, false) as IListViewItem

        // scale list view item height when font scale increases
        val rowLayoutParams = view.view.layoutParams
        // Layout params can be null, for example when no parent was given to generate them; the
        // item then keeps its unscaled size.
        if (rowLayoutParams != null) {
            rowLayoutParams.height = (rowLayoutParams.height * scaleFactor).toInt()

            val imageView = view.view.findViewById<ImageView>(R.id.listviewitemcover)

            // scale height and width of image view when font scale increases
            val imageLayoutParams = imageView.layoutParams
            // The image height follows the already scaled row height so the cover fills the row,
            // while the width is scaled on its own.
            imageLayoutParams.height = rowLayoutParams.height
            imageLayoutParams.width = (imageLayoutParams.width * scaleFactor).toInt()
        }

        return view
    }

    override fun getThumbnailViewScaleType(): ThumbViewScaleType = thumbnailViewScaleType

    override fun showThumbViewStyleToggle(): Boolean = false

    private inner class CardViewMusic(val context: Context) : CardViewLayout() {

        override fun getNewViewHolder(): CardViewHolder {
            val inflater =  LayoutInflater.from(context)
            // The card is inflated against the RecyclerView so that it gets the RecyclerView's
            // layout params, but it is not attached, because the RecyclerView adds it itself.
            val cardView = inflater.inflate(R.layout.cardview_card, attachedRecyclerView, false)

            return CardViewHolderMusic(cardView)
        }

        override fun configureHeaderViewHolder(headerViewHolder: HeaderViewHolder) {
            // left empty, no header
        }

        private inner class CardViewHolderMusic(view: View) : CardViewHolder(view) {
            private val topTextView: TextView = view.findViewById(R.id.topTextView)
            private val artistTextview: TextView = view.findViewById(R.id.artistTextView)
            private val yearTextView: TextView = view.findViewById(R.id.yearTextView)
            private val collectionStatusView: View = view.findViewById(R.id.collectionStatusView)

            override fun bind(
                partialResult: PartialResult,
                position: Int,
                options: CollectibleListFragmentOptions
            ) {
                super.bind(partialResult, position, options)

                // Any pending load into this recycled image view is cancelled first, so an earlier
                // row's cover cannot arrive after this row is bound.
                Picasso.get().cancelRequest(imageView)

                // Results that are not PartialResultMusic stop here after only the base binding.
                val partialResultMusic = partialResult as? PartialResultMusic ?: return
                topTextView.text = partialResultMusic.title
                artistTextview.text = partialResultMusic.artistComposerDisplayNameString
                yearTextView.text = partialResultMusic.getReleaseYearString()
                // The old image is cleared so that a recycled card does not show the previous
                // cover while the new one loads.
                imageView.setImageResource(0)

                val coverPath = partialResultMusic.displayCoverPath

                // The file is loaded only when the path is non-empty and exists on disk; a null,
                // empty or missing path falls back to the placeholder drawable.
                if (coverPath != null && coverPath.isNotEmpty() && File(coverPath).exists()) {
                    Picasso.get()
                        .load(File(coverPath))
                        .into(imageView)
                } else {
                    Picasso.get()
                        .load(R.drawable.cover_placeholder_large)
                        .into(imageView)
                }

                val collectionStatus = partialResultMusic.collectionStatus
                // IN_COLLECTION and a null status both clear the bar; any other status colours it
                // with its own listBarColorId.
                if (collectionStatus == CollectionStatus.IN_COLLECTION || collectionStatus == null) {
                    collectionStatusView.setBackgroundResource(0)
                } else {
                    collectionStatusView.setBackgroundResource(collectionStatus.listBarColorId)
                }
            }
        }
    }
}
