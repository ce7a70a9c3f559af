/*
 * Implements IPickItem with a fixed title and identifier given at construction.
 */
package com.renvinia.android.edit

import com.renvinia.android.fragment.IPickItem

open class EditMultipleOption(override val title : String, override val identifier : String) : IPickItem {
}
