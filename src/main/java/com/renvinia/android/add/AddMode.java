/*
 * Lists the statuses an item can be added with and maps names and modes onto collection statuses,
 * falling back to in-collection when nothing matches.
 */
package com.renvinia.android.add;

import com.renvinia.android.enums.CollectionStatus;

public enum AddMode {
  COLLECTION,
  WISH_LIST,
  FOR_SALE,
  ON_ORDER,
  NOT_IN_COLLECTION;

  /**
   * Matches the exact, case-sensitive constant name, so null or a string such as "wish_list"
   * returns COLLECTION.
   */
  public static AddMode getAddModeForString(String string) {
    for (AddMode addMode : AddMode.values()) {
      if (addMode.name().equals(string)) {
        return addMode;
      }
    }
    return COLLECTION; // default
  }

  public static CollectionStatus getCollectionStatusForAddMode(AddMode addMode) {
    if (addMode == COLLECTION) {
      return CollectionStatus.IN_COLLECTION;
    } else if (addMode == WISH_LIST) {
      return CollectionStatus.ON_WISH_LIST;
    } else if (addMode == FOR_SALE) {
      return CollectionStatus.FOR_SALE;
    } else if (addMode == ON_ORDER) {
      return CollectionStatus.ON_ORDER;
    } else if (addMode == NOT_IN_COLLECTION) {
      return CollectionStatus.NOT_IN_COLLECTION;
    }

    // Reached only for a null mode, since each of the five constants returns above.
    return CollectionStatus.IN_COLLECTION;
  }
}
