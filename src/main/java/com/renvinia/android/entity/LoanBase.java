/*
 * Maps the loan table through ORMLite: the loan, due and return dates, each split into year, month
 * and day integers, a loaner and a collectible. Subclasses decide how the collectible is stored
 * and read through getCollectible and setCollectible. toTemplateXML writes the loaner name and the
 * loan and due dates into a template XML element.
 */
package com.renvinia.android.entity;

import com.renvinia.CLZStringUtils;
import com.renvinia.XMLStringBuilder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = LoanBase.TABLE_NAME)
public abstract class LoanBase
{
	public static final String TABLE_NAME          	    = "loan";
	public static final String COLUMN_NAME_ID      		= "id";
	public static final String COLUMN_NAME_LOANDATEYEAR = "loanDateYear";
	public static final String COLUMN_NAME_LOANDATEMONTH= "loanDateMonth";
	public static final String COLUMN_NAME_LOANDATEDAY  = "loanDateDay";
	
	public static final String COLUMN_NAME_LOANER       = "loaner";
	public static final String COLUMN_NAME_LOANDUEDATEYEAR = "loanDueDateYear";
	public static final String COLUMN_NAME_LOANDUEDATEMONTH= "loanDueDateMonth";
	public static final String COLUMN_NAME_LOANDUEDATEDAY  = "loanDueDateDay";
	public static final String COLUMN_NAME_LOANRETURNDATEYEAR = "loanReturnDateYear";
	public static final String COLUMN_NAME_LOANRETURNDATEMONTH= "loanReturnDateMonth";
	public static final String COLUMN_NAME_LOANRETURNDATEDAY  = "loanReturnDateDay";
	
	public static final String COLUMN_NAME_COLLECTIBLE  = "collectible";
	
	@DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
	protected int mId;
	
	/**
	 * The loan date, like the due and return dates below, is three separate int columns rather
	 * than one date value.
	 */
	@DatabaseField(columnName = COLUMN_NAME_LOANDATEYEAR)
	protected int loanDateYear;

	@DatabaseField(columnName = COLUMN_NAME_LOANDATEMONTH)
	protected int loanDateMonth;

	@DatabaseField(columnName = COLUMN_NAME_LOANDATEDAY)
	protected int loanDateDay;
	
	/**
	 * foreignAutoRefresh makes ORMLite load the loaner's other columns whenever a loan is read, so
	 * toTemplateXML can read the loaner's displayName without a separate query.
	 */
	@DatabaseField(columnName = COLUMN_NAME_LOANER, foreign = true, foreignAutoRefresh = true)
	protected LoanerBase loaner;
	
	@DatabaseField(columnName = COLUMN_NAME_LOANDUEDATEYEAR)
	protected int loanDueDateYear;

	@DatabaseField(columnName = COLUMN_NAME_LOANDUEDATEMONTH)
	protected int loanDueDateMonth;

	@DatabaseField(columnName = COLUMN_NAME_LOANDUEDATEDAY)
	protected int loanDueDateDay;
	
	@DatabaseField(columnName = COLUMN_NAME_LOANRETURNDATEYEAR)
	protected int loanReturnYear;

	@DatabaseField(columnName = COLUMN_NAME_LOANRETURNDATEMONTH)
	protected int loanReturnMonth;

	@DatabaseField(columnName = COLUMN_NAME_LOANRETURNDATEDAY)
	protected int loanReturnDay;
	
	/**
	 * Only the collectible's id is stored here; subclasses may keep the collectible in a column of
	 * their own, as Loan does with album_id.
	 */
	@DatabaseField(columnName = COLUMN_NAME_COLLECTIBLE, foreign = true)
	protected Collectible collectible;
	
	/* ------------------------------------- getters/setters -------------------------------------------*/
	public int getId()
	{
		return mId;
	}
	public int getLoanDateDay()
	{
		return loanDateDay;
	}
	public int getLoanDateMonth()
	{
		return loanDateMonth;
	}
	public int getLoanDateYear()
	{
		return loanDateYear;
	}
	
	public int getLoanDueDateDay()
	{
		return loanDueDateDay;
	}
	public int getLoanDueDateMonth()
	{
		return loanDueDateMonth;
	}
	public int getLoanDueDateYear()
	{
		return loanDueDateYear;
	}
	
	public int getLoanReturnDay()
	{
		return loanReturnDay;
	}
	public int getLoanReturnMonth()
	{
		return loanReturnMonth;
	}
	public int getLoanReturnYear()
	{
		return loanReturnYear;
	}
	public LoanerBase getLoaner()
	{
		return loaner;
	}
	
	public abstract Collectible getCollectible();
	public abstract void setCollectible(Collectible collectible);
	
	public void setLoanDateDay(int loanDateDay)
	{
		this.loanDateDay = loanDateDay;
	}
	public void setLoanDateMonth(int loanDateMonth)
	{
		this.loanDateMonth = loanDateMonth;
	}
	public void setLoanDateYear(int loanDateYear)
	{
		this.loanDateYear = loanDateYear;
	}
	
	public void setLoanDueDateDay(int loanDueDateDay)
	{
		this.loanDueDateDay = loanDueDateDay;
	}
	public void setLoanDueDateMonth(int loanDueDateMonth)
	{
		this.loanDueDateMonth = loanDueDateMonth;
	}
	public void setLoanDueDateYear(int loanDueDateYear)
	{
		this.loanDueDateYear = loanDueDateYear;
	}
	
	public void setLoanReturnDay(int loanReturnDay)
	{
		this.loanReturnDay = loanReturnDay;
	}
	public void setLoanReturnMonth(int loanReturnMonth)
	{
		this.loanReturnMonth = loanReturnMonth;
	}
	public void setLoanReturnYear(int loanReturnYear)
	{
		this.loanReturnYear = loanReturnYear;
	}
	
	public void setLoaner(LoanerBase loaner)
	{
		this.loaner = loaner;
	}

	/**
	 * Wraps the output in an element named tagName and returns the same builder so calls can be
	 * chained. The loaner block is written only when a loaner with a non-empty display name is
	 * set. Each date is written only when localizedDate gives a non-empty string, so a loan with
	 * no loaner and no usable dates produces just an empty tagName element. The return date is
	 * never written.
	 */
	public XMLStringBuilder toTemplateXML(XMLStringBuilder builder, String tagName)
	{
		builder.append("<").append(tagName).append(">");

		// All three checks are needed: without a loaner or a display name there is nothing to
		// show, and an empty name would give an empty displayname tag.
		if (loaner != null && loaner.displayName != null && loaner.displayName.length() > 0)
		{
			builder.appendOpenTag("loanedto");
			builder.appendWithTagName(loaner.displayName, "displayname");
			builder.appendCloseTag("loanedto");
		}

		// The final false argument is passed to localizedDate for the loan date here and for the
		// due date below.
		String dateStr = CLZStringUtils.localizedDate(loanDateYear, loanDateMonth, loanDateDay, false);
		if (dateStr.length() > 0)
		{
			builder.append("<loandate><date>");
			builder.append(dateStr);
			builder.append("</date></loandate>");
		}

		// dateStr is reused for the due date, so its value from the loan date is dropped here.
		dateStr = CLZStringUtils.localizedDate(loanDueDateYear, loanDueDateMonth, loanDueDateDay, false);
		if (dateStr.length() > 0)
		{
			builder.append("<duedate><date>");
			builder.append(dateStr);
			builder.append("</date></duedate>");
		}

		builder.append("</").append(tagName).append(">");

		return builder;
	}

}
