/*
 * Persists an album's web link, with its description, URL and sort order, as one ORMLite row. The
 * static exporter writes a list of links into template XML.
 */
package com.renvinia.android.entity;

import com.renvinia.XMLStringBuilder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = Link.TABLE_NAME)
public class Link {
	@DatabaseField(generatedId = true)
	protected int id;
	
	@DatabaseField(columnName = COLUMN_NAME_DESCRIPTION)
	private String mDescription;
	
	@DatabaseField(columnName = COLUMN_NAME_URL)
	private String mUrl;
	
	@DatabaseField(columnName = COLUMN_NAME_ORDER)
	private int mOrder;
	
	@DatabaseField(columnName = COLUMN_NAME_ALBUM, foreign = true)
	private Album mAlbum;
	
	public static final String TABLE_NAME = "link";
	public static final String COLUMN_NAME_DESCRIPTION = "description";
	public static final String COLUMN_NAME_URL = "url";
	public static final String COLUMN_NAME_ORDER = "order";
	public static final String COLUMN_NAME_ALBUM = "album_id";
	
	/**
	 * Always writes the links element, left empty for an empty list; a null list throws on the
	 * for-each. Order is not exported, so links appear in list order, each tagged with the fixed
	 * urltype "URL".
	 */
	public static void exportToTemplateXml(XMLStringBuilder builder, List<Link> links) {
		builder.appendOpenTag("links");
		
		for (Link l : links) {
			builder.appendOpenTag("link");
			builder.appendWithTagName(l.getDescription(), "description");
			builder.appendWithTagName(l.getUrl(), "url");
			builder.appendWithTagName("URL", "urltype");
			builder.appendCloseTag("link");
		}
		
		builder.appendCloseTag("links");
	}
	
	/**
	 * Copies URL, description and order but not id or album, so the copy keeps its own row and
	 * must be linked with setAlbum.
	 */
	public void copyFrom(Link linkToCopy) {
		this.mUrl = linkToCopy.mUrl;
		this.mDescription = linkToCopy.mDescription;
		this.mOrder = linkToCopy.mOrder;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public int getId() {
		return id;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public void setAlbum(Album album) {
		this.mAlbum = album;
	}
	
	public void setDescription(String description) {
		this.mDescription = description;
	}
	
	public void setOrder(int order) {
		this.mOrder = order;
	}
	
	public void setUrl(String url) {
		this.mUrl = url;
	}
}
