package com.renvinia.android.entity;

import com.renvinia.XMLStringBuilder;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Person stored in the signedby table (many per album, via albumsignedby). Connect XML includes the sort name, using the base class's sort-name variant.
 */
@DatabaseTable(tableName = SignedBy.TABLE_NAME)
public class SignedBy extends LookUpItem {
	public static final String TABLE_NAME = "signedby";

	@Override
	public XMLStringBuilder toConnectXML(XMLStringBuilder builder, String tagName)
	{
		return super.toConnectXMLWithSortName(builder, tagName);
	}
}
