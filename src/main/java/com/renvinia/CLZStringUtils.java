package com.renvinia;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import jarjar.org.apache.commons.lang3.StringEscapeUtils;
import jarjar.org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.jarjar.digest.DigestUtils;
import org.apache.commons.collections4.ListUtils;

public class CLZStringUtils {
    private static final String BR = "<br/>";
    private static final String LOG = CLZStringUtils.class.getName();

    public static String addBreaks(String str) {
        if (StringUtils.isEmpty(str)) {
            return str;
        }
        return str.replaceAll("\\n", BR);
    }

    public static String beautifyImdbRatingString(String imdbRating) {
        if (TextUtils.isEmpty(imdbRating)) {
            return "";
        }
        if (equals(imdbRating, "0") || equals(imdbRating, "0.0") || equals(imdbRating, "0,0")) {
            return "";
        }
        if (TextUtils.isEmpty(imdbRating) || imdbRating.contains(".") || imdbRating.contains(",")) {
            return imdbRating;
        }
        return imdbRating + ".0";
    }

    public static boolean beginsWithVowel(String str) {
        if (TextUtils.isEmpty(str) || "AEIOUaeiou".indexOf(str.charAt(0)) == -1) {
            return false;
        }
        return true;
    }

    public static String concat(List<String> list, String separator) {
        if (ListUtils.emptyIfNull(list).size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        if (ListUtils.emptyIfNull(list).size() >= 1) {
            builder.append(list.get(0));
        }
        for (int i = 1; i < list.size(); i++) {
            builder.append(separator);
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    public static CharSequence concatCharSequenceWithSeparatorNotNull(CharSequence str1, CharSequence str2, CharSequence separator) {
        if (StringUtils.isNotEmpty(str1) && StringUtils.isNotEmpty(str2)) {
            return TextUtils.concat(str1, separator, str2);
        }
        if (StringUtils.isNotEmpty(str1)) {
            return str1;
        }
        return StringUtils.isNotEmpty(str2) ? str2 : "";
    }

    public static String concatNotNull(List<String> list, String separator) {
        if (ListUtils.emptyIfNull(list).size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (ListUtils.emptyIfNull(list).size() >= 1) {
            builder.append(list.get(0));
        }
        for (int i = 1; i < list.size(); i++) {
            builder.append(separator);
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    public static String concatWithSeparator(String str1, String str2, String separator) {
        if (StringUtils.isNotEmpty(str1) && StringUtils.isNotEmpty(str2)) {
            return str1 + separator + str2;
        }
        if (StringUtils.isNotEmpty(str1)) {
            return str1;
        }
        return StringUtils.isNotEmpty(str2) ? str2 : null;
    }

    public static String concatWithSeparatorNotNull(String str1, String str2, String separator) {
        if (StringUtils.isNotEmpty(str1) && StringUtils.isNotEmpty(str2)) {
            return str1 + separator + str2;
        }
        if (StringUtils.isNotEmpty(str1)) {
            return str1;
        }
        return StringUtils.isNotEmpty(str2) ? str2 : "";
    }

    public static String dateToXML(int year, int month, int day, String xmlTagName) {
        return dateToXML(year, month, day, xmlTagName, "-");
    }

    public static String dateToXML(int year, int month, int day, String xmlTagName, String dmyDivider) {
        XMLStringBuilder xml = new XMLStringBuilder();
        xml.append("<").append(xmlTagName).append(">");
        if (year > 0) {
            xml.append("<year>");
            xml.appendWithTagName(year, "displayname");
            xml.append("</year>");
        }
        if (month > 0) {
            xml.appendWithTagName(month, "month");
        }
        if (day > 0) {
            xml.appendWithTagName(day, "day");
        }
        if (year > 0 && month > 0 && day > 0) {
            xml.appendWithTagName(String.format("%04d%s%02d%s%02d", new Object[]{Integer.valueOf(year), dmyDivider, Integer.valueOf(month), dmyDivider, Integer.valueOf(day)}), "date");
        } else if (year > 0 && month > 0) {
            xml.appendWithTagName(String.format("%04d%s%02d", new Object[]{Integer.valueOf(year), dmyDivider, Integer.valueOf(month)}), "date");
        } else if (year > 0) {
            xml.appendWithTagName(String.format("%04d", new Object[]{Integer.valueOf(year)}), "date");
        }
        xml.append("</").append(xmlTagName).append(">");
        return xml.toString();
    }

    public static boolean equals(CharSequence s1, CharSequence s2) {
        if (s1 != null && s1.length() == 0) {
            s1 = null;
        }
        if (s2 != null && s2.length() == 0) {
            s2 = null;
        }
        return StringUtils.equals(s1, s2);
    }

    public static boolean equalsCaseInsensitive(String str1, String str2) {
        String ls1;
        String ls2;
        if (str1 != null) {
            ls1 = str1.toLowerCase();
        } else {
            ls1 = str1;
        }
        if (str2 != null) {
            ls2 = str2.toLowerCase();
        } else {
            ls2 = str2;
        }
        return equals(ls1, ls2);
    }

    public static char firstCharacter(String s) {
        if (TextUtils.isEmpty(s) || s.length() < 1) {
            return '\u0000';
        }
        return s.substring(0, 1).toLowerCase().charAt(0);
    }

    public static String firstNameLastNameSortName(String firstName, String familyName) {
        return concatWithSeparator(familyName, firstName, ", ");
    }

    public static String fixPriceValue(String priceValue) {
        if (StringUtils.isEmpty(priceValue)) {
            return priceValue;
        }
        String[] parts = priceValue.split("\\.");
        if (parts.length > 1) {
            int dollars = safeParseInt(onlyDigits(parts[0]));
            String cents = onlyDigits(parts[1]);
            if (cents.length() > 2) {
                cents = cents.substring(0, 2);
            } else if (cents.length() == 1) {
                cents = cents + "0";
            } else if (cents.length() == 0) {
                cents = "00";
            }
            return concatWithSeparator(Integer.toString(dollars), cents, ".");
        } else if (priceValue.contains(".")) {
            return priceValue + "00";
        } else {
            return onlyDigits(priceValue);
        }
    }

    public static String generatePersonSortName(String fullName) {
        String[] nameParts = fullName.split(" ");
        if (nameParts.length <= 1) {
            return fullName;
        }
        String firstName = nameParts[0];
        String familyName = "";
        for (int i = 1; i < nameParts.length; i++) {
            familyName = concatWithSeparator(familyName, nameParts[i], " ");
        }
        return concatWithSeparator(familyName, firstName, ", ");
    }

    public static String getCLZCloudMetaHeader(String appName, String appVersion, String user, String password, String action) {
        return "<meta>" + "<appname>" + appName + "</appname>" + "<appversion>" + (appVersion == null ? "" : appVersion) + "</appversion>" + "<platform>A</platform>" + "<user>" + "<name>" + StringEscapeUtils.escapeXml(user) + "</name>" + "<password>" + DigestUtils.md5Hex(password) + "</password>" + "</user>" + "<action>" + action + "</action>" + "</meta>";
    }

    public static String getEditTextString(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return null;
        }
        return editText.getText().toString();
    }

    public static Spannable getHighlightedSpannableForString(String fullString, String stringToHighlight, int backgroundColor) {
        if (TextUtils.isEmpty(fullString) || TextUtils.isEmpty(stringToHighlight)) {
            return null;
        }
        String lowerFullString = normalizeForSearching(fullString.toLowerCase());
        String stringToHighlight2 = normalizeForSearching(stringToHighlight.toLowerCase());
        Spannable spannable = new SpannableString(fullString);
        if (lowerFullString == null) {
            lowerFullString = "";
        }
        if (stringToHighlight2 == null) {
            stringToHighlight2 = "";
        }
        for (int start = 0; (start = lowerFullString.indexOf(stringToHighlight2, start)) != -1; start++) {
            int end = stringToHighlight.length() + start;
            if (end <= spannable.length()) {
                spannable.setSpan(new ForegroundColorSpan(backgroundColor), start, end, 33);
            }
        }
        return spannable;
    }

    public static String getNewConnectHash() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static String imdbNumberFromUrlString(String imdbURL) {
        if (!TextUtils.isEmpty(imdbURL)) {
            Matcher matcher = Pattern.compile("tt([0-9]{5,})").matcher(imdbURL);
            if (matcher.find()) {
                return imdbURL.substring(matcher.start() + 2, matcher.end());
            }
        }
        return null;
    }

    public static String imdbNumberToUrlStringWithTracking(String imdbNumber) {
        if (TextUtils.isEmpty(imdbNumber)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(64);
        builder.append("https://www.imdb.com/title/tt");
        for (int i = imdbNumber.length(); i < 7; i++) {
            builder.append(0);
        }
        builder.append(imdbNumber);
        builder.append("/?ref_=ref_ext_clz");
        return builder.toString();
    }

    public static String localizedDate(int year, int month, int day, boolean shortLegible) {
        String strMonth;
        String legibleYear;
        String legibleDay = "";
        if (year > 0) {
            legibleYear = Integer.toString(year);
        } else {
            legibleYear = "";
        }
        if (month > 0) {
            int legibleMonthIndex = month > 12 ? 12 : month;
            legibleMonthIndex--;
            if (legibleMonthIndex <= new DateFormatSymbols().getShortMonths().length) {
                if (shortLegible) {
                    strMonth = new DateFormatSymbols().getShortMonths()[legibleMonthIndex];
                } else {
                    strMonth = new DateFormatSymbols().getMonths()[legibleMonthIndex];
                }
            } else {
                strMonth = "";
            }
        } else {
            strMonth = "";
        }
        if (day > 0) {
            legibleDay = Integer.toString(day);
        }
        if (legibleYear.length() <= 0) {
            return "";
        }
        if (strMonth.length() <= 0) {
            return legibleYear;
        }
        if (legibleDay.length() > 0) {
            return strMonth + " " + legibleDay + ", " + legibleYear;
        }
        return strMonth + " " + legibleYear;
    }

    public static String localizedDate(Date date, boolean shortLegible) {
        return localizedDate(CLZUtils.getYear(date), CLZUtils.getMonth(date), CLZUtils.getDayOfMonth(date), shortLegible);
    }

    public static String localizedDateToXML(int year, int month, int day, boolean shortLegible, String xmlTagName) {
        XMLStringBuilder xml = new XMLStringBuilder();
        xml.append("<").append(xmlTagName).append(">");
        if (year > 0) {
            xml.append("<year>");
            xml.appendWithTagName(year, "displayname");
            xml.append("</year>");
        }
        if (month > 0) {
            xml.appendWithTagName(month, "month");
        }
        if (day > 0) {
            xml.appendWithTagName(day, "day");
        }
        xml.appendOpenTag("date");
        xml.append(localizedDate(year, month, day, shortLegible));
        xml.appendCloseTag("date");
        xml.append("</").append(xmlTagName).append(">");
        return xml.toString();
    }

    public static String localizedDayMonth(int month, int day, boolean shortLegible) {
        String strMonth;
        String legibleDay = "";
        if (month > 0) {
            int legibleMonthIndex = month > 12 ? 12 : month;
            legibleMonthIndex--;
            if (legibleMonthIndex <= new DateFormatSymbols().getShortMonths().length) {
                if (shortLegible) {
                    strMonth = new DateFormatSymbols().getShortMonths()[legibleMonthIndex];
                } else {
                    strMonth = new DateFormatSymbols().getMonths()[legibleMonthIndex];
                }
            } else {
                strMonth = "";
            }
        } else {
            strMonth = "";
        }
        if (day > 0) {
            legibleDay = Integer.toString(day);
        }
        if (strMonth.length() <= 0) {
            return "";
        }
        if (legibleDay.length() <= 0) {
            return strMonth;
        }
        return strMonth + " " + legibleDay;
    }

    public static String localizedDayMonth(Date date, boolean shortLegible) {
        return localizedDayMonth(CLZUtils.getMonth(date), CLZUtils.getDayOfMonth(date), shortLegible);
    }

    public static String localizedMonthDayDate(Locale locale, int month, int day, boolean isShort) {
        String strMonth;
        String legibleDay = "";
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
        if (month > 0) {
            int legibleMonthIndex = month > 12 ? 12 : month;
            legibleMonthIndex--;
            if (legibleMonthIndex <= symbols.getShortMonths().length) {
                if (isShort) {
                    strMonth = symbols.getShortMonths()[legibleMonthIndex];
                } else {
                    strMonth = symbols.getMonths()[legibleMonthIndex];
                }
            } else {
                strMonth = "";
            }
        } else {
            strMonth = "";
        }
        if (day > 0) {
            legibleDay = Integer.toString(day);
        }
        if (strMonth.length() <= 0) {
            return "";
        }
        if (legibleDay.length() <= 0) {
            return strMonth;
        }
        return strMonth + " " + legibleDay;
    }

    public static int minSecToSeconds(String minSec) {
        int seconds = 0;
        if (TextUtils.isEmpty(minSec)) {
            return 0;
        }
        String[] numberParts = minSec.replaceAll("[^0-9:]", "").split(":");
        if (numberParts.length == 1) {
            try {
                return Integer.parseInt(numberParts[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return seconds;
            }
        }
        if (numberParts.length > 1) {
            try {
                seconds = 0 + (Integer.parseInt(numberParts[0]) * 60);
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
            }
            try {
                return seconds + Integer.parseInt(numberParts[1]);
            } catch (NumberFormatException e3) {
                e3.printStackTrace();
            }
        }
        return seconds;
    }

    public static String newLinesToBRString(String str) {
        return str.replaceAll("\\r\\n", BR).replaceAll("\\n\\r", BR).replaceAll("\\r", BR).replaceAll("\\n", BR);
    }

    public static String normalizeForSearching(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return StringUtils.stripAccents(str).toLowerCase();
    }

    public static String normalizeForSearchingAndSortingNotNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return StringUtils.stripAccents(str).toLowerCase();
    }

    public static String normalizeForSearchingNotNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return StringUtils.stripAccents(str).toLowerCase();
    }

    public static String normalizeForSorting(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return StringUtils.stripAccents(str).toLowerCase();
    }

    public static String normalizeForSortingNotNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return StringUtils.stripAccents(str).toLowerCase();
    }

    public static boolean notEqual(String str1, String str2) {
        return !equals(str1, str2);
    }

    private static String onlyDigits(String value) {
        if (StringUtils.isNotEmpty(value)) {
            return value.replaceAll("[^\\d.]", "");
        }
        return value;
    }

    public static int parseUsDollarCents(String dollarString) {
        if (TextUtils.isEmpty(dollarString)) {
            return 0;
        }
        DecimalFormat parser = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
        parser.setParseBigDecimal(true);
        BigDecimal dollars = (BigDecimal) parser.parse(dollarString, new ParsePosition(0));
        if (dollars == null) {
            return 0;
        }
        return dollars.movePointRight(2).intValue();
    }

    public static String removeCurrency(String amount) {
        return amount.replaceAll("[^\\d.]", "");
    }

    public static int safeParseInt(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String sanitizedImdbString(String imdbURL) {
        return imdbNumberToUrlStringWithTracking(imdbNumberFromUrlString(imdbURL));
    }

    public static String secondsToMinSec(int seconds) {
        int sec = seconds % 60;
        return String.format("%d:%02d", new Object[]{Integer.valueOf((seconds - sec) / 60), Integer.valueOf(sec)});
    }

    public static List<String> splitOn(String line, String delimiters) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(line)) {
            return result;
        }
        Collections.addAll(result, line.split(delimiters));
        return result;
    }

    public static String stripIllegalCharactersForXml10(String value) {
        return value.replaceAll("[^\t\r\n -\ud7ff\ue000-\ufffd\ud800\udc00-\udbff\udfff]", "");
    }

    public static String toHoursMinutesString(int totalMinutes) {
        if (totalMinutes <= 59) {
            return totalMinutes + "m";
        }
        int hours = (int) Math.floor((double) (totalMinutes / 60));
        int minutes = totalMinutes % 60;
        if (minutes > 0) {
            return hours + "h " + minutes + "m";
        }
        return hours + "h";
    }

    private static String twoDigitsAfterPoint(String value) {
        if (StringUtils.isNotEmpty(value)) {
            String[] parts = value.split("\\.");
            if (parts.length > 1) {
                String decimalAfterPoint = parts[parts.length - 1];
                if (decimalAfterPoint.length() > 2) {
                    decimalAfterPoint = decimalAfterPoint.substring(0, 2);
                }
                String newValue = "";
                for (int i = 0; i < parts.length - 1; i++) {
                    newValue = newValue + parts[i];
                    newValue = newValue + ".";
                }
                return newValue + decimalAfterPoint;
            }
        }
        return value;
    }

    public static String usDollarCentsToDisplayString(int usdCents) {
        if (usdCents <= 0) {
            return "";
        }
        return NumberFormat.getCurrencyInstance(new Locale("en", "US")).format(new BigDecimal(usdCents).movePointLeft(2));
    }
}
