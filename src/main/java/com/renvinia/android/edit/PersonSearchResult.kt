package com.renvinia.android.edit

import java.io.Serializable

/**
 * One person found by [SearchCorePersonActivity], online or in the local database. Serializable,
 * because the picked person travels back in the result intent. Subclasses hold the fields their
 * catalogue gives.
 */
abstract class PersonSearchResult : Serializable {
    /** Id of the person in the online catalogue; two results with the same id are one person. */
    abstract val coreId: Int
}
