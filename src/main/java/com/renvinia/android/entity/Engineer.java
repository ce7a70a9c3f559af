/*
 * Stores engineers as lookup items in the "engineer" table. Each one writes itself as a Connect
 * credit with a fixed engineer role and person data, or as a template entry with a display name
 * and a url.
 */
package com.renvinia.android.entity;

import com.renvinia.XMLStringBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Engineer.TABLE_NAME)
public class Engineer extends LookUpItem {
	public static final String TABLE_NAME = "engineer";

	@Override
	public XMLStringBuilder toConnectXML(XMLStringBuilder builder, String tagName) {
		builder.appendOpenTag(tagName);
		builder.appendOpenTagWithAttr("role", "id", "dfEngineer");
		builder.append("Engineer");
		builder.appendCloseTag("role");
		builder.appendWithTagName("dfEngineer", "roleid");
		builder.appendOpenTag("person");
		builder.appendWithTagName(getDisplayName(), "displayname");
		builder.appendWithTagName(getRawSortName(), "sortname");
		builder.appendWithTagName(getRawSortName(), "lastname");
		builder.appendCloseTag("person");
		builder.appendCloseTag(tagName);
		return builder;
	}

	@Override
	public XMLStringBuilder toTemplateXML(XMLStringBuilder builder, String element) {
		if (this.displayName != null && this.displayName.length() > 0) {
			builder.appendOpenTag(element);
			builder.appendWithTagName(this.displayName, "displayname");
			builder.appendWithTagName("http://engineer_" + getId() + ".html", "url");
			builder.appendCloseTag(element);
		}
		return builder;
	}
}
