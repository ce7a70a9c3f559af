package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The music app's deleted table; it adds nothing to DeletedBase.
 */
@DatabaseTable(tableName = DeletedBase.TABLE_NAME)
public class Deleted extends DeletedBase
{
}
