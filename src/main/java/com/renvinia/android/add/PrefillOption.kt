/*
 * Describes one selectable prefill field: a pickable title and identifier, plus width, height and
 * margin layout hints.
 */
package com.renvinia.android.add

import com.renvinia.android.edit.MarginsDp
import com.renvinia.android.fragment.IPickItem

class PrefillOption(
    override val title: String,
    override val identifier: String,
    val needsFullWidth: Boolean,
    val heightDp: Int,
    val marginsDp: MarginsDp
) : IPickItem
