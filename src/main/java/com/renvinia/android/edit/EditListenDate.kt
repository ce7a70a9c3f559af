/*
 * Mutable year-month-day listen entry with a newest-first sort and conversions to and from the
 * ListenDate entity.
 */
package com.renvinia.android.edit

import com.renvinia.android.entity.ListenDate

data class EditListenDate(
  var year: Int,
  var month: Int,
  var day: Int,
)
{

  // Dates without a year get the lowest key, so they end up last in the descending sort
  val sortKey
    get() = if (year == 0) {
      Int.MIN_VALUE
    } else {
      // Year Y, month 3, day 9 gives Y*10000 + 309.
      year * 10000 + month * 100 + day
    }


  companion object {
    /**
     * Negates the compareTo result rather than the key, so Int.MIN_VALUE never overflows and newer
     * dates come first.
     */
    @JvmStatic
    val SORT_COMPARATOR = Comparator<EditListenDate> { lhs, rhs -> lhs.sortKey.compareTo(rhs.sortKey) * -1 }

    @JvmStatic
    fun getEditListenDateForListenDate(listenDate: ListenDate): EditListenDate {
      return EditListenDate(
        listenDate.year,
        listenDate.month,
        listenDate.day,
      )
    }

    @JvmStatic
    fun getListenDateForEditListenDate(editListenDate: EditListenDate): ListenDate {
      val listenDate = ListenDate()
      listenDate.year = editListenDate.year
      listenDate.month = editListenDate.month
      listenDate.day = editListenDate.day
      return listenDate
    }
  }
}
