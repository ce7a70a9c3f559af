/*
 * Reads values out of XML documents parsed with VTD-XML, turning child element text and attributes
 * into strings, numbers, dates and look-up items. Nearly every reader records the cursor in a
 * BookMark, descends into a child, reads, then restores the cursor, so several reads can be
 * chained from the same element in any order. Missing elements and unparsable numbers give null, 0
 * or empty lists rather than exceptions, except in the methods declared to throw NavException. The
 * root helpers parse a string or file into a navigator that the readers then walk.
 */
package com.renvinia.android.util;

import android.text.TextUtils;

import com.renvinia.CloudResult;
import com.renvinia.android.database.Database;
import com.renvinia.android.entity.LookUpItem;
import com.ximpleware.BookMark;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import jarjar.org.apache.commons.lang3.StringEscapeUtils;
import jarjar.org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class VTDHelp {

  private static final String LOG = "VTDHelp";

  /**
   * Immutable pair of a look-up item's display and sort names, built without touching the
   * database.
   */
  public static class ParsedLookUpItem {
    private final String mDisplayName;
    private final String mSortName;

    public ParsedLookUpItem(String displayName, String sortName) {
      super();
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

  /**
   * Date split into year, month and day, where 0 means the part was missing or not a number, plus
   * an optional unsplit date text.
   */
  public static class ParsedDate {
    private final int mYear;
    private final int mMonth;
    private final int mDay;
    private final String mPlainDate;

    public ParsedDate(int year, int month, int day, String plainDate) {
      super();
      mYear = year;
      mMonth = month;
      mDay = day;
      mPlainDate = plainDate;
    }

    /**
     * Maps 0 or negative values to null, so a missing part reads as null rather than "0".
     */
    private String dateToString(int date) {
      if (date > 0) {
        return Integer.toString(date);
      }
      return null;
    }

    public int getDayInt() {
      return mDay;
    }

    public String getDayString() {
      return dateToString(mDay);
    }

    public int getMonthInt() {
      return mMonth;
    }

    public String getMonthString() {
      return dateToString(mMonth);
    }

    public String getPlainDate() {
      return mPlainDate;
    }

    public int getYearInt() {
      return mYear;
    }

    public String getYearString() {
      return dateToString(mYear);
    }

    /**
     * True as soon as any one part is positive; for example, year 0, month 3, day 0 counts as a
     * date.
     */
    public boolean hasDateValue() {
      return mYear > 0 || mMonth > 0 || mDay > 0;
    }
  }

  /**
   * Moves into the first child named childName, reads the attribute there and puts the cursor
   * back, so the caller stays on the parent; returns null if the child or attribute is absent.
   */
  public static String attributeForNameAtChild(VTDNav nav, String childName, String attributeName) {
    BookMark bookMark = new BookMark(nav);
    String returnValue = null;
    try {
      if (nav.toElement(VTDNav.FC, childName)) {
        returnValue = attributeForNameAtCurrentPosition(nav, attributeName);
      }
    } catch (NavException e) {
      e.printStackTrace();
    }
    bookMark.setCursorPosition();
    return returnValue;
  }

  /**
   * getAttrVal gives -1 when the attribute is absent; a null nav or an empty name also yields
   * null.
   */
  public static String attributeForNameAtCurrentPosition(VTDNav nav, String attributeName) {
    if (nav != null && StringUtils.isNotEmpty(attributeName)) {
      try {
        int index = nav.getAttrVal(attributeName);
        if (index != -1) {
          return nav.toString(index);
        }
      } catch (NavException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Returns 0 for a missing child, missing attribute or non-integer text; Integer.parseInt(null)
   * throws NumberFormatException, which the catch absorbs. Unlike intForTag, no decimal part is
   * dropped, so "12.5" gives 0.
   */
  public static int attributeIntForNameAtChild(VTDNav nav, String childName, String attributeName) {
    String value = attributeForNameAtChild(nav, childName, attributeName);
    int returnValue = 0;
    try {
      returnValue = Integer.parseInt(value);
    } catch (NumberFormatException e) {
    }
    return returnValue;
  }

  /**
   * Same parsing rule as the child variant, but reads the attribute on the element under the
   * cursor.
   */
  public static int attributeIntForNameAtCurrentPosition(VTDNav nav, String attributeName) {
    String value = attributeForNameAtCurrentPosition(nav, attributeName);
    int returnValue = 0;
    try {
      returnValue = Integer.parseInt(value);
    } catch (NumberFormatException e) {
    }
    return returnValue;
  }

  /**
   * Long counterpart of attributeIntForNameAtChild; any missing or unparsable value yields 0.
   */
  public static long attributeLongForNameAtChild(VTDNav nav, String childName, String attributeName) {
    String value = attributeForNameAtChild(nav, childName, attributeName);
    long returnValue = 0;
    try {
      returnValue = Long.parseLong(value);
    } catch (NumberFormatException e) {
    }
    return returnValue;
  }

  /**
   * Any nonzero integer part is true; "2" and "1.0" both give true, while a missing tag or "abc"
   * gives false.
   */
  public static boolean boolForTag(VTDNav nav, String tag) {
    return 0 != intForTag(nav, tag);
  }

  /**
   * Reads the boolvalue attribute of the named child rather than its text; only exactly 1 is true,
   * and a missing attribute fails parsing and returns false.
   */
  public static boolean boolvalueForTag(VTDNav nav, String tag) {
    String boolvalue = attributeForNameAtChild(nav, tag, "boolvalue");

    int boolValueInt = 0;
    try {
      boolValueInt = Integer.parseInt(boolvalue);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      return false;
    }

    return (1 == boolValueInt);
  }

  /**
   * Null text is turned into "" before the comma-stripping conversion, so the converter never
   * receives null.
   */
  public static BigDecimal decimalValueForTag(VTDNav nav, String tag) {
    String decimal = textForTag(nav, tag);
    if (TextUtils.isEmpty(decimal)) {
      decimal = "";
    }

    return PriceStringUtils.toDecimalRemoveCommas(decimal);
  }

  public static int getCentsForDecimalString(VTDNav nav, String tag) {
    BigDecimal priceDecimal = VTDHelp.decimalValueForTag(nav, tag);
    return PriceStringUtils.getCentsForDecimal(priceDecimal);
  }

  /**
   * Restores the cursor to the bookmarked spot before handing back the navigator bound to that
   * bookmark.
   */
  public static VTDNav getNavigatorAtBookMark(BookMark bookMark) {
    if (bookMark != null) {
      bookMark.setCursorPosition();
      return bookMark.getNav();
    } else {
      return null;
    }
  }

  /**
   * Returns null if the item tag is absent; otherwise both names come from its children, each null
   * if that child is missing.
   */
  public static ParsedLookUpItem getParsedLookUpItemForConnectXml(VTDNav nav, String lookUpItemTagName) {
    BookMark bookMark = new BookMark(nav);

    ParsedLookUpItem parsedLookUpItem = null;
    if (toFC(nav, lookUpItemTagName)) {
      String displayName = textForTag(nav, "displayname");
      String sortName= textForTag(nav, "sortname");
      parsedLookUpItem = new ParsedLookUpItem(displayName, sortName);
    }

    bookMark.setCursorPosition();
    return parsedLookUpItem;
  }

  public static List<ParsedLookUpItem> getParsedLookUpItemsForConnectXml(VTDNav nav,
      String lookUpListWrapperTagName,
      String lookUpItemTagName) {

    BookMark lookUpListBookMark = new BookMark(nav);

    List<ParsedLookUpItem> parsedLookUpItems = new ArrayList<VTDHelp.ParsedLookUpItem>();

    // Descends into the wrapper and then its first item; the loop then advances to every following
    // sibling element whatever its tag name, reading displayname and sortname from each.
    if (toFC(nav, lookUpListWrapperTagName) && toFC(nav, lookUpItemTagName)) {
      do {
        String displayName = textForTag(nav, "displayname");
        String sortName= textForTag(nav, "sortname");
        ParsedLookUpItem item = new ParsedLookUpItem(displayName, sortName);
        parsedLookUpItems.add(item);
      } while (toNextSibling(nav));
    }

    lookUpListBookMark.setCursorPosition();

    return parsedLookUpItems;
  }

  /**
   * Drops any decimal part before parsing: "12.75" becomes "12" and gives 12. ".5" splits to an
   * empty first piece and gives 0, as do a missing tag and non-numeric text.
   */
  public static int intForTag(VTDNav nav, String tag) {
    String text = textForTag(nav, tag);

    if (text != null && text.contains(".")) {
      String[] pieces = text.split("\\.");
      if (pieces != null && pieces.length > 0) {
        text = pieces[0];
      }
    }

    int returnValue = 0;
    try {
      returnValue = Integer.parseInt(text);
    } catch (NumberFormatException e) {
    }
    return returnValue;
  }

  /**
   * Same truncation rule as intForTag, but yields a long, so values beyond the int range such as
   * "5000000000.0" parse to 5000000000.
   */
  public static long longForTag(VTDNav nav, String tag) {
    String text = textForTag(nav, tag);

    if (text != null && text.contains(".")) {
      String[] pieces = text.split("\\.");
      if (pieces != null && pieces.length > 0) {
        text = pieces[0];
      }
    }

    long returnValue = 0;
    try {
      returnValue = Long.parseLong(text);
    } catch (NumberFormatException e) {
    }
    return returnValue;
  }

  /**
   * Descends into the first child named tag and resolves it through the database; returns null if
   * the child is absent, its displayname is empty, or navigation fails.
   */
  public static <T extends LookUpItem> T lookupItemForTag(VTDNav nav, String tag, Class<T> clazz, Database database) {
    BookMark bookMark = new BookMark(nav);
    T lookupItemForTag = null;

    try {
      if (nav.toElement(VTDNav.FC, tag)) {
        lookupItemForTag = parseLookUpItem(nav, clazz, database);
      }
    } catch (NavException e) {
      e.printStackTrace();
    }

    bookMark.setCursorPosition();

    return lookupItemForTag;
  }

  /**
   * Items whose displayname is empty come back as null from parseLookUpItem and are left out of
   * the list; the sibling step does not check tag names.
   */
  public static <T extends LookUpItem> List<T> lookupItemListForTag(VTDNav nav,
      String wrapperTag,
      String childTag,
      Class<T> clazz,
      Database database) {

    BookMark bookMark = new BookMark(nav);
    List<T> itemList = new ArrayList<T>();

    try {
      if (nav.toElement(VTDNav.FC, wrapperTag)) {
        if (nav.toElement(VTDNav.FC, childTag)) {
          do {
            T newItem = parseLookUpItem(nav, clazz, database);
            if (newItem != null) {
              itemList.add(newItem);
            }
          } while (nav.toElement(VTDNav.NS));
        }
      }
    } catch (NavException e) {
      e.printStackTrace();
    }

    bookMark.setCursorPosition();

    return itemList;
  }

  /**
   * Returns a navigator already placed at the document root, or null when the string is empty or
   * fails to parse.
   */
  public static VTDNav navigatorInRootForXMLString(String xml) {
    VTDNav vtdNav = null;
    BookMark rootBookMark = rootBookmarkForXMLString(xml);
    if (rootBookMark != null) {
      vtdNav = VTDHelp.getNavigatorAtBookMark(rootBookMark);
    }
    return vtdNav;

  }

  /**
   * Returns "" when the item tag is absent but null when it is present without displayname text.
   */
  public static String parseConnectLookUpItemForTag(VTDNav nav, String lookUpItemTagName) {
    BookMark bookMark = new BookMark(nav);

    String lookupItemName = "";
    try {
      if (nav.toElement(VTDNav.FC, lookUpItemTagName)) {
        lookupItemName = textForTag(nav, "displayname");
      }
    } catch (NavException e) {
      e.printStackTrace();
    }

    bookMark.setCursorPosition();

    return lookupItemName;
  }

  /**
   * Collects the displayname of the first item and of each later sibling element, skipping empty
   * names; an absent wrapper gives an empty list.
   */
  public static List<String> parseConnectLookUpItemListForTag(VTDNav nav,
      String lookUpListWrapperTagName,
      String lookUpItemTagName) {

    BookMark lookUpListBookMark = new BookMark(nav);
    List<String> list = new ArrayList<String>();

    try {
      if (nav.toElement(VTDNav.FC, lookUpListWrapperTagName)) {
        if (nav.toElement(VTDNav.FC, lookUpItemTagName)) {
            do {
                String textForTag = textForTag(nav, "displayname");
                if (!StringUtils.isEmpty(textForTag)) {
                    list.add(textForTag);
                }
            } while (nav.toElement(VTDNav.NS));
        }
      }
    } catch (NavException e) {
      e.printStackTrace();
    }
    lookUpListBookMark.setCursorPosition();

    return list;
  }

  /**
   * Here the year sits one level deeper, inside year/displayname, while month and day hold their
   * number as direct text.
   */
  public static ParsedDate parseConnectSyncDateForTag(VTDNav nav, String dateTagName) {
    BookMark dateTagBookMark = new BookMark(nav);
    int day = 0;
    int month = 0;
    int year = 0;
    String plainDate = null;
    try {
      if (nav.toElement(VTDNav.FC, dateTagName)) {
        // Bookmark at the date element itself; each part lookup descends into a child, so the
        // cursor must return here before the next part is searched.
        BookMark yearTagBookMark = new BookMark(nav);
        if (nav.toElement(VTDNav.FC, "year")) {
          if (nav.toElement(VTDNav.FC, "displayname")) {
            int index = nav.getText();
            if (index != -1) {
              try {
                year = Integer.parseInt(nav.toString(index));
              } catch (NumberFormatException e) {
                year = 0;
              }
            }
          }
        }

        // Without this reset the month search would run inside the year or displayname element and
        // find nothing.
        yearTagBookMark.setCursorPosition();
        if (nav.toElement(VTDNav.FC, "month")) {
          int index = nav.getText();
          if (index != -1) {
            try {
              month = Integer.parseInt(nav.toString(index));
            } catch (NumberFormatException e) {
              month = 0;
            }
          }
        }

        yearTagBookMark.setCursorPosition();
        if (nav.toElement(VTDNav.FC, "day")) {
          int index = nav.getText();
          if (index != -1) {
            try {
              day = Integer.parseInt(nav.toString(index));
            } catch (NumberFormatException e) {
            }
          }
        }

        yearTagBookMark.setCursorPosition();
        plainDate = textForTag(nav, "date");
      }
    } catch (NavException e) {
      e.printStackTrace();
    }
    dateTagBookMark.setCursorPosition();

    return new ParsedDate(year, month, day, plainDate);
  }

  /**
   * Like parseConnectSyncDateForTag, except the year is the direct text of the year element. A
   * non-numeric day leaves day at its initial 0, the same result as the explicit resets for year
   * and month.
   */
  public static ParsedDate parseDateForTag(VTDNav nav, String dateTagName) {
    BookMark dateTagBookMark = new BookMark(nav);
    int day = 0;
    int month = 0;
    int year = 0;
    String plainDate = null;
    try {
      if (nav.toElement(VTDNav.FC, dateTagName)) {
        BookMark yearTagBookMark = new BookMark(nav);
        if (nav.toElement(VTDNav.FC, "year")) {
          int index = nav.getText();
          if (index != -1) {
            try {
              year = Integer.parseInt(nav.toString(index));
            } catch (NumberFormatException e) {
              year = 0;
            }
          }
        }

        yearTagBookMark.setCursorPosition();
        if (nav.toElement(VTDNav.FC, "month")) {
          int index = nav.getText();
          if (index != -1) {
            try {
              month = Integer.parseInt(nav.toString(index));
            } catch (NumberFormatException e) {
              month = 0;
            }
          }
        }

        yearTagBookMark.setCursorPosition();
        if (nav.toElement(VTDNav.FC, "day")) {
          int index = nav.getText();
          if (index != -1) {
            try {
              day = Integer.parseInt(nav.toString(index));
            } catch (NumberFormatException e) {
            }
          }
        }

        yearTagBookMark.setCursorPosition();
        plainDate = textForTag(nav, "date");
      }
    } catch (NavException e) {
      e.printStackTrace();
    }
    dateTagBookMark.setCursorPosition();

    return new ParsedDate(year, month, day, plainDate);
  }

  /**
   * Desktop-import form: year read from year/displayname, no plain date text, and navigation
   * errors propagate to the caller instead of being logged.
   */
  public static ParsedDate parseDesktopImportDateForTag(VTDNav nav, String dateTagName) throws NavException {
    BookMark dateTagBookMark = new BookMark(nav);
    int day = 0;
    int month = 0;
    int year = 0;

    if (nav.toElement(VTDNav.FC, dateTagName)) {
      BookMark yearTagBookMark = new BookMark(nav);
      if (nav.toElement(VTDNav.FC, "year")) {
        if (nav.toElement(VTDNav.FC, "displayname")) {
          int index = nav.getText();
          if (index != -1) {
            try {
              year = Integer.parseInt(nav.toString(index));
            } catch (NumberFormatException e) {
              year = 0;
            }
          }
        }
      }

      yearTagBookMark.setCursorPosition();
      if (nav.toElement(VTDNav.FC, "month")) {
        int index = nav.getText();
        if (index != -1) {
          try {
            month = Integer.parseInt(nav.toString(index));
          } catch (NumberFormatException e) {
            month = 0;
          }
        }
      }

      yearTagBookMark.setCursorPosition();
      if (nav.toElement(VTDNav.FC, "day")) {
        int index = nav.getText();
        if (index != -1) {
          try {
            day = Integer.parseInt(nav.toString(index));
          } catch (NumberFormatException e) {
          }
        }
      }
    }
    dateTagBookMark.setCursorPosition();

    return new ParsedDate(year, month, day, null);
  }

  /**
   * Same lookup as parseConnectLookUpItemForTag: "" for a missing tag, null for a missing
   * displayname text.
   */
  public static String parseDisplayNameForLookUpItem(VTDNav nav, String lookUpItemTagName) {
    BookMark bookMark = new BookMark(nav);

    String lookupItemName = "";
    try {
      if (nav.toElement(VTDNav.FC, lookUpItemTagName)) {
        lookupItemName = textForTag(nav, "displayname");
      }
    } catch (NavException e) {
      e.printStackTrace();
    }

    bookMark.setCursorPosition();

    return lookupItemName;
  }

  /**
   * Expects the cursor on the item element. Each child read is followed by a reset to the item,
   * since toElement leaves the cursor inside the child. The item is fetched or created through the
   * database only when displayname is non-empty. Names are returned raw, without the XML
   * unescaping textForTag applies.
   */
  public static <T extends LookUpItem> T parseLookUpItem(VTDNav nav, Class<T> clazz, Database database) throws NavException {
    BookMark bookMark = new BookMark(nav);

    T lookupItemForTag = null;
    String displayName = null;
    if (nav.toElement(VTDNav.FC, "displayname")) {
      int index = nav.getText();
      if (index != -1) {
        displayName = nav.toString(index);
      }
    }

    bookMark.setCursorPosition();
    String sortName = null;
    if (nav.toElement(VTDNav.FC, "sortname")) {
      int index = nav.getText();
      if (index != -1) {
        sortName = nav.toString(index);
      }
    }

    if (StringUtils.isNotEmpty(displayName)) {
      lookupItemForTag = database.getOrInsertLookUpItem(clazz, displayName, sortName);
    }
    bookMark.setCursorPosition();

    // the id tag is looked up but its value is not used
    if (nav.toElement(VTDNav.FC, "id")) {
      int index = nav.getText();
      if (index != -1) {
      }
    }
    bookMark.setCursorPosition();

    return lookupItemForTag;
  }

  /**
   * Builds a bare instance holding only the id, with no database access; an absent tag or an id of
   * 0 or less returns null.
   */
  public static <T extends LookUpItem> T parseLookUpItem(VTDNav nav, String tag, Class<T> clazz) throws NavException {
    BookMark bookMark = new BookMark(nav);

    T item = null;
    if (nav.toElement(VTDNav.FC, tag)) {
      int id = intForTag(nav, "id");
      if (id > 0) {
        try {
          item = clazz.newInstance();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InstantiationException e) {
          e.printStackTrace();
        }
        item.setId(id);
      }
    }

    bookMark.setCursorPosition();
    return item;
  }

  /**
   * Creates every item straight from the XML (id, displayname, sortname) without consulting the
   * database. Null or empty arguments give an empty list and leave the cursor untouched.
   * Instantiation failures are rethrown unchecked instead of being logged.
   */
  public static <T extends LookUpItem> List<T> parseLookupItemList(VTDNav nav,
      String wrapperTag,
      String childTag,
      Class<T> clazz) throws NavException {
    BookMark bookMark = new BookMark(nav);
    List<T> itemList = new ArrayList<T>();

    if (nav != null && !StringUtils.isEmpty(wrapperTag) && !StringUtils.isEmpty(childTag) && clazz != null) {
      if (nav.toElement(VTDNav.FC, wrapperTag)) {
        if (nav.toElement(VTDNav.FC, childTag)) {
          do {
            // Marks the current item so the cursor is back on it before the sibling step moves to
            // the next one.
            BookMark bookMark2 = new BookMark(nav);

            try {
              T newInstance = clazz.newInstance();
              newInstance.setId(VTDHelp.intForTag(nav, "id"));
              String displayName = VTDHelp.textForTag(nav, "displayname");
              String sortName = VTDHelp.textForTag(nav, "sortname");
              newInstance.setDisplayNameAndSortName(displayName, sortName);
              bookMark2.setCursorPosition();
              itemList.add(newInstance);
            } catch (IllegalAccessException e) {
              throw new RuntimeException(e);
            } catch (InstantiationException e) {
              throw new RuntimeException(e);
            }
          } while (nav.toElement(VTDNav.NS));
        }
      }
      bookMark.setCursorPosition();
    }
    return itemList;
  }

  /**
   * Looks for a response child under the document root and reads code, message and iserror from
   * it. If parsing fails, code stays -1, message null and isError false. If response is present
   * without a code, intForTag gives 0. Only an iserror value of exactly 1 marks an error.
   */
  public static CloudResult parseResultXML(String xml) {
    boolean isError = false;
    String message = null;
    int code = -1;
    VTDGen vg = new VTDGen();
    // Encodes with the platform default charset, unlike rootBookmarkForXMLString, which always
    // uses UTF-8.
    vg.setDoc(xml.getBytes());
    try {
      vg.parse(false);
      VTDNav nav = vg.getNav();
      if (nav.toElement(VTDNav.FC, "response")) {
        code = VTDHelp.intForTag(nav, "code");
        message = VTDHelp.textForTag(nav, "message");
        if (1 == VTDHelp.intForTag(nav, "iserror")) {
          isError = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    CloudResult result = new CloudResult(isError, message, code, xml);
    return result;
  }

  /**
   * Reads tag/timestamp as a long; a missing element or non-numeric text gives 0. The cursor is
   * recorded at its current position and restored at the end.
   */
  public static long parseUnixEpoch(VTDNav nav, String tag) {
    long epoch = 0;
    BookMark rootBookMark = new BookMark(nav);
    rootBookMark.setCursorPosition();
    try {
      if (nav.toElement(VTDNav.FC, tag)) {
        String timeStamp = textForTag(nav, "timestamp");
        try {
          epoch = Long.parseLong(timeStamp);
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    } catch (NavException e) {
      e.printStackTrace();
    }
    rootBookMark.setCursorPosition();
    return epoch;
  }

  /**
   * An unreadable or missing file leaves xml null, which the string parser turns into a null
   * bookmark; closeQuietly also accepts the null stream left by a failed open.
   */
  public static BookMark rootBookMarkForXmlFile(File file) {
    FileInputStream fileInputStream = null;
    String xml = null;
    try {
      fileInputStream = new FileInputStream(file);
      // Decodes the file with the platform default charset before it is re-encoded as UTF-8 for
      // parsing.
      xml = IOUtils.toString(fileInputStream);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    IOUtils.closeQuietly(fileInputStream);

    return rootBookmarkForXMLString(xml);
  }

  /**
   * Parses with namespace awareness off (parse(false)); the returned bookmark marks the root
   * element of the new navigator. Empty input or any parse exception yields null.
   */
  public static BookMark rootBookmarkForXMLString(String xml) {
    BookMark rootBookMark = null;
    if (StringUtils.isEmpty(xml)) {
      return null;
    }
    try {
      VTDGen vg = new VTDGen();
      try {
        vg.setDoc(xml.getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      vg.parse(false);
      VTDNav nav = vg.getNav();
      rootBookMark = new BookMark(nav);
    } catch (EntityException e) {
      e.printStackTrace();
    } catch (EOFException e) {
      e.printStackTrace();
    } catch (EncodingException e) {
      e.printStackTrace();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return rootBookMark;
  }

  /**
   * Reads the text of the element under the cursor without moving it, unescaping XML entities;
   * null when the element has no text.
   */
  public static String text(VTDNav nav) {
    String text = null;
    int index = nav.getText();
    if (index != -1) {
      try {
        text = StringEscapeUtils.unescapeXml(nav.toString(index));
      } catch (NavException e) {
        e.printStackTrace();
      }
    }
    return text;
  }

  /**
   * Reads the text of the first child named tag, with XML entities unescaped (for example "&amp;"
   * becomes "&"). Returns null if the child is missing or has no text. The cursor is restored
   * either way.
   */
  public static String textForTag(VTDNav nav, String tag) {
    BookMark bookMark = new BookMark(nav);
    String text = null;
    try {
      if (nav.toElement(VTDNav.FC, tag)) {
        int index = nav.getText();
        if (index != -1) {
          text = StringEscapeUtils.unescapeXml(nav.toString(index));
        }
      }
    } catch (NavException e) {
      e.printStackTrace();
    }
    bookMark.setCursorPosition();
    return text;
  }

  /**
   * Moves into the first child named tag and leaves the cursor there on success; callers must
   * bookmark beforehand if they need to return. A null nav or a navigation error gives false.
   */
  public static boolean toFC(VTDNav nav, String tag) {
    if (nav == null) {
      return false;
    }
    try {
      return nav.toElement(VTDNav.FC, tag);
    } catch (NavException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Moves to the next sibling element of any name; false at the last sibling or on error.
   */
  public static boolean toNextSibling(VTDNav nav) {
    try {
      return nav.toElement(VTDNav.NS);
    } catch (NavException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Jumps to the document's root element, discarding the current position.
   */
  public static boolean toRoot(VTDNav nav) {
    try {
      return nav.toElement(VTDNav.ROOT);
    } catch (NavException e) {
      e.printStackTrace();
      return false;
    }
  }
}
