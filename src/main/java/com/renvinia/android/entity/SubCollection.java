package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The music app's collection (the "subcollection" table); albums point at it through
 * subcollection_id. It adds nothing to SubCollectionBase.
 */
@DatabaseTable(tableName = SubCollectionBase.TABLE_NAME)
public class SubCollection extends SubCollectionBase
{
}
