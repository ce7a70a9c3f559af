/*
 * Holds a mutable URL and its description, both defaulting to empty strings.
 */
package com.renvinia.android.edit

data class LinkProxy(var url: String = "", var description: String = "") {

}
