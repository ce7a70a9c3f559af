/*
 * Titled dropdown for choosing a CollectionStatus, where each spinner position matches an index in
 * CollectionStatus.orderedCollectionStatus(). Both setValue and a user's selection push the chosen
 * status into the adapter. value reads the status back from the spinner position, and clearing
 * falls back to IN_COLLECTION.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.util.CollectionStatusSpinnerAdapter
import android.view.View

class EditCollectionStatusView : LinearLayout, Clearable, Validatable {
    private lateinit var spinner : Spinner
    private lateinit var adapter : CollectionStatusSpinnerAdapter
    private lateinit var titleTextView : TextView

    constructor(context: Context, attrs: AttributeSet?, someStyle: Int) : super(context, attrs, someStyle) { init() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context, fieldTitle: String) : super(context) {
        // fieldTitle is assigned before init so the title view picks it up. The attrs constructors
        // leave the title empty.
        this.fieldTitle = fieldTitle
        init()
    }

    /**
     * Copied to the title view only in init, so later changes to it are not displayed.
     */
    var fieldTitle = ""

    fun init() {
        LayoutInflater.from(context).inflate(R.layout.edit_collection_status, this, true)
        setBackgroundResource(R.drawable.edit_border)
        orientation = VERTICAL

        spinner = findViewById(R.id.spinner)
        adapter = CollectionStatusSpinnerAdapter(context)
        spinner.adapter = adapter

        spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Keeps the adapter's current status in step with the user's choice by looking up
                // the same position in the ordered list.
                adapter.setCurrentCollectionStatus(CollectionStatus.orderedCollectionStatus()[position])
            }
        }

        titleTextView = findViewById(R.id.titleTextView)
        titleTextView.text = fieldTitle
    }

    fun setValue(value: CollectionStatus?) {
        // Null is treated as IN_COLLECTION, which clearValue relies on.
        val collectionStatus = value ?: CollectionStatus.IN_COLLECTION
        val collectionStatusList = CollectionStatus.orderedCollectionStatus()
        spinner.setSelection(collectionStatusList.indexOf(collectionStatus))
        // The adapter is updated directly here as well as through the selection listener.
        adapter.setCurrentCollectionStatus(collectionStatus)
    }

    val value: CollectionStatus
        get() {
            val collectionStatusList = CollectionStatus.orderedCollectionStatus()
            return collectionStatusList[spinner.selectedItemPosition]
        }

    override fun clearValue() {
        setValue(null)
    }

    override fun validateValue() {
        // Nothing to validate
    }
}
