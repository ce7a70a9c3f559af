/*
 * Maps the loanv2 table through ORMLite and converts a loan to and from XML. A loan has a hash,
 * rank, notes and three dates, each stored as year, month and day integers. Subclasses choose the
 * collectible and loaner types and own those fields through the abstract getters and setters.
 * parseCloudLoan reads a loan element with the VTD navigator and hands its loanedto child to the
 * subclass's parseCloudLoaner. exportToCloudXML writes the matching loan element back out, and
 * exportToTemplateXML writes a smaller form for templates.
 */
package com.renvinia.android.entity;

import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.XMLStringBuilder;
import com.renvinia.android.database.Database;
import com.renvinia.android.util.VTDHelp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ximpleware.BookMark;
import com.ximpleware.NavException;
import com.ximpleware.VTDNav;

import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.ListUtils;

@DatabaseTable(tableName = LoanV2Base.TABLE_NAME)
public abstract class LoanV2Base<COLL extends Collectible, LOANER extends LoanerV2Base>
{
	public static final String TABLE_NAME				= "loanv2";

	public static final String COLUMN_NAME_ID			= "id";
	public static final String COLUMN_NAME_HASH			= "hash";
	public static final String COLUMN_NAME_LOANER 		= "loaner";
	public static final String COLUMN_NAME_RANK 		= "rank";
	public static final String COLUMN_NAME_COLLECTIBLE 	= "collectible";

	public static final String COLUMN_NAME_NOTES		= "notes";

	public static final String COLUMN_NAME_LOAN_DATE_YEAR    = "loandateyear";
	public static final String COLUMN_NAME_LOAN_DATE_MONTH   = "loandatemonth";
	public static final String COLUMN_NAME_LOAN_DATE_DAY	 = "loandateday";

	public static final String COLUMN_NAME_DUE_DATE_YEAR     = "duedateyear";
	public static final String COLUMN_NAME_DUE_DATE_MONTH	 = "duedatemonth";
	public static final String COLUMN_NAME_DUE_DATE_DAY      = "duedateday";

	public static final String COLUMN_NAME_RETURN_DATE_YEAR  = "returndateyear";
	public static final String COLUMN_NAME_RETURN_DATE_MONTH = "returndatemonth";
	public static final String COLUMN_NAME_RETURN_DATE_DAY	 = "returndateday";


	@DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
	protected int mID;

	/**
	 * The hash is indexed and is written to and read from the hash tag of the cloud XML.
	 */
	@DatabaseField(columnName = COLUMN_NAME_HASH, index = true)
	protected String mHash;

	/**
	 * The rank is the loan's position within its list, as set by fixRanks.
	 */
	@DatabaseField(columnName = COLUMN_NAME_RANK, index = true)
	protected int mRank;

	@DatabaseField(columnName = COLUMN_NAME_NOTES)
	protected String mNotes;

	@DatabaseField(columnName = COLUMN_NAME_LOAN_DATE_YEAR)
	protected int mLoanDateYear;

	@DatabaseField(columnName = COLUMN_NAME_LOAN_DATE_MONTH)
	protected int mLoanDateMonth;

	@DatabaseField(columnName = COLUMN_NAME_LOAN_DATE_DAY)
	protected int mLoanDateDay;

	@DatabaseField(columnName = COLUMN_NAME_DUE_DATE_YEAR)
	protected int mDueDateYear;

	@DatabaseField(columnName = COLUMN_NAME_DUE_DATE_MONTH)
	protected int mDueDateMonth;

	@DatabaseField(columnName = COLUMN_NAME_DUE_DATE_DAY)
	protected int mDueDateDay;

	@DatabaseField(columnName = COLUMN_NAME_RETURN_DATE_YEAR)
	protected int mReturnDateYear;

	@DatabaseField(columnName = COLUMN_NAME_RETURN_DATE_MONTH)
	protected int mReturnDateMonth;

	@DatabaseField(columnName = COLUMN_NAME_RETURN_DATE_DAY)
	protected int mReturnDateDay;

	/*----------------------------------------------------*/

	private static void exportCloudDate(XMLStringBuilder stringBuilder, int year, int month, int day, String tagName)
	{
		// The open and close tags are always written, so an unset date still appears as an empty
		// element.
		stringBuilder.appendOpenTag(tagName);

		// The parts are written only when all three are positive. The year is padded to four
		// digits and the month and day to two, so month 3 becomes "03", and the date tag joins
		// them with slashes.
		if(year > 0 && month > 0 && day > 0)
		{
			stringBuilder.appendWithTagName(String.format(Locale.US, "%04d", year), "year");
			stringBuilder.appendWithTagName(String.format(Locale.US, "%02d", month), "month");
			stringBuilder.appendWithTagName(String.format(Locale.US, "%02d", day), "day");
			stringBuilder.appendWithTagName(String.format(Locale.US, "%04d/%02d/%02d", year, month, day), "date");
		}

		stringBuilder.appendCloseTag(tagName);
	}

	public static void fixRanks(List<? extends LoanV2Base> loans)
	{
		// emptyIfNull makes a null list count as size zero, so the loop never runs and loans.get
		// is never called on null. Ranks are only set on the objects here and are not saved.
		for(int r=0; r < ListUtils.emptyIfNull(loans).size(); ++r)
		{
			// Ranks follow list order: the first loan gets 0, the second 1, and so on.
			LoanV2Base loan = loans.get(r);
			loan.setRank(r);
		}
	}

	/*----------------------------------------------------*/

	public String debugDescription()
	{
		StringBuilder description = new StringBuilder();

		description.append("LOAN:\n");
		description.append("note: ").append(this.mNotes).append("\n");
		// Unset dates print as zeros, for example 0000/00/00.
		description.append(String.format(Locale.US, "loand: %04d/%02d/%02d\n", this.mLoanDateYear, this.mLoanDateMonth, this.mLoanDateDay));
		description.append(String.format(Locale.US, "dued: %04d/%02d/%02d\n", this.mDueDateYear, this.mDueDateMonth, this.mDueDateDay));
		description.append(String.format(Locale.US, "retd: %04d/%02d/%02d\n", this.mReturnDateYear, this.mReturnDateMonth, this.mReturnDateDay));


		if(this.getLoaner() != null)
		{
			description.append(this.getLoaner().debugDescription()).append("\n");
		}

		return description.toString();
	}

	/**
	 * Does nothing in this class.
	 */
	public void duplicateTo(LoanV2Base parent, Collectible target)
	{
		// override if necessary
	}

	/**
	 * Writes, in order, the hash, the notes as loannotes, the loanedto block when a loaner is set,
	 * and then the loandate, duedate and returndate elements. The three date elements are always
	 * present, even when empty.
	 */
	public void exportToCloudXML(XMLStringBuilder stringBuilder)
	{
		stringBuilder.appendOpenTag("loan");

		stringBuilder.appendWithTagName(this.mHash, "hash");
		stringBuilder.appendWithTagName(this.mNotes, "loannotes");

		if(this.getLoaner() != null)
		{
			this.getLoaner().exportToCloudXML(stringBuilder);
		}

		exportCloudDate(stringBuilder, this.mLoanDateYear, this.mLoanDateMonth, this.mLoanDateDay, "loandate");
		exportCloudDate(stringBuilder, this.mDueDateYear, this.mDueDateMonth, this.mDueDateDay, "duedate");
		exportCloudDate(stringBuilder, this.mReturnDateYear, this.mReturnDateMonth, this.mReturnDateDay, "returndate");

		stringBuilder.appendCloseTag("loan");
	}

	/**
	 * Writes only the loaner and the loan and due dates; the hash, notes and return date are left
	 * out.
	 */
	public void exportToTemplateXML(XMLStringBuilder stringBuilder)
	{
		stringBuilder.appendOpenTag("loan");

		if(this.getLoaner() != null)
		{
			this.getLoaner().exportToTemplateXML(stringBuilder);
		}

		String loanDateString;
		loanDateString = CLZStringUtils.localizedDate(this.mLoanDateYear, this.mLoanDateMonth, this.mLoanDateDay, false);
		// TextUtils.isEmpty is true for both null and empty strings, so the tags are skipped in
		// either case.
		if(TextUtils.isEmpty(loanDateString) == false)
		{
			stringBuilder.append("<loandate><date>");
			stringBuilder.append(loanDateString);
			stringBuilder.append("</date></loandate>");
		}

		String dueDateString;
		dueDateString = CLZStringUtils.localizedDate(this.mDueDateYear, this.mDueDateMonth, this.mDueDateDay, false);
		if(TextUtils.isEmpty(dueDateString) == false)
		{
			stringBuilder.append("<duedate><date>");
			stringBuilder.append(dueDateString);
			stringBuilder.append("</date></duedate>");
		}

		stringBuilder.appendCloseTag("loan");
	}

	public abstract COLL getCollectible();
	public abstract LOANER getLoaner();

	public boolean hasReturnDate()
	{
		// True only when all three parts are non-zero. The cloud export instead checks that each
		// part is greater than zero, so negative values count as a return date here but are not
		// exported.
		return this.mReturnDateYear != 0 && this.mReturnDateMonth != 0 && this.mReturnDateDay != 0;
	}

	/**
	 * The bookmark must mark the loan element. Before each child search the cursor goes back to
	 * that mark, because toElement moves the navigator into the child it finds, and the next
	 * search would otherwise start from inside the previous date element. A missing child leaves
	 * its fields as they were rather than zeroing them. A NavException is printed and that section
	 * is skipped.
	 */
	public void parseCloudLoan(BookMark mark, Database database)
	{
		mark.setCursorPosition();
		VTDNav vn = VTDHelp.getNavigatorAtBookMark(mark);

		this.mHash = VTDHelp.textForTag(vn, "hash");
		this.mNotes = VTDHelp.textForTag(vn, "loannotes");

		try
		{
			if(vn.toElement(VTDNav.FIRST_CHILD, "loandate"))
			{
				this.mLoanDateYear = VTDHelp.intForTag(vn, "year");
				this.mLoanDateMonth = VTDHelp.intForTag(vn, "month");
				this.mLoanDateDay = VTDHelp.intForTag(vn, "day");
			}
		}
		catch(NavException e)
		{
			e.printStackTrace();
		}

		mark.setCursorPosition();


		try
		{
			if(vn.toElement(VTDNav.FIRST_CHILD, "duedate"))
			{
				this.mDueDateYear = VTDHelp.intForTag(vn, "year");
				this.mDueDateMonth = VTDHelp.intForTag(vn, "month");
				this.mDueDateDay = VTDHelp.intForTag(vn, "day");
			}
		}
		catch(NavException e)
		{
			e.printStackTrace();
		}

		mark.setCursorPosition();

		try
		{
			if(vn.toElement(VTDNav.FIRST_CHILD, "returndate"))
			{
				this.mReturnDateYear = VTDHelp.intForTag(vn, "year");
				this.mReturnDateMonth = VTDHelp.intForTag(vn, "month");
				this.mReturnDateDay = VTDHelp.intForTag(vn, "day");
			}
		}
		catch(NavException e)
		{
			e.printStackTrace();
		}

		mark.setCursorPosition();

		try
		{
			if(vn.toElement(VTDNav.FIRST_CHILD, "loanedto"))
			{
				// A new bookmark at the loanedto element is given to the subclass, which moves the
				// navigator back to it when it is done.
				this.setLoaner(this.parseCloudLoaner(new BookMark(vn), database));
			}
		}
		catch(NavException e)
		{
			e.printStackTrace();
		}

		// Leaves the navigator at the loan element again for the caller.
		mark.setCursorPosition();
	}
	public abstract LOANER parseCloudLoaner(BookMark mark, Database database);

	public abstract void setCollectible(COLL collectible);
	public abstract void setLoaner(LOANER loaner);

	public void setRank(int rank)
	{
		this.mRank = rank;
	}
}
