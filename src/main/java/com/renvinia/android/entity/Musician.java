/*
 * Musician lookup item that also references a default Instrument row and adds a url element to its
 * template XML.
 */
package com.renvinia.android.entity;

import com.renvinia.XMLStringBuilder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Musician.TABLE_NAME)
public class Musician extends LookUpItem
{
	public static final String TABLE_NAME = "musician";

	public static final String COLUMN_NAME_DEFAULT_INSTRUMENT = "defaultInstrument";	

    /**
     * ORMLite loads the referenced Instrument along with the musician.
     */
    @DatabaseField(columnName = COLUMN_NAME_DEFAULT_INSTRUMENT, foreign = true, foreignAutoRefresh = true)
    private Instrument mDefaultInstrument;
	
    /**
     * Returns an empty string, never null, when there is no instrument or it has no name.
     */
    public String getDefaultInstrumentName() {
    	return (mDefaultInstrument != null && mDefaultInstrument.displayName != null) ?
    			mDefaultInstrument.displayName :
				"";
    }
    
	public void setDefaultInstrument(Instrument value) {
		mDefaultInstrument = value;
	}
	
	@Override
	public XMLStringBuilder toTemplateXML(XMLStringBuilder xml, String fieldName) {
		if(displayName != null && displayName.length() > 0) {
			xml.appendOpenTag(fieldName);
			xml.appendWithTagName(displayName, DISPLAY_NAME_FIELD_NAME);
			// The url embeds the id, so id 42 gives a link ending in musician_42.html.
			xml.appendWithTagName("http://musician_" + getId() + ".html", "url");
			xml.appendCloseTag(fieldName);
		}
		
		return xml;
	}
}
