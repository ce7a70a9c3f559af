/*
 * Songwriter lookup item stored in the songwriter table; its template XML adds a url element and
 * its connect XML describes the songwriter as a person in a role.
 */
package com.renvinia.android.entity;

import com.renvinia.XMLStringBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Songwriter.TABLE_NAME)
public class Songwriter extends LookUpItem {

	public static final String TABLE_NAME = "songwriter";
	
	@Override
	public XMLStringBuilder toTemplateXML(XMLStringBuilder xml, String fieldName) {
		if(displayName != null && displayName.length() > 0) {
			xml.appendOpenTag(fieldName);
			xml.appendWithTagName(displayName, DISPLAY_NAME_FIELD_NAME);
			// Same url pattern as Musician, built from the songwriter id.
			xml.appendWithTagName("http://songwriter_" + getId() + ".html", "url");
			xml.appendCloseTag(fieldName);
		}
		
		return xml;
	}

	@Override
	public XMLStringBuilder toConnectXML(XMLStringBuilder xml, String fieldName) {
		// Unlike the base writer, this always writes the element, even for an empty display name.
		// It holds a role with id dfSongwriter, a roleid, and a person whose lastname repeats the
		// raw sort name.
		xml.appendOpenTag(fieldName);			
		xml.appendOpenTagWithAttr("role", "id", "dfSongwriter");			
		xml.append("Songwriter");			
		xml.appendCloseTag("role");			
		xml.appendWithTagName("dfSongwriter", "roleid");			
		xml.appendOpenTag("person");			
		xml.appendWithTagName(getDisplayName(), DISPLAY_NAME_FIELD_NAME);			
		xml.appendWithTagName(getRawSortName(), SORT_NAME_FIELD_NAME);		
		xml.appendWithTagName(getRawSortName(), "lastname");		
		xml.appendCloseTag("person");			
		xml.appendCloseTag(fieldName);
		
		return xml;
	}
}
