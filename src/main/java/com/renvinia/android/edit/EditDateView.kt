/*
 * A compound date input with separate day, month and year text fields, ordered to match the
 * device's short date format and checked as a whole. init inflates the layout and gives each field
 * three things: a select-all focus listener, a watcher that notifies onValueChangedListener, and a
 * watcher that toggles the placeholder hint. It then reorders the field layouts to suit the
 * locale. The date properties read and write the fields directly, treating empty or non-numeric
 * text as 0. Each write notifies the listener, and the text watchers fire as well, so one change
 * can produce several notifications. A separate button only forwards clicks to
 * editDateViewListener.
 */
package com.renvinia.android.edit

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.renvinia.R
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat

class EditDateView : LinearLayout, Clearable, Validatable {
    lateinit var yearEditText: EditText
    lateinit var monthEditText: EditText
    lateinit var dayEditText: EditText

    private lateinit var titleTextView: TextView
    private lateinit var fieldContainer: ViewGroup

    private lateinit var dayLayout: ViewGroup
    private lateinit var monthLayout: ViewGroup
    private lateinit var yearLayout: ViewGroup

    private lateinit var pickDateButton: ImageButton

    /**
     * Copied into the title view only by init, so it must be set before init runs, as the
     * title-taking constructors do; later changes do not reach the screen.
     */
    var fieldTitle = ""
    private var onValueChangedListener: OnValueChangedListener<EditDateView>? = null

    fun setOnValueChangedListener(listener: OnValueChangedListener<EditDateView>?) {
        onValueChangedListener = listener
    }

    /**
     * Selects the whole text when a field gains focus, so typing replaces the existing number
     * instead of appending to it.
     */
    private val mSelectAllOnFocusChangeListener: View.OnFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus && v is EditText) {
                if (v.text != null) {
                    v.setSelection(0, v.text.length)
                }
            }
        }
    }

    interface EditDateViewListener {
        fun pickDateButtonPushed()
    }

    var editDateViewListener: EditDateViewListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, fieldTitle: String) : super(context) {
        this.fieldTitle = fieldTitle

        init()
    }

    constructor(context: Context, fieldTitle: String, editDateViewListener: EditDateViewListener?) : super(context) {
        this.fieldTitle = fieldTitle
        this.editDateViewListener = editDateViewListener

        init()
    }

    /**
     * Maps one part of the formatted sample date to its field layout by the digit it contains. The
     * sample has day 1, month 2 and year 3333, so "01" gives dayLayout, "02" gives monthLayout and
     * "33" gives yearLayout; anything else gives null.
     */
    private fun getLayoutForString(string: String): ViewGroup? {
        return if (string.contains("1")) dayLayout else if (string.contains("2")) monthLayout else if (string.contains("3")) yearLayout else null
    }

    /**
     * A field counts as filled only when it parses to a positive number; empty or non-numeric text
     * reads as 0.
     */
    private val hasDay: Boolean
        get() = dateDay > 0
    private val hasMonth: Boolean
        get() = dateMonth > 0
    private val hasYear: Boolean
        get() = dateYear > 0

    /**
     * Reorders the three field layouts to follow the locale's short date pattern, by formatting a
     * known date and seeing which part appears where.
     */
    private fun layoutForCurrentLocale() {
        val df: DateFormat = SimpleDateFormat("dd/MM/yyyy")

        // Parsing the sample through a fixed pattern gives a Date with day 1, month 2 and year
        // 3333 whatever the locale is; if parsing fails, nothing is reordered.
        val date = try {
            df.parse("1/2/3333")
        } catch (e: ParseException) {
            null
        }

        if (date != null) {
            val returnString = DateFormat.getDateInstance(DateFormat.SHORT).format(date)
            // Only a slash-separated result is handled; with another separator the split yields
            // one part, and the layout order from the XML stays.
            val array = returnString.split("/").toTypedArray()

            // Proceeds only if there are three parts and each maps to a different layout. For
            // example, a result of 2/1/33 splits into month, day and year, passes the check, and
            // the container is rebuilt in that order.
            if (array.size == 3 && array.mapNotNull { getLayoutForString(it) }.toSet().size == 3) {
                fieldContainer.removeAllViews()

                for (i in array.indices) {
                    val layout = getLayoutForString(array[i])
                    if (layout != null) {
                        fieldContainer.addView(layout)
                    }
                }
            }
        }
    }

    /**
     * Shows the placeholder only while the field is empty and removes it once text is entered; the
     * month and year versions below follow the same rule.
     */
    private fun updateDayHint() {
        val text: CharSequence = dayEditText.text

        if (text.isEmpty()) {
            dayEditText.hint = "dd"
        } else {
            dayEditText.hint = ""
        }
    }

    private fun updateMonthHint() {
        val text: CharSequence = monthEditText.text

        if (text.isEmpty()) {
            monthEditText.hint = "mm"
        } else {
            monthEditText.hint = ""
        }
    }

    private fun updateYearHint() {
        val text: CharSequence = yearEditText.text

        if (text.isEmpty()) {
            yearEditText.hint = "yyyy"
        } else {
            yearEditText.hint = ""
        }
    }

    /**
     * Empties all three fields and then sends one more notification, on top of those already sent
     * by setDate and the field setters.
     */
    fun clear() {
        setDate(0, 0, 0)
        onValueChangedListener?.onValueChanged(this@EditDateView)
    }

    /**
     * Clearable hook that empties the fields through setDate, which already notifies the listener.
     */
    override fun clearValue() {
        setDate(0, 0, 0)
    }

    /**
     * A day needs both month and year, and the whole date must exist in the calendar. A month
     * needs a year and must be at most 12. A year alone, or no value at all, is accepted.
     */
    fun enteredDateIsValid(): Boolean {
        if (hasDay) {
            if (!hasMonth || !hasYear) {
                return false
            }

            // Zero-padding gives the fixed widths of the pattern; for example, 5, 3 and 2024
            // become 05/03/2024.
            val day = String.format("%02d", dateDay)
            val month = String.format("%02d", dateMonth)
            val year = String.format("%04d", dateYear)

            val format: DateFormat = SimpleDateFormat("dd/MM/yyyy")
            // Non-lenient parsing rejects dates that do not exist, so 31/02/2024 throws instead of
            // rolling over into March.
            format.isLenient = false

            try {
                format.parse("$day/$month/$year")
                return true
            } catch (e: ParseException) {
                e.printStackTrace()
                return false
            }
        } else if (hasMonth) {
            // hasMonth already guarantees a month above 0, so only the upper bound is checked
            // here.
            return hasYear && dateMonth <= 12
        } else if (hasYear) {
            // everything good
            return true
        } else {
            // nothing set..  go ahead and return true
            return true
        }
    }

    /**
     * Each date property reads its field through getInt and writes it back as text, storing 0 as
     * an empty field so that it reads back as 0. setText triggers the field's watchers, which
     * notify and update the hint, and the setter then notifies once more.
     */
    var dateDay: Int
        get() = getInt(dayEditText)
        set(day) {
            if (day != 0) {
                dayEditText.setText(day.toString())
            } else {
                dayEditText.setText("")
            }

            onValueChangedListener?.onValueChanged(this@EditDateView)
        }
    var dateMonth: Int
        get() = getInt(monthEditText)
        set(month) {
            if (month != 0) {
                monthEditText.setText(month.toString())
            } else {
                monthEditText.setText("")
            }

            onValueChangedListener?.onValueChanged(this@EditDateView)
        }
    var dateYear: Int
        get() = getInt(yearEditText)
        set(year) {
            if (year != 0) {
                yearEditText.setText(year.toString())
            } else {
                yearEditText.setText("")
            }

            onValueChangedListener?.onValueChanged(this@EditDateView)
        }

    /**
     * True if at least one field holds a positive number; unlike enteredDateIsValid, it does not
     * check whether the parts form a real date.
     */
    fun hasContent(): Boolean {
        return dateYear > 0 || dateMonth > 0 || dateDay > 0
    }

    /**
     * Runs once per instance, from the constructors. The layout is inflated into this view before
     * any findViewById lookup, and layoutForCurrentLocale comes last because it needs the
     * container and all three field layouts.
     */
    fun init() {
        val li: LayoutInflater = LayoutInflater.from(context)
        li.inflate(R.layout.edit_date, this, true)

        this.setBackgroundResource(R.drawable.edit_border)
        this.orientation = HORIZONTAL

        titleTextView = findViewById(R.id.fieldTitleTextView)
        fieldContainer = findViewById(R.id.fieldcontainer)

        dayLayout = findViewById(R.id.daylayout)
        monthLayout = findViewById(R.id.monthlayout)
        yearLayout = findViewById(R.id.yearlayout)

        dayEditText = findViewById(R.id.dayEditText)
        monthEditText = findViewById(R.id.monthEditText)
        yearEditText = findViewById(R.id.yearEditText)

        pickDateButton = findViewById(R.id.pickDateButton)
        pickDateButton.setOnClickListener { editDateViewListener?.pickDateButtonPushed() }

        yearEditText.onFocusChangeListener = mSelectAllOnFocusChangeListener
        monthEditText.onFocusChangeListener = mSelectAllOnFocusChangeListener
        dayEditText.onFocusChangeListener = mSelectAllOnFocusChangeListener

        // Uses whatever fieldTitle holds at this point, which is empty for the XML constructors.
        titleTextView.text = fieldTitle

        // Every edit, whether typed or set through the date properties, reports the whole view to
        // onValueChangedListener.
        yearEditText.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(editable: Editable) {
                onValueChangedListener?.onValueChanged(this@EditDateView)
            }
        })
        monthEditText.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(editable: Editable) {
                onValueChangedListener?.onValueChanged(this@EditDateView)
            }
        })
        dayEditText.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(editable: Editable) {
                onValueChangedListener?.onValueChanged(this@EditDateView)
            }
        })

        // A second watcher per field keeps its hint in step with its content.
        yearEditText.addTextChangedListener(object : TextWatcher {
                               override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                               }

                               override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                               }

                               override fun afterTextChanged(s: Editable) {
                                   updateYearHint()
                               }
                           }
        )
        monthEditText.addTextChangedListener(object : TextWatcher {
                                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                                        }

                                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                        }

                                        override fun afterTextChanged(s: Editable) {
                                            updateMonthHint()
                                        }
                                    }
        )
        dayEditText.addTextChangedListener(object : TextWatcher {
                                              override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                                              }

                                              override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                              }

                                              override fun afterTextChanged(s: Editable) {
                                                  updateDayHint()
                                              }
                                          }
        )

        // Sets the initial hints, since the watchers only react to later changes.
        updateYearHint()
        updateMonthHint()
        updateDayHint()

        layoutForCurrentLocale()
    }

    override fun validateValue() {
    }

    /**
     * Writes year, month and day in that order. Each property setter and its field watchers notify
     * separately, so listeners can see a half-updated date before the final notification here.
     */
    fun setDate(year: Int, month: Int, day: Int) {
        dateYear = year
        dateMonth = month
        dateDay = day

        onValueChangedListener?.onValueChanged(this@EditDateView)
    }




    /**
     * Disables input and the picker button but leaves the title view unchanged.
     */
    fun setUiEnabled(enabled: Boolean) {
        yearEditText.isEnabled = enabled
        monthEditText.isEnabled = enabled
        dayEditText.isEnabled = enabled

        pickDateButton.isEnabled = enabled
    }

    companion object {
        /**
         * Empty or non-numeric text, including a number outside Int range, returns 0, so callers
         * cannot tell an empty field from one holding 0.
         */
        private fun getInt(text: EditText): Int {
            val castInteger = text.text.toString()

            return try {
                castInteger.toInt()
            } catch (nfe: NumberFormatException) {
                0
            }
        }
    }
}
