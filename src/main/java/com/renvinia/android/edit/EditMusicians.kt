/*
 * Edits an album's musician list as a vertical bordered stack: a title label, one MusicianView row
 * per musician, and an add chip kept last. The musicians setter rebuilds every row from a list,
 * and the getter reads names and instruments back from the rows. The chip asks
 * editMusiciansListener for a new musician, rows leave through removeMusicianView, and both
 * rebuilds and removals report didChangeContent.
 */
package com.renvinia.android.edit

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.entity.Album
import com.google.android.material.chip.Chip

class EditMusicians : LinearLayout, Clearable, Validatable {
    /**
     * This label and the add chip are built by property initializers, which run before any
     * constructor body, so init can style and add them.
     */
    private val titleTextView = TextView(context)
    private val addChip = Chip(context)

    var editMusiciansListener: EditMusiciansListener? = null

    /**
     * Reading walks the rows in display order and skips any whose name fails isNotNullOrBlank.
     * Each kept row becomes a Musician with an empty instrument string, that row's instrument list
     * and a work count of 0, so rows "A", blank and "B" yield two Musicians.
     */
    var musicians: List<Album.Musician>
        get() {
            val result: MutableList<Album.Musician> = mutableListOf()
            musicianViewList.forEach { musicianView ->
                val musician = musicianView.musicianEdit.value
                if (musician.isNotNullOrBlank()) {
                    val instrument = ""
                    val instruments: List<String> = musicianView.instrumentEdit.values
                    val numWorks = 0

                    result += Album.Musician(musician, instrument, instruments, numWorks)
                }
            }

            return result
        }

        set(value) {
            // removeAllViews also drops the title and the chip, so both are re-added in order:
            // title, rows in list order, then chip, giving [title, row1, row2, chip] for two
            // musicians.
            removeAllViews()
            addView(titleTextView)
            musicianViewList.clear()
            value.forEach { m ->
                val musicianView = MusicianView(context, m.name, m.instruments, musicianListener, instrumentListener).also {
                    it.editMusicians = this@EditMusicians
                    it.id = ViewCompat.generateViewId()
                }
                addView(musicianView)
                musicianViewList += musicianView
            }
            addView(addChip)
            editMusiciansListener?.didChangeContent()
        }

    var fieldTitle: String = ""

    private var musicianViewList: MutableList<MusicianView> = mutableListOf()

    private lateinit var musicianListener: EditLookUpItem.LookUpItemFieldListener
    private lateinit var instrumentListener: EditMultipleLookUpItem.MultipleLookUpItemFieldListener

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, fieldTitle: String, musicianListener: EditLookUpItem.LookUpItemFieldListener, instrumentListener: EditMultipleLookUpItem.MultipleLookUpItemFieldListener) : super(context) {
        this.fieldTitle = fieldTitle
        this.musicianListener = musicianListener
        this.instrumentListener = instrumentListener

        init()
    }

    /**
     * Rebuilds to just the title and chip, and through the setter still fires didChangeContent.
     */
    override fun clearValue() {
        musicians = emptyList()
    }

    override fun validateValue() {}

    fun hideTitleTextView() {
        titleTextView.visibility = View.GONE
    }

    fun init() {
        layoutTransition = LayoutTransition()
        setBackgroundResource(R.drawable.edit_border)

        orientation = VERTICAL

        with(titleTextView) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)

            val typedValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true)
            // resolveAttribute follows references, so a non-zero resourceId means the attribute
            // points at a color resource that must be loaded; otherwise data already holds the
            // color.
            val color = if (typedValue.resourceId != 0) ContextCompat.getColor(context, typedValue.resourceId) else typedValue.data

            setTextColor(color)

            text = "Musicians"
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                it.leftMargin = CLZUtils.convertDpToPixel(12)
            }
        }

        with(addChip) {
            id = ViewCompat.generateViewId()

            text = "Musician"
            chipIcon = ContextCompat.getDrawable(context, R.drawable.ic_add16)
            chipIconSize = CLZUtils.convertDpToPixel(16f)
            chipIconTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent))

            var typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.themedAddChipTextColor, typedValue, true)
            val addChipTextColorStateList = ColorStateList.valueOf(typedValue.data)
            setTextColor(addChipTextColorStateList)
            // This replaces the accent tint assigned above, so the icon matches the theme's
            // add-chip text color.
            chipIconTint = addChipTextColorStateList

            typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.themedAddChipColor, typedValue, true)
            val addChipColorStateList = ColorStateList.valueOf(typedValue.data)
            chipBackgroundColor = addChipColorStateList

            // The chip adds no row itself; it only calls getNewMusician on the listener, if one is
            // set.
            setOnClickListener {
                editMusiciansListener?.getNewMusician()

            }
        }

        addView(titleTextView)
        addView(addChip.apply {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                it.leftMargin = CLZUtils.convertDpToPixel(4)
            }
        })
    }

    /**
     * Removes the row from both the layout and musicianViewList, so the getter stops returning it,
     * then reports the change.
     */
    internal fun removeMusicianView(musicianView: MusicianView) {
        removeView(musicianView)
        musicianViewList.remove(musicianView)

        editMusiciansListener?.didChangeContent()
    }

    /**
     * Callbacks this editor makes: getNewMusician on a chip tap, and didChangeContent after each
     * rebuild or removal.
     */
    interface EditMusiciansListener {
        fun getNewMusician()
        fun getDefaultInstrumentForMusician(musician: String) : String?
        fun didChangeContent()
    }
}
