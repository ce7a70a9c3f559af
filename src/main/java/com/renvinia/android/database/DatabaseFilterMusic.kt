/*
 * Adds nothing, so inherited equality lets it equal a plain DatabaseFilter with the same fields.
 */
package com.renvinia.android.database

import com.renvinia.android.enums.CollectionStatus

class DatabaseFilterMusic(collectionstatuses: Set<CollectionStatus>, searchString: String?, collectionHash: String, lookUpItemIdFilter: LookUpItemFilter?) : DatabaseFilter(collectionstatuses, searchString, collectionHash, lookUpItemIdFilter) {

}
