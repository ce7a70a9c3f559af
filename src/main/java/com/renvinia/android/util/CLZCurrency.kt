/*
 * Immutable holder for a currency's id, code and symbol.
 */
package com.renvinia.android.util

class CLZCurrency(val clzCurrencyId: Int, val currencyCode: String, val symbol: String)
