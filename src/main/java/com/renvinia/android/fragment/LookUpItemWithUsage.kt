/*
 * Pairs a lookup item with its usage count as a value object.
 */
package com.renvinia.android.fragment

import com.renvinia.android.entity.LookUpItem

data class LookUpItemWithUsage(
    val lookUpItem: LookUpItem,
    val usage: Int
)
