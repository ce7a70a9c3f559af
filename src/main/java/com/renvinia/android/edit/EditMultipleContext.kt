/*
 * Bundles the app constants, database and pick-list info provider into one holder whose references
 * cannot be reassigned.
 */
package com.renvinia.android.edit

import com.renvinia.android.AppConstants
import com.renvinia.android.database.Database
import com.renvinia.android.picklists.PickListInfoProvider

class EditMultipleContext(
        val appConstants: AppConstants,
        val database: Database,
        val pickListInfoProvider: PickListInfoProvider)
