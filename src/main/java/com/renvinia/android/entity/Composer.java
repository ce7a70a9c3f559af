/*
 * Stores composer lookup entries in the "composer" table and sends them to connect XML through the
 * inherited toConnectXMLWithSortName rather than the default form.
 */
package com.renvinia.android.entity;

import com.renvinia.XMLStringBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Composer.TABLE_NAME)
public class Composer extends LookUpItem {
    public final static String TABLE_NAME = "composer";

    @Override
    public XMLStringBuilder toConnectXML(XMLStringBuilder builder, String tagName)
    {
        builder = super.toConnectXMLWithSortName(builder, tagName);

        return builder;
    }
}
