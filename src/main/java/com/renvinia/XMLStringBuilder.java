/*
 * Builds XML text by appending to one internal StringBuilder, and every method returns this so
 * that calls can be chained. toString returns all the text appended so far. No method checks that
 * open and close tags match, so callers must pair appendOpenTag with appendCloseTag in nesting
 * order themselves. The element helpers escape string content with commons-lang
 * StringEscapeUtils.escapeXml, while the raw append overloads write their argument exactly as
 * given.
 */
package com.renvinia;

import jarjar.org.apache.commons.lang3.StringEscapeUtils;
import jarjar.org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class XMLStringBuilder {

	/**
	 * This is the only state and every method writes to it in call order; nothing resets it, so
	 * one instance builds up one growing document.
	 */
	private StringBuilder sb = new StringBuilder();

	/**
	 * Writes <tag>, or </tag> when close is true; the tag name goes in without escaping.
	 */
	private XMLStringBuilder appendTag(String tag, boolean close) {
		sb.append("<");
		if (close) {
			sb.append("/");
		}
		sb.append(tag);
		sb.append(">");
		return this;
	}

	public XMLStringBuilder append(char c) {
		sb.append(c);
		return this;
	}

	public XMLStringBuilder append(double c) {
		sb.append(c);
		return this;
	}

	public XMLStringBuilder append(float c) {
		sb.append(c);
		return this;
	}

	public XMLStringBuilder append(int c) {
		sb.append(c);
		return this;
	}

	public XMLStringBuilder append(long c) {
		sb.append(c);
		return this;
	}

	public XMLStringBuilder append(Object c) {
		sb.append(c);
		return this;
	}

	public XMLStringBuilder append(String c) {
		sb.append(c);
		return this;
	}

	public XMLStringBuilder append(boolean c) {
		sb.append(c);
		return this;
	}

	public XMLStringBuilder append(char[] c) {
		sb.append(c);
		return this;
	}

	public XMLStringBuilder append(char[] c, int arg1, int arg2) {
		sb.append(c, arg1, arg2);
		return this;
	}

	/**
	 * The tag pair is always written; the CDATA section is added only when str is neither null nor
	 * empty, which otherwise leaves an empty element.
	 */
	public XMLStringBuilder appendCdataEscapedWithTagName(String str, String tag) {
		appendTag(tag,false);
		if (StringUtils.isNotEmpty(str)) {
			append("<![CDATA[");
			append(StringEscapeUtils.escapeXml(str));
			append("]]>");
		}
		appendTag(tag,true);
		return this;
	}

	public XMLStringBuilder appendCloseTag(String tag) {
		return appendTag(tag,true);
	}

	/**
	 * Year is nested as <year><displayname>, while month and day are plain children; each is
	 * written only when positive. The date child is zero-padded text built from the leading
	 * positive parts, so 2021, 3, 0 gives <date>2021-03</date>, and a year of 0 gives no date
	 * child at all, even when month and day are set.
	 */
	public XMLStringBuilder appendDate(int year, int month, int day, String tag) {
		appendOpenTag(tag);
		if (year > 0) {
			appendOpenTag("year");
			appendWithTagName(year, "displayname");
			appendCloseTag("year");
		}
		if (month > 0) {
			appendWithTagName(month, "month");
		}
		if (day > 0) {
			appendWithTagName(day, "day");
		}

		if (year > 0 && month > 0 && day > 0) {
			appendWithTagName(String.format("%04d-%02d-%02d",year,month,day), "date");
		}
		else if (year > 0 && month > 0) {
			appendWithTagName(String.format("%04d-%02d",year,month), "date");
		}
		else if (year > 0) {
			appendWithTagName(String.format("%04d",year), "date");
		}

		appendCloseTag(tag);
		return this;
	}

    /**
     * Uses the same child layout as appendDate, but date and displaydate are always written, both
     * from the same CLZStringUtils.localizedDate call arguments, even when every part is zero.
     */
    public XMLStringBuilder appendDateForTemplateXml(int year, int month, int day, String tag) {
        appendOpenTag(tag);
        if (year > 0) {
            appendOpenTag("year");
            appendWithTagName(year, "displayname");
            appendCloseTag("year");
        }
        if (month > 0) {
            appendWithTagName(month, "month");
        }
        if (day > 0) {
            appendWithTagName(day, "day");
        }

        appendWithTagName(CLZStringUtils.localizedDate(year, month, day, true), "date");
        appendWithTagName(CLZStringUtils.localizedDate(year, month, day, true), "displaydate");

        appendCloseTag(tag);
        return this;
    }

	public XMLStringBuilder appendDeclaration() {
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		return this;
	}

	/**
	 * Writes a self-closing element with a space before the slash, for example <notes />.
	 */
	public XMLStringBuilder appendEmptyTag(String tag) {
		append("<");
		append(tag);
		append(" />");
		return this;
	}

	public XMLStringBuilder appendEscaped(String str) {
		append(StringEscapeUtils.escapeXml(str));
		return this;
	}

	/**
	 * Nests str inside a displayname child, the same shape appendDate uses for year; a null or
	 * empty str leaves only the empty outer pair.
	 */
	public XMLStringBuilder appendLookUpWithTagName(String str, String tag) {
		appendTag(tag,false);

		if (StringUtils.isNotEmpty(str)) {
			appendWithTagName(str, "displayname");
		}

		appendTag(tag,true);

		return this;
	}

	/**
	 * Writes a bare digit, so true gives <tag>1</tag>; compare appendYesNoWithTagName, which adds
	 * readable text.
	 */
	public XMLStringBuilder appendOneZeroWithTagName(boolean bool, String tag) {
		appendOpenTag(tag);
		sb.append(bool ? "1" : "0");
		appendCloseTag(tag);
		return this;
	}

	public XMLStringBuilder appendOpenTag(String tag) {
		return appendTag(tag,false);
	}
	
	public XMLStringBuilder appendOpenTagWithAttr(String tag, String attrName, String attrValue) {
		 sb.append("<").append(tag).append(" ").append(attrName).append("=\"").append(attrValue).append("\"").append(">");
		 return this;
	}

	public XMLStringBuilder appendUnixEpoch(long epoch, String tag) {
		appendOpenTag(tag);
		appendWithTagName(epoch, "timestamp");
		appendCloseTag(tag);
		return this;
	}

	public XMLStringBuilder appendWithTagName(int i, String tag)
	{
		sb.append("<").append(tag).append(">").append(i).append("</").append(tag).append(">");
		return this;
	}

	public XMLStringBuilder appendWithTagName(long i, String tag)
	{
		sb.append("<").append(tag).append(">").append(i).append("</").append(tag).append(">");
		return this;
	}

	/**
	 * Content is escaped, so a<b is written as a&lt;b; a null or empty str gives an empty element
	 * such as <note></note>.
	 */
	public XMLStringBuilder appendWithTagName(String str, String tag)
	{
		sb.append("<").append(tag).append(">");
		if (StringUtils.isNotEmpty(str)) {
			sb.append(StringEscapeUtils.escapeXml(str));
		}
		sb.append("</").append(tag).append(">");
		return this;
	}

	public XMLStringBuilder appendWithTagName(String str, String tag, String attr, String attrValue) {
		sb.append("<").append(tag).append(" ").append(attr).append("=\"").append(attrValue).append("\">");
		sb.append(StringEscapeUtils.escapeXml(str));
		sb.append("</").append(tag).append(">");
		return this;
	}

	/**
	 * Only strictly positive values are written, in plain notation, so 1E+3 becomes 1000; null,
	 * zero and negative values all give an empty open and close pair.
	 */
	public XMLStringBuilder appendWithTagName(BigDecimal decimal, String tag)
	{
		if (decimal != null && decimal.compareTo(BigDecimal.ZERO) > 0) {
			appendWithTagName(decimal.toPlainString(), tag);
		} else {
			this.appendOpenTag(tag);
			this.appendCloseTag(tag);
		}
		return this;
	}

	/**
	 * Each item becomes a subTag element with a displayname child through appendLookUpWithTagName,
	 * and an empty list gives only the outer pair. A null list throws NullPointerException in the
	 * loop.
	 */
	public XMLStringBuilder appendWithTagName(List<String> list, String tag, String subTag)
	{
		sb.append("<").append(tag).append(">");

		for (String item : list) {
			appendLookUpWithTagName(item, subTag);
		}

		sb.append("</").append(tag).append(">");
		return this;
	}

	/**
	 * Writes both a numeric attribute and readable text, for example true gives <tag
	 * boolvalue="1">Yes</tag>.
	 */
	public XMLStringBuilder appendYesNoWithTagName(boolean bool, String tag)
	{
		sb.append("<").append(tag).append(" boolvalue=\"").append(bool ? "1" : "0").append("\">");
		sb.append(bool ? "Yes" : "No");
		sb.append("</").append(tag).append(">");
		return this;
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
