/*
 * Open RecyclerView holder for instant search rows that wraps a row view and adds nothing else.
 */
package com.renvinia.android.add

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class InstantSearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
