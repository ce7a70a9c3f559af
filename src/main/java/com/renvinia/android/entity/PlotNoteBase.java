package com.renvinia.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Plot and personal notes of a collectible, kept in their own "plotnote" row so the collectible
 * table stays small. The note is also searched by the plot/note search.
 */
@DatabaseTable(tableName = PlotNoteBase.TABLE_NAME)
public class PlotNoteBase
{
	public static final String TABLE_NAME = "plotnote";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_PLOT = "plot";
	public static final String COLUMN_NAME_NOTE = "note";

	@DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
	protected int id;

	@DatabaseField(columnName = COLUMN_NAME_PLOT)
	protected String plot;

	@DatabaseField(columnName = COLUMN_NAME_NOTE)
	protected String note;

	public int getId()
	{
		return id;
	}

	public String getPlot()
	{
		return plot;
	}

	public void setPlot(String plot)
	{
		this.plot = plot;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}
}
