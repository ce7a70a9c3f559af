package com.renvinia.android.database

/**
 * Restricts the collectible list to the items linked to one look-up item (by its id). Subclasses
 * say through which join table; see DatabaseHelper.addLookUpItemIdFilter.
 */
abstract class LookUpItemFilter(val lookUpItemId: Int)
