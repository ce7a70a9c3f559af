package com.renvinia.android.enums;

import com.renvinia.R;
import com.renvinia.XMLStringBuilder;

import java.util.HashSet;
import java.util.Set;

/**
 * The code is the persistent numeric id. It is read by statusForCode and written as the listid
 * attribute.
 */
public enum CollectionStatus
{
	NOT_IN_COLLECTION( 1, "Not in Collection", R.drawable.ic_status_notincollection, R.color.collection_status_bar_notincollection, R.drawable.collection_status_button_notincollection, R.color.collection_status_pressed_notincollection, R.drawable.add_button_background_notincollection, R.drawable.add_button_separator_notincollection ),
	ON_WISH_LIST( 2, "On Wish List", R.drawable.ic_status_wishlist, R.color.collection_status_bar_wishlist, R.drawable.collection_status_button_wishlist, R.color.collection_status_pressed_wishlist, R.drawable.add_button_background_wishlist, R.drawable.add_button_separator_wishlist ),
	IN_COLLECTION( 3, "In Collection", R.drawable.ic_status_incollection, R.color.collection_status_bar_incollection, R.drawable.collection_status_button_incollection, R.color.collection_status_pressed_incollection, R.drawable.add_button_background_incollection, R.drawable.add_button_separator_incollection ),
  FOR_SALE( 4, "For Sale", R.drawable.ic_status_forsale, R.color.collection_status_bar_forsale, R.drawable.collection_status_button_forsale, R.color.collection_status_pressed_forsale, R.drawable.add_button_background_forsale, R.drawable.add_button_separator_forsale ),
  ON_ORDER( 5, "On Order", R.drawable.ic_status_onorder, R.color.collection_status_bar_onorder, R.drawable.collection_status_button_onorder, R.color.collection_status_pressed_onorder, R.drawable.add_button_background_onorder, R.drawable.add_button_separator_onorder ),
  SOLD( 6, "Sold", R.drawable.ic_status_sold, R.color.collection_status_bar_sold, R.drawable.collection_status_button_sold, R.color.collection_status_pressed_sold, R.drawable.add_button_background_sold, R.drawable.add_button_separator_sold );

  private int mCode;
	private String mPrettyName;
  private int mListResID;
  private int mListBarColorId;
  private int mButtonBackgroundResourceId;
  private int mPressedColorId;
  private int mAddButtonBackgroundResourceId;
  private int mAddButtonSeparatorBackgroundResourceId;

  CollectionStatus(int code, String prettyName, int listResID, int listBarColorId, int buttonBackgroundResourceId,
                   int pressedColorId, int addButtonBackgroundResourceId, int addButtonSeparatorBackgroundResourceId)
	{
    mCode = code;
		mPrettyName = prettyName;
    mListResID = listResID;
    mListBarColorId = listBarColorId;
    mButtonBackgroundResourceId = buttonBackgroundResourceId;
    mPressedColorId = pressedColorId;
    mAddButtonBackgroundResourceId = addButtonBackgroundResourceId;
    mAddButtonSeparatorBackgroundResourceId = addButtonSeparatorBackgroundResourceId;
  }

	public String prettyName()
	{
		return mPrettyName;
	}

	/** The same as prettyName(), for callers that read it as a property. */
	public String getPrettyName()
	{
		return mPrettyName;
	}

  /**
   * Unknown codes such as 0 or 7 fall back to IN_COLLECTION rather than failing.
   */
  public static CollectionStatus statusForCode(int code)
  {
    switch(code)
    {
      case 1:
        return NOT_IN_COLLECTION;
      case 2:
        return ON_WISH_LIST;
      case 3:
        return IN_COLLECTION;
      case 4:
        return FOR_SALE;
      case 5:
        return ON_ORDER;
      case 6:
        return SOLD;
      default:
        return IN_COLLECTION;
    }
  }

  /**
   * The display order differs from the declaration order. A new array is returned on each call.
   */
  public static CollectionStatus[] orderedCollectionStatus()
  {
    return new CollectionStatus[] { IN_COLLECTION, FOR_SALE, SOLD, ON_WISH_LIST, ON_ORDER, NOT_IN_COLLECTION };
  }

  public int getResIDForListIcon()
  {
    return mListResID;
  }

  /** The colour of the status bar beside a list row. */
  public int getListBarColorId()
  {
    return mListBarColorId;
  }

  /** The background drawable behind the status icon on a button. */
  public int getButtonBackgroundResourceId()
  {
    return mButtonBackgroundResourceId;
  }

  /** The colour of the add button while pressed (the darker end of its pulse). */
  public int getPressedColorId()
  {
    return mPressedColorId;
  }

  /** The background of the add button (and its expand arrow) in the add screens. */
  public int getAddButtonBackgroundResourceId()
  {
    return mAddButtonBackgroundResourceId;
  }

  /** The line between the add button and its expand arrow. */
  public int getAddButtonSeparatorBackgroundResourceId()
  {
    return mAddButtonSeparatorBackgroundResourceId;
  }

  public int getCode()
  {
    return mCode;
  }

  /**
   * A null status is written as IN_COLLECTION, giving listid="3" and "In Collection". The same
   * builder is returned so calls can be chained.
   */
  public static XMLStringBuilder exportToConnectXML(XMLStringBuilder stringBuilder, CollectionStatus collectionStatus)
  {
    if (collectionStatus == null)
    {
      collectionStatus = CollectionStatus.IN_COLLECTION;
    }

    stringBuilder.append("<collectionstatus listid=\"");
    stringBuilder.append(collectionStatus.getCode());
    stringBuilder.append("\">");
    stringBuilder.append(collectionStatus.prettyName());
    stringBuilder.append("</collectionstatus>");

    return stringBuilder;
  }

  public static Set<CollectionStatus> allStatuses()
  {
    Set<CollectionStatus> allStatuses = new HashSet<CollectionStatus>();

    allStatuses.add(NOT_IN_COLLECTION);
    allStatuses.add(ON_WISH_LIST);
    allStatuses.add(IN_COLLECTION);
    allStatuses.add(FOR_SALE);
    allStatuses.add(ON_ORDER);
    allStatuses.add(SOLD);

    return allStatuses;
  }

  /**
   * "In collection" filtering also counts items that are for sale.
   */
  public static Set<CollectionStatus> getCombinedInCollectionStatuses()
  {
    Set<CollectionStatus> combinedSet = new HashSet<CollectionStatus>();

    combinedSet.add(IN_COLLECTION);
    combinedSet.add(FOR_SALE);

    return combinedSet;
  }

  /**
   * "Wish list" filtering also counts items on order.
   */
  public static Set<CollectionStatus> getCombinedOnWishListStatuses()
  {
    Set<CollectionStatus> combinedSet = new HashSet<CollectionStatus>();

    combinedSet.add(ON_WISH_LIST);
    combinedSet.add(ON_ORDER);

    return combinedSet;
  }

  /**
   * Matches the exact constant name, case-sensitive. Returns null for an unknown or null name.
   */
  public static CollectionStatus getEnum(String name)
  {
    for(CollectionStatus collectionStatus : values())
    {
      if(collectionStatus.name().equals(name))
      {
        return collectionStatus;
      }
    }

    return null;
  }

  /**
   * Like getEnum, but falls back to IN_COLLECTION for an unknown or null name.
   */
  public static CollectionStatus getEnumNotNull(String name)
  {
    CollectionStatus collectionStatus = IN_COLLECTION;

    for(CollectionStatus item : values())
    {
      if(item.name().equals(name))
      {
        collectionStatus = item;
        break;
      }
    }

    return collectionStatus;
  }
}
