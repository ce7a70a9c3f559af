/*
 * Holds a purchase's raw JSON text together with its signature string.
 */
package com.renvinia.android.iap

class Receipt(val originalJson: String, val signature: String)
