/*
 * A vertical edit field that lists listen dates in a RecyclerView, with one date editor and remove
 * button per row. The mutable listenDates list holds the data, and currentCells is the snapshot
 * the adapter reads. Adds, removals and resorts rebuild that snapshot and dispatch a DiffUtil
 * result that matches rows by object identity, while clearing and setting the list reload it
 * wholesale. Row edits write straight into the shared EditListenDate objects, and resorting to
 * newest-first waits until focus leaves a child view; changes are reported through Listener and
 * the title shows the count.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZUtils
import com.renvinia.android.util.getAllChildrenSet
import com.renvinia.android.view.DividerItemDecoration
import com.renvinia.javamobile.android.music.R

class EditListenDates : LinearLayout, Clearable, Validatable
{
  // Row edits mutate its elements in place, and currentCells must be rebuilt after the list itself
  // changes.
  @JvmField var listenDates =  mutableListOf<EditListenDate>()
  private val adapter = ListenDatesAdapter()

  // Kept in step with the adapter: it must only change right before the matching notify or diff
  // dispatch.
  private var currentCells: List<Cell> = mutableListOf()

  private val fieldTitleTextView: TextView
  private val addButton: AppCompatImageButton
  private val recyclerView: RecyclerView

  var listener: Listener? = null

  @JvmOverloads
  constructor(
    context: Context,
    attrs: AttributeSet? = null
  ) : super(context, attrs) {
    LayoutInflater.from(context).inflate(R.layout.listen_dates_edit, this, true)
    setBackgroundResource(com.renvinia.R.drawable.edit_border)
    orientation = VERTICAL

    fieldTitleTextView = findViewById(R.id.fieldTitleTextView)

    addButton = findViewById(R.id.addButton)
    addButton.setOnClickListener {
      addNewTodayListenDate()
    }
    updateFieldTitleTextView()

    recyclerView = findViewById(R.id.recyclerView)
    recyclerView.adapter = adapter
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView?.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 2))

    // Fires whenever focus moves off any descendant, even onto another row, and then sorts and
    // diffs so rows move into place.
    viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus: View?, newFocus: View? ->
      if (getAllChildrenSet().contains(oldFocus)) {
        resortDates(true)
      }
    }

    minimumHeight = CLZUtils.convertDpToPixel(52)
  }

  private fun updateCells()
  {
    val newCells = compileCells(listenDates)
    val callback = DiffUtilCallBack(currentCells, newCells)
    // currentCells is swapped before dispatching, since the adapter's callbacks read it for counts
    // and binding.
    val diffResult = DiffUtil.calculateDiff(callback)
    currentCells = newCells
    diffResult.dispatchUpdatesTo(adapter)
  }

  fun updateFieldTitleTextView()
  {
    // getListenDates sorts listenDates as a side effect but leaves the cells unrefreshed.
    fieldTitleTextView.text = "Listening history (total listens: " + getListenDates().size + ")"
  }

  fun addNewTodayListenDate() {
    val newDate = EditListenDate(CLZUtils.todayYear(), CLZUtils.todayMonth(), CLZUtils.todayDayOfMonth())
    // Inserted at the top without resorting; it moves only on the next resortDates.
    listenDates.add(0, newDate)
    updateCells()
    updateFieldTitleTextView()
  }

  override fun clearValue() {
    listenDates = mutableListOf()
    currentCells = compileCells(listenDates)
    // A full reset, with no diff or animation.
    adapter.notifyDataSetChanged()
    updateFieldTitleTextView()
  }

  fun getListenDates(): List<EditListenDate> {
    resortDates(false)
    // Returns the live list, not a copy.
    return listenDates
  }

  fun notifyUpdated(editListenDate: EditListenDate)
  {
    val index = currentCells.indexOfFirst { it.editListenDate === editListenDate }
    // Cells share objects with listenDates, so the diff sees no content change for in-place edits;
    // this explicit notify is what rebinds the row.
    adapter.notifyItemChanged(index)
    updateCells()
    listener?.onContentChanged()
    updateFieldTitleTextView()
  }

  override fun validateValue() {
  }

  fun resortDates(refreshCells: Boolean) {
    // sortWith is stable, so entries with equal keys, such as several year-0 dates, keep their
    // relative order.
    listenDates.sortWith(EditListenDate.SORT_COMPARATOR)
    if (refreshCells) {
      updateCells()
    }
  }

  fun setListenDates(listenDates: List<EditListenDate>) {
    // A new list, but its EditListenDate objects are the caller's, so row edits change them too.
    this.listenDates = listenDates.toMutableList()
    currentCells = compileCells(listenDates)
    adapter.notifyDataSetChanged()
    updateFieldTitleTextView()
  }


  // Data-class equality would compare dates by value; the diff uses === on editListenDate instead.
  private data class Cell(val editListenDate: EditListenDate)

  private inner class ListenDatesAdapter : RecyclerView.Adapter<ListenDateViewHolder>()
  {
    override fun getItemCount(): Int {
      return currentCells.size
    }

    override fun onBindViewHolder(holder: ListenDateViewHolder, position: Int)
    {
      val cell = currentCells[position]
      // Reset on every bind, since a recycled holder still carries the previous row's listeners.
      holder.editDateView.editDateViewListener = object : EditDateView.EditDateViewListener {
        override fun pickDateButtonPushed() {
          listener?.pickDateButtonPushed(cell.editListenDate)
        }
      }

      // Detach the listener while filling in the values, so binding doesn't count as an edit
      holder.editDateView.setOnValueChangedListener(null)
      holder.editDateView.dateYear = cell.editListenDate.year
      holder.editDateView.dateMonth = cell.editListenDate.month
      holder.editDateView.dateDay = cell.editListenDate.day
      holder.editDateView.setOnValueChangedListener(object : OnValueChangedListener<EditDateView> {
        override fun onValueChanged(field: EditDateView) {
          // Writes into the shared object, so no cell rebuild is needed; reordering waits for the
          // focus listener.
          cell.editListenDate.year = field.dateYear
          cell.editListenDate.month = field.dateMonth
          cell.editListenDate.day = field.dateDay

          listener?.onContentChanged()

          updateFieldTitleTextView()
        }
      })

      holder.removeButton.setOnClickListener {
        // Matched by identity, since sorting, inserts or removals may have shifted this row.
        listenDates.removeAll { it === cell.editListenDate }
        updateCells()
        listener?.onContentChanged()
        updateFieldTitleTextView()
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListenDateViewHolder
    {
      val root = LayoutInflater.from(parent.context)
        .inflate(R.layout.listen_date_edit, parent, false)
      return ListenDateViewHolder(root)
    }
  }

  private inner class ListenDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
  {
    val editDateView: EditDateView
    val removeButton: AppCompatImageButton

    init {
      editDateView = itemView.findViewById(R.id.editDateView)

      removeButton = itemView.findViewById(R.id.deleteButton)

      editDateView.background = null
    }
  }

  interface Listener {
    fun pickDateButtonPushed(editListenDate: EditListenDate)
    fun onContentChanged()
  }

  private class DiffUtilCallBack(private val oldList: List<Cell>, private val newList: List<Cell>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldList[oldItemPosition]
      val newItem = newList[newItemPosition]
      // Two entries with the same date are still different rows.
      return oldItem.editListenDate === newItem.editListenDate
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldList[oldItemPosition]
      val newItem = newList[newItemPosition]
      // Decides whether a kept row is rebound after a diff.
      return oldItem.editListenDate.year == newItem.editListenDate.year
        && oldItem.editListenDate.month == newItem.editListenDate.month
        && oldItem.editListenDate.day == newItem.editListenDate.day
    }

  }

  companion object {
    private fun compileCells(editDates: List<EditListenDate>): List<Cell> {
      return editDates.map { editDate ->
        Cell(editDate)
      }
    }
  }

}
