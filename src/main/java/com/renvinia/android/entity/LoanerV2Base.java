/*
 * Maps the loanerv2 table through ORMLite: a loaner's display name, sort name, e-mail and address.
 * It writes these to cloud or template XML and reads them back from a loanedto element. After
 * reading, it saves at once through the subclass's saveChanges. The display name doubles as the
 * object's string identifier.
 */
package com.renvinia.android.entity;

import com.renvinia.XMLStringBuilder;
import com.renvinia.android.database.Database;
import com.renvinia.android.database.StringIdentifyableDBObject;
import com.renvinia.android.util.VTDHelp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ximpleware.BookMark;
import com.ximpleware.VTDNav;

@DatabaseTable(tableName = LoanerV2Base.TABLE_NAME)
public abstract class LoanerV2Base implements StringIdentifyableDBObject
{
	public static final String TABLE_NAME					= "loanerv2";
	public static final String COLUMN_NAME_ID				= "id";
	public static final String COLUMN_NAME_DISPLAYNAME		= "displayname";
	public static final String COLUMN_NAME_SORTNAME			= "sortname";
	public static final String COLUMN_NAME_EMAIL			= "email";
	public static final String COLUMN_NAME_ADDRESS			= "address";

	@DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
	private int mID;

	/**
	 * The display name is indexed because it is the lookup column used by
	 * LoanerV2.getOrInsertLoaner.
	 */
	@DatabaseField(columnName = COLUMN_NAME_DISPLAYNAME, index = true)
	private String mDisplayName;

	@DatabaseField(columnName = COLUMN_NAME_SORTNAME)
	private String mSortName;

	@DatabaseField(columnName = COLUMN_NAME_EMAIL)
	private String mEmail;

	@DatabaseField(columnName = COLUMN_NAME_ADDRESS)
	private String mAddress;

	/*----------------------------------------------------*/

	public String debugDescription()
	{
		// Unset fields show as "null" through string concatenation.
		return this.getDisplayName() + "/" + this.getSortName() + "/" + this.getEmail() + "/" + this.getAddress();
	}

	public void exportToCloudXML(XMLStringBuilder builder)
	{
		builder.appendOpenTag("loanedto");
		builder.appendWithTagName(this.mDisplayName, "displayname");
		// The sort name is written twice, under both lastname and sortname.
		builder.appendWithTagName(this.mSortName, "lastname");
		builder.appendWithTagName(this.mSortName, "sortname");
		builder.appendWithTagName(this.mEmail, "email");
		builder.appendWithTagName(this.mAddress, "address");
		builder.appendCloseTag("loanedto");
	}

	/**
	 * Only the display name goes into template XML; the e-mail and address stay out.
	 */
	public void exportToTemplateXML(XMLStringBuilder builder)
	{
		builder.appendOpenTag("loanedto");
		builder.appendWithTagName(this.mDisplayName, "displayname");
		builder.appendCloseTag("loanedto");
	}

	public String getAddress()
	{
		return this.mAddress;
	}

	public String getDisplayName()
	{
		return this.mDisplayName;
	}

	public String getEmail()
	{
		return this.mEmail;
	}

	public String getSortName()
	{
		return this.mSortName;
	}

	/**
	 * All four fields are overwritten, so a tag missing from the XML replaces the stored value
	 * with whatever textForTag returns for it. The display name may also change, which changes the
	 * value that later lookups will match.
	 */
	public void parseConnectLoaner(BookMark bookMark, Database database)
	{
		VTDNav vn = VTDHelp.getNavigatorAtBookMark(bookMark);

		this.mDisplayName = VTDHelp.textForTag(vn, "displayname");
		this.mSortName = VTDHelp.textForTag(vn, "sortname");
		this.mEmail = VTDHelp.textForTag(vn, "email");
		this.mAddress = VTDHelp.textForTag(vn, "address");

		this.saveChanges(database);
	}

	protected abstract void saveChanges(Database database);

	public void setAddress(String address)
	{
		this.mAddress = address;
	}

	public void setDisplayName(String displayName)
	{
		this.mDisplayName = displayName;
	}

	public void setEmail(String email)
	{
		this.mEmail = email;
	}

	@Override
	public void setIdentifier(String value)
	{
		// The string identifier of this object is its display name.
		this.mDisplayName = value;
	}

	public void setSortName(String sortName)
	{
		this.mSortName = sortName;
	}
}
