/*
 * Folder that builds its item data set from the loaner query, using the loan and loaner entity
 * classes fixed at construction.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.Database
import com.renvinia.android.database.folderCollectiblesLoaner
import com.renvinia.android.entity.LoanV2Base
import com.renvinia.android.entity.LoanerV2Base
import gnu.trove.list.TIntList

class LoanerFolder(
        folderIdentifier: String,
        folderTitle: String,
        folderTitlePlural: String,
        private val loanClass: Class<out LoanV2Base<*, *>>,
        private val loanerClass: Class<out LoanerV2Base>) : Folder(folderIdentifier, folderTitle, folderTitlePlural) {

    override suspend fun getFolderItemDataSetForCollectibleIds(database: Database, withSortNames: Boolean, collectibleIds: TIntList): FolderDataSet {
        // Both classes are forwarded unchanged with the database and ids; withSortNames is not
        // passed on.
        return folderCollectiblesLoaner(database, collectibleIds, loanClass, loanerClass)
    }

}
