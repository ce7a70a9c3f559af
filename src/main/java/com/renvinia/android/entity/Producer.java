/*
 * Producer lookup item stored in the producer table; its template XML adds a url element and its
 * connect XML describes the producer as a person in a role.
 */
package com.renvinia.android.entity;

import com.renvinia.XMLStringBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Producer.TABLE_NAME)
public class Producer extends LookUpItem {

	public static final String TABLE_NAME = "producer";
	
	@Override
	public XMLStringBuilder toTemplateXML(XMLStringBuilder xml, String fieldName) {
		if(displayName != null && displayName.length() > 0) {
			xml.appendOpenTag(fieldName);
			xml.appendWithTagName(displayName, DISPLAY_NAME_FIELD_NAME);
			xml.appendWithTagName("http://producer_" + getId() + ".html", "url");
			xml.appendCloseTag(fieldName);
		}
		
		return xml;
	}
	
	@Override
	public XMLStringBuilder toConnectXML(XMLStringBuilder xml, String fieldName) {
		// Unlike the base writer, this always writes the element, even for an empty display name.
		// It holds a role with id dfProducer and text Producer, a roleid, and a person with
		// display name, sort name, and the raw sort name repeated as lastname.
		xml.appendOpenTag(fieldName);			
		xml.appendOpenTagWithAttr("role", "id", "dfProducer");			
		xml.append("Producer");			
		xml.appendCloseTag("role");			
		xml.appendWithTagName("dfProducer", "roleid");			
		xml.appendOpenTag("person");			
		xml.appendWithTagName(getDisplayName(), DISPLAY_NAME_FIELD_NAME);			
		xml.appendWithTagName(getRawSortName(), SORT_NAME_FIELD_NAME);		
		xml.appendWithTagName(getRawSortName(), "lastname");		
		xml.appendCloseTag("person");			
		xml.appendCloseTag(fieldName);
		
		return xml;

	}

}
