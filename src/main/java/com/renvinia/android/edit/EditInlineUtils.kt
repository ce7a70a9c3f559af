/*
 * Extensions that read numbers and text from edit fields and compare each field's current value
 * with a stored one, returning the given field name only when they differ and null otherwise.
 */
package com.renvinia.android.edit

import android.widget.EditText
import com.renvinia.android.view.MultipleValueAutoComplete
import com.renvinia.android.view.SingleValueAutoComplete
import java.math.BigDecimal

internal fun EditText.getIntValue(): Int
{
  // Empty, non-numeric or out-of-range text such as "3000000000" reads as 0.
  return try {
    text.toString().toInt()
  } catch (ex: NumberFormatException) {
    0
  }
}

internal fun EditText.getStringValue(): String?
{
  return text.toString()
}

internal fun EditText.diff(value: Int?, name: String): String?
{
  // A null value counts as 0, so it matches an empty or non-numeric field.
  if ((value ?: 0) != getIntValue()) {
    return name
  }

  return null
}

internal fun EditText.diff(value: String?, name: String): String?
{
  // A null value matches an empty field.
  if (text.toString() != (value ?: "")) {
    return name
  }

  return null
}

internal fun BooleanEditView.diff(value: Boolean?, name: String): String?
{
  if (checked != value) {
    return name
  }

  return null
}

internal fun PriceEditView.diff(value: BigDecimal?, name: String): String?
{
  // BigDecimal != uses equals, so 1.0 and 1.00 count as different.
  if (getPrice() != value) {
    return name
  }

  return null
}

internal fun EditDateView.diff(year: Int, month: Int, day: Int, name: String): String?
{
  if (dateYear != year || dateMonth != month || dateDay != day) {
    return name
  }

  return null
}

internal fun MultipleValueAutoComplete.diff(values: List<String>?, name: String): String?
{
  if (this.values != values) {
    return name
  }

  return null
}

internal fun SingleValueAutoComplete.diff(value: String?, name: String): String?
{
  if (this.value != value) {
    return name
  }

  return null
}

/** The empty string, as the edit fields write it when they clear. */
val String.Companion.empty: String
  get() = ""
