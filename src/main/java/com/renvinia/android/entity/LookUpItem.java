/*
 * Base class for lookup values (an id, a display name and an optional sort name) that ORMLite maps
 * to table columns, with loading from XML at a VTD bookmark and writing to connect, template and
 * core-submit XML. Sorting uses a derived name: getGeneratedSortName lazily normalizes the sort
 * name, or the display name when that is empty. generateNormalizedDisplayNameAndSortName fills the
 * stored normalized columns and is called by setDisplayNameAndSortName. Each XML format has an
 * instance writer that subclasses can override, plus static wrappers that treat null items and
 * lists in format-specific ways.
 */
package com.renvinia.android.entity;

import android.text.TextUtils;

import com.renvinia.AlphaNumComparator;
import com.renvinia.CLZStringUtils;
import com.renvinia.XMLStringBuilder;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.VTDHelp;
import com.j256.ormlite.field.DatabaseField;
import com.ximpleware.BookMark;
import com.ximpleware.NavException;
import com.ximpleware.VTDNav;

import jarjar.org.apache.commons.lang3.StringEscapeUtils;
import jarjar.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.ListUtils;

/**
 * Class extended by all look-up table items.
 */
public class LookUpItem implements Comparable<LookUpItem>
{
	/**
	 * These names serve as both database column names and XML element names, so renaming one
	 * changes the schema and the XML format together.
	 */
	public static final String ID_FIELD_NAME = "id";
	public static final String DISPLAY_NAME_FIELD_NAME = "displayname";
	public static final String SORT_NAME_FIELD_NAME = "sortname";
	public static final String NORMALIZED_DISPLAY_NAME_FIELD_NAME = "normalizedDisplayname";
	public static final String NORMALIZED_SORT_NAME_FIELD_NAME = "normalizedSortname";

	private static final String LOG = LookUpItem.class.getName();
	
	private static final AlphaNumComparator mAlphaNumComparator = new AlphaNumComparator();
	
	/**
	 * Not generated by the database, so the id must come from loadFromXML or setId before the row
	 * is saved.
	 */
	@DatabaseField(columnName = ID_FIELD_NAME, id = true)
	protected Integer id;

	@DatabaseField(columnName = DISPLAY_NAME_FIELD_NAME, index = true)
	protected String displayName; // the name to display to the user
	
	@DatabaseField(columnName = SORT_NAME_FIELD_NAME, index = true)
	protected String sortName;
	
	/**
	 * Filled only by generateNormalizedDisplayNameAndSortName; loadFromXML does not call it, so
	 * names loaded from XML leave these columns unchanged.
	 */
	@DatabaseField(columnName = NORMALIZED_DISPLAY_NAME_FIELD_NAME)
	protected String normalizedDisplayName;
	
	@DatabaseField(columnName = NORMALIZED_SORT_NAME_FIELD_NAME)
	protected String normalizedSortName;

	/**
	 * Not a column, so it starts empty on each loaded instance and getGeneratedSortName fills it
	 * on first use.
	 */
	@Deprecated
	private String mCachedSortName;
	
	public LookUpItem() { }
	
	/**
	 * Load the id, display name and sort name of this item from the XML at the given {@link BookMark}.
	 * Fields whose element is missing or empty are left unchanged.
	 * @param bm <code>BookMark</code> to this lookupitem object
	 */
	public void loadFromXML(BookMark bm) throws NavException {
		VTDNav vn = VTDHelp.getNavigatorAtBookMark(bm);
		
		// Non-numeric id text makes Integer.parseInt throw, leaving both names unread.
		if(vn.toElement(2, ID_FIELD_NAME)) {
			int index = vn.getText();
			if(index != -1) {
				this.id = Integer.parseInt(vn.toString(index));
			} 
		}
		
		// toElement moved the cursor into the id child; restoring the bookmark makes the next
		// search start from this item's element again.
		bm.setCursorPosition();
		if(vn.toElement(2, DISPLAY_NAME_FIELD_NAME)) {
			int index = vn.getText();
			if(index != -1) {
				// The text is unescaped, so "&amp;" in the XML is stored as "&".
				this.displayName = StringEscapeUtils.unescapeXml(vn.toString(index));
			} 
		}
		
		bm.setCursorPosition();
		if(vn.toElement(2, SORT_NAME_FIELD_NAME)) {
			int index = vn.getText();
			if(index != -1) {
				this.sortName = StringEscapeUtils.unescapeXml(vn.toString(index));
			} 
		}
	}
	
	/**
	 * Collects the non-empty <b>displayName</b> values of the items in a list.
	 * @param list the list to search through, may be <code>null</code>
	 * @return a <code>List</code> with the non-empty <b>displayName</b> of each item, an empty list if
	 * <code>list</code> is <code>null</code>
	 */
	public static <T extends LookUpItem> List<String> getDisplayStringList(List<T> list) {
		List<String> result = new ArrayList<>();
		if (list != null) {
			for (LookUpItem lookUpItem : list) {
				// Null and empty names are skipped; duplicates and input order are kept.
				if (StringUtils.isNotEmpty(lookUpItem.displayName)) {
					result.add(lookUpItem.displayName);
				}
			}
		}
		return result;
	}
	
	/**
	 * Two nulls are equal, one null is not, otherwise equals decides.
	 */
	public static boolean isEqual(LookUpItem itemA, LookUpItem itemB) {
		if (itemA == itemB) {
			return true;
		}
		if (itemA == null || itemB == null) {
			return false;
		}
		return itemA.equals(itemB);
	}
	
	public static String safeGetDisplayName(LookUpItem item) {
		if (item != null) {
			return item.getDisplayName();
		}
		return null;
	}
	
	/**
	 * Returns the normalized generated sort name, not the raw field.
	 */
	public static String safeGetSortName(LookUpItem item) {
		if (item != null) {
			return item.getGeneratedSortName();
		}
		return null;
	}
	
	/**
	 * Set the <b>displayName</b> and <b>sortName</b> fields of a <code>LookUpItem</code>instance based on
	 * the parameters. 
	 * @param displayName the <code>String</code> to set at the <b>displayName</b> field
	 * @param sortName the <code>String</code> to set at the <b>sortName</b> field
	 */
	public void setDisplayNameAndSortName(String displayName, String sortName) {
		this.displayName = displayName;
		this.sortName = sortName;
		// Keeps the persisted normalized columns in step with the new names.
		generateNormalizedDisplayNameAndSortName();
	}
	
	@Override
	public boolean equals(final Object other) {
	    if (this == other) return true;
	    
	    if (!(other instanceof LookUpItem)) return false;
	    
	    LookUpItem that = (LookUpItem) other;
	    
	    // A null id counts as 0, so an unsaved item equals an id-0 item with the same names;
	    // normalized fields are ignored.
	    final int id1 = this.id != null ? this.id.intValue() : 0;
	    final int id2 = that.id != null ? that.id.intValue() : 0;
	    
	    return   (id1 == id2)
	    		&& StringUtils.equals(this.displayName, that.displayName)
	    		&& StringUtils.equals(this.sortName, that.sortName);

	}
	
	@Override
	public int hashCode() {
	    // Same null-as-0 rule and same three fields as equals, so equal items hash alike.
	    int result = this.id != null ? this.id.intValue() : 0;
	    result = 31 * result + (this.displayName != null ? this.displayName.hashCode() : 0);
	    result = 31 * result + (this.sortName != null ? this.sortName.hashCode() : 0);
	    return result;
	}
	
	public static <T> List<T> asList(T... items) {
		List<T> result = new ArrayList<>();
		for (T item : items) {
			result.add(item);
		}
		return result;
	}

	@Override
	public int compareTo(LookUpItem another) {
		// Orders by getGeneratedSortName, so items lacking a sort name are placed by their display
		// name.
		return mAlphaNumComparator.compare(this.getGeneratedSortName(), another.getGeneratedSortName());
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getGeneratedSortName() {
		// Priority is sortName, then displayName, then an empty string; since an empty cache
		// counts as not computed, an item with neither name re-runs this check on every call.
		if(TextUtils.isEmpty(mCachedSortName)) {
			if(!TextUtils.isEmpty(sortName)) {
				mCachedSortName = CLZStringUtils.normalizeForSorting(sortName);
			} else if(!TextUtils.isEmpty(displayName)) {
				mCachedSortName = CLZStringUtils.normalizeForSorting(displayName);
			} else {
				mCachedSortName = "";
			}
		}
		
		return mCachedSortName;
	}
	
	public int getId() {
		return id;
	}
	
	public String getNormalizedDisplayName() {
		return normalizedDisplayName;
	}
	
	public String getRawSortName() {
		return sortName;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void generateNormalizedDisplayNameAndSortName() {
		normalizedDisplayName = CLZStringUtils.normalizeForSearchingAndSortingNotNull(displayName);
		// With no sort name, the normalized sort column copies the normalized display name, so
		// sorting follows the display name.
		if (!TextUtils.isEmpty(sortName)) {
			normalizedSortName = CLZStringUtils.normalizeForSearchingAndSortingNotNull(sortName);
		}else {
			normalizedSortName = normalizedDisplayName;
		}
	}
	
	public XMLStringBuilder toConnectXML(XMLStringBuilder xml, String fieldName) {
		// A null or empty display name writes nothing, while the static exporter writes an empty
		// element for a null item. For fieldName studio the output is a studio element holding the
		// display name under a displayname tag.
		if(displayName != null && displayName.length() > 0) {
			xml.append("<").append(fieldName).append(">");
			xml.appendWithTagName(displayName, DISPLAY_NAME_FIELD_NAME);
			xml.append("</").append(fieldName).append(">");
		}
		
		return xml;
	}

	public XMLStringBuilder toConnectXMLWithSortName(XMLStringBuilder xml, String fieldName) {
		if(displayName != null && displayName.length() > 0) {
			xml.append("<").append(fieldName).append(">");
			xml.appendWithTagName(displayName, DISPLAY_NAME_FIELD_NAME);
			// The raw sortName is written, not getGeneratedSortName's display-name fallback.
			xml.appendWithTagName(getRawSortName(), SORT_NAME_FIELD_NAME);
			xml.append("</").append(fieldName).append(">");
		}
		
		return xml;
	}

	public static <T extends LookUpItem> XMLStringBuilder exportToConnectXML(XMLStringBuilder xml, T item, String fieldName) {
		return exportToConnectXML(xml, item, fieldName, false);
	}

	public static <T extends LookUpItem> XMLStringBuilder exportToConnectXML(XMLStringBuilder xml, T item, String fieldName, boolean useSortName) {
		// A null item still yields an empty fieldName element. Producer and Songwriter override
		// toConnectXML but not toConnectXMLWithSortName, so their role layout is used only when
		// useSortName is false.
		if(item != null) {
			if(useSortName) {
				item.toConnectXMLWithSortName(xml, fieldName);
			} else {
				item.toConnectXML(xml, fieldName);
			}
		} else {
			xml.appendOpenTag(fieldName);
			xml.appendCloseTag(fieldName);
		}
		
		return xml;
	}

	public static <T extends LookUpItem> XMLStringBuilder exportToConnectXML(XMLStringBuilder xml, List<T> items, String listFieldName, String itemFieldName) {
		return exportToConnectXML(xml, items, listFieldName, itemFieldName, false);
	}

	public static <T extends LookUpItem> XMLStringBuilder exportToConnectXML(XMLStringBuilder xml, List<T> items, String listFieldName, String itemFieldName, boolean useSortName) {
		// A null list writes nothing, an empty list writes just the list tags, and a null entry
		// becomes an empty item element.
		if(items != null) {
			xml.appendOpenTag(listFieldName);
			for(T i : items) {
				exportToConnectXML(xml, i, itemFieldName, useSortName);
			}
			xml.appendCloseTag(listFieldName);
		}
		
		return xml;
	}

	public XMLStringBuilder toTemplateXML(XMLStringBuilder xml, String fieldName) {
		// Same output as toConnectXML; subclasses adding a url element override only this method.
		if(displayName != null && displayName.length() > 0) {
			xml.append("<").append(fieldName).append(">");
			xml.appendWithTagName(displayName, DISPLAY_NAME_FIELD_NAME);
			xml.append("</").append(fieldName).append(">");
		}
		
		return xml;
	}

	public XMLStringBuilder toTemplateXMLAsBoolean(XMLStringBuilder xml, String fieldName) {
		if(displayName != null && displayName.length() > 0) {
			boolean canBeTurnedIntoBool = false;
			
			// Whole-name, case-insensitive match: Yes or 1 gives boolvalue 1, while true or y
			// gives 0.
			if(displayName.equalsIgnoreCase("yes") ||
					displayName.equalsIgnoreCase("1")) {
				canBeTurnedIntoBool = true;
			}
			
			xml.append("<").append(fieldName).append(" boolvalue='").append(canBeTurnedIntoBool ? "1" : "0").append("'").append(">");
			xml.appendWithTagName(displayName, DISPLAY_NAME_FIELD_NAME);
			xml.append("</").append(fieldName).append(">");
		}
		
		return xml;
	}

	public static XMLStringBuilder exportToTemplateXML(XMLStringBuilder xml, LookUpItem item, String fieldName) {
		// A null item writes nothing here, unlike exportToConnectXML's empty element.
		if(item != null) {
			item.toTemplateXML(xml, fieldName);
		}
		
		return xml;
	}

	public static XMLStringBuilder toTemplateXMLAsBoolean(XMLStringBuilder xml, LookUpItem item, String fieldName) {
		if(item != null) {
			item.toTemplateXMLAsBoolean(xml, fieldName);
		}
		
		return xml;
	}
	
	public static <T extends LookUpItem> XMLStringBuilder exportToTemplateXML(XMLStringBuilder xml, List<T> items, String listFieldName, String itemFieldName) {
		if(items != null) {
			xml.appendOpenTag(listFieldName);
			// Null entries are skipped because exportToTemplateXML ignores null items.
			for(T i : items) {
				exportToTemplateXML(xml, i, itemFieldName);
			}
			xml.appendCloseTag(listFieldName);
		}
		
		return xml;
	}

	public static <T extends LookUpItem> XMLStringBuilder exportToCoreSubmitXml(XMLStringBuilder xml, T item, String fieldName) {
		// A null item becomes an empty element.
		if(item != null) {
			item.exportToCoreSubmitXml(xml, fieldName);
		} else {
			xml.appendOpenTag(fieldName);
			xml.appendCloseTag(fieldName);
		}
		return xml;
	}

	public XMLStringBuilder exportToCoreSubmitXml(XMLStringBuilder xml, String fieldName) {
		// Unlike the connect and template writers, the element is written even for a null or empty
		// display name.
		xml.appendOpenTag(fieldName);
		xml.appendWithTagName(displayName, DISPLAY_NAME_FIELD_NAME);
		xml.appendWithTagName(getRawSortName(), SORT_NAME_FIELD_NAME);
		xml.appendCloseTag(fieldName);
		return xml;
	}

	public static <T extends LookUpItem> XMLStringBuilder exportToCoreSubmitXml(XMLStringBuilder xml, List<T> items, String listFieldName, String itemFieldName) {
		// The list tags are always written; a null list becomes an empty one through
		// ListUtils.emptyIfNull.
		xml.appendOpenTag(listFieldName);
		
		for(LookUpItem i : ListUtils.emptyIfNull(items)) {
			i.exportToCoreSubmitXml(xml, itemFieldName);
		}
		
		xml.appendCloseTag(listFieldName);
		return xml;
	}

	
	/**
	 * Does nothing for a plain lookup item; subclasses may override it.
	 */
	public void prepareForDelete(FilePathHelper filePathHelper) { }
	
	/**
	 * Immutable holder of a display name and sort name; it is not a LookUpItem or a table.
	 */
	public static class TempItem {
		private final String mDisplayName;
		private final String mSortName;
		
		public TempItem(String displayName, String sortName) {
			mDisplayName = displayName;
			mSortName = sortName;
		}
		
		public String getDisplayName() {
			return mDisplayName;
		}

		public String getSortName() {
			return mSortName;
		}
	}
}
