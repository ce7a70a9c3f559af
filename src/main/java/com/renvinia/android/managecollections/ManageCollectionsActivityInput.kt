/*
 * Wraps a ManageCollectionsActivity subclass as one immutable data value.
 */
package com.renvinia.android.managecollections

data class ManageCollectionsActivityInput(
        val manageCollectionsClass: Class<out ManageCollectionsActivity>
)
