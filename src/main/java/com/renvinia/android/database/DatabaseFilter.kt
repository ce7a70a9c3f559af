/*
 * Holds the criteria a database query is filtered by, with value equality so filters can be
 * compared or kept in hashed collections.
 */
package com.renvinia.android.database

import com.renvinia.android.enums.CollectionStatus

open class DatabaseFilter(val collectionstatuses: Set<CollectionStatus>, val searchString: String?, val collectionHash: String, val lookUpItemIdFilter: LookUpItemFilter? = null) {
    companion object {
        /**
         * noFilter accepts every status with an empty search string and collection hash.
         * justCollectionHash keeps only the given filter's hash.
         */
        val noFilter = DatabaseFilter(CollectionStatus.allStatuses(), "", "", null)
        fun justCollectionHash(databaseFilter: DatabaseFilter): DatabaseFilter = DatabaseFilter(CollectionStatus.allStatuses(), "", databaseFilter.collectionHash, null)
    }

    override fun equals(other: Any?): Boolean {
        if (other is DatabaseFilter) {
            // Lookup filters are compared only by lookUpItemId, so two filters with the same id
            // but different subclasses are equal.
            return collectionstatuses == other.collectionstatuses &&
                    searchString == other.searchString &&
                    collectionHash == other.collectionHash &&
                    lookUpItemIdFilter?.lookUpItemId == other.lookUpItemIdFilter?.lookUpItemId
        }
        return false
    }

    /**
     * Hashes exactly the fields that equals compares, so equal filters hash alike.
     */
    override fun hashCode(): Int {
        var result = collectionstatuses.hashCode()
        result = 31 * result + (searchString?.hashCode() ?: 0)
        result = 31 * result + collectionHash.hashCode()
        result = 31 * result + (lookUpItemIdFilter?.lookUpItemId?.hashCode() ?: 0)
        return result
    }
}
