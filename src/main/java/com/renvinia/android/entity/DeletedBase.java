package com.renvinia.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A collectible deleted locally that the cloud still has to be told about: its connect hash
 * (guid) and its title, for the sync log.
 */
@DatabaseTable(tableName = DeletedBase.TABLE_NAME)
public class DeletedBase
{
	public static final String TABLE_NAME = "deleted";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_GUID = "guid";
	public static final String COLUMN_NAME_TITLE = "title";

	@DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
	protected int id;

	@DatabaseField(columnName = COLUMN_NAME_GUID, index = true)
	protected String guid;

	@DatabaseField(columnName = COLUMN_NAME_TITLE)
	protected String title;

	public int getId()
	{
		return id;
	}

	public String getGuid()
	{
		return guid;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
