/*
 * Maps integer store codes to Store constants; any unmatched code, such as 7, yields UNKNOWN.
 */
package com.renvinia.android.iap

enum class Store(val storeCode: Int) {
   UNKNOWN(0), APPLE(1), GOOGLE(2), CLZ(3);

   companion object {
      fun getStoreForCode(storeCode: Int): Store {
         return Store.values().find { it.storeCode == storeCode } ?: UNKNOWN
      }
   }
}
