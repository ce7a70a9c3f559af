/*
 * Builds one editable musician row: a name look-up field with a delete button beside it, and a
 * multi-value instruments field below. Both are stacked in a vertical layout that is added to this
 * view. Edits in either field are reported to the listener of the owning EditMusicians, and the
 * remove button asks that owner to drop this row. When a name is typed while no instrument is set,
 * the owner's listener may supply a default instrument. None of these callbacks reaches anything
 * until editMusicians is assigned.
 */
package com.renvinia.android.edit

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.widget.ImageViewCompat
import androidx.core.content.ContextCompat
import com.renvinia.R

/**
 * Only the five-argument constructor sets the two listeners that init() reads. The other
 * constructors reach init() with them null, so the edit items get no pick-list listener.
 */
class MusicianView : LinearLayout {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    constructor(
        context: Context,
        musicianName: String?,
        instruments: List<String>?,
        musicianListener: EditLookUpItem.LookUpItemFieldListener,
        instrumentListener: EditMultipleLookUpItem.MultipleLookUpItemFieldListener
    ) : super(context) {
        this.musicianName = musicianName
        this.instruments = instruments
        this.musicianListener = musicianListener
        this.instrumentListener = instrumentListener
        init()
    }

    /**
     * Owner of this row; while it is null, the safe-call chains below make edits and remove clicks
     * do nothing.
     */
    var editMusicians: EditMusicians? = null

    private var musicianName: String? = null
    private var instruments: List<String>? = null
    private var musicianListener: EditLookUpItem.LookUpItemFieldListener? = null
    private var instrumentListener: EditMultipleLookUpItem.MultipleLookUpItemFieldListener? = null

    lateinit var musicianEdit: EditLookUpItem
    lateinit var instrumentEdit: EditMultipleLookUpItem

    /**
     * Property initializers run before any constructor body, so the button already exists when
     * init() styles it.
     */
    private val removeButton = ImageButton(context)

    private fun init() {
        musicianEdit = EditLookUpItem(context, "Name", musicianListener)
        instrumentEdit = EditMultipleLookUpItem(context, "Instruments", false, instrumentListener).also{
            it.addChipTitle = "Instrument"
        }

        // Initial values come only from the five-argument constructor; otherwise the name is null
        // and the instruments list is empty.
        musicianEdit.value = musicianName
        instrumentEdit.values = instruments ?: listOf()

        val selectableItemBackgroundBorderless = TypedValue()
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackgroundBorderless, selectableItemBackgroundBorderless, true
        )
        removeButton.setImageResource(R.drawable.ic_delete)
        removeButton.setBackgroundResource(selectableItemBackgroundBorderless.resourceId)
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true)
        // A theme attribute can resolve to a color resource or to a raw color; a resourceId of 0
        // means the raw color in data is used.
        ImageViewCompat.setImageTintList(removeButton, ColorStateList.valueOf(if (typedValue.resourceId != 0) ContextCompat.getColor(context, typedValue.resourceId) else typedValue.data))

        musicianEdit.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                editMusicians?.editMusiciansListener?.didChangeContent()

                // A default is filled in only for a non-blank name while no instrument is chosen,
                // so instruments the user already set are never overwritten; a null default leaves
                // the list empty.
                if (musicianEdit.value.isNotNullOrBlank()) {
                    if (instrumentEdit.values.isEmpty()) {
                        val value = editMusicians?.editMusiciansListener?.getDefaultInstrumentForMusician(musicianEdit.value ?: "")
                        if (value != null) {
                            instrumentEdit.values = listOf(value)
                        }
                    }
                }
            }
        })

        instrumentEdit.setOnValueChangedListener(object : OnValueChangedListener<EditMultipleLookUpItem> {
            override fun onValueChanged(field: EditMultipleLookUpItem) {
                editMusicians?.editMusiciansListener?.didChangeContent()
            }
        })

        val linearLayout = LinearLayout(context)
        linearLayout.orientation = VERTICAL
        linearLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
            it.setMarginsDp(0, 6)
        }

        val hLayout = LinearLayout(linearLayout.context)
        hLayout.orientation = HORIZONTAL
        hLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Zero width with weight 1 gives the name field all the row width that the remove button
        // does not take.
        musicianEdit.layoutParams = LayoutParams(/* width = */ 0, LayoutParams.WRAP_CONTENT, 1f).also {
            it.setMarginsDp(4, 2)
        }
        hLayout.addView(musicianEdit)

        removeButton.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.setMarginsDp(4, 2)
        }
        hLayout.setVerticalGravity(Gravity.CENTER)
        hLayout.addView(removeButton)
        linearLayout.addView(hLayout)

        instrumentEdit.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f).also {
            it.setMarginsDp(4, 2)
        }
        linearLayout.addView(instrumentEdit)
        addView(linearLayout)

        // Hands this row to the owner's removeMusicianView; without an owner the click does
        // nothing.
        removeButton.setOnClickListener {
            editMusicians?.let { editMusicians ->
                editMusicians.removeMusicianView(this@MusicianView)
            }
        }
    }
}
