/*
 * Holds the fixed settings of one item-details display template, which stay read-only after
 * construction.
 */
package com.renvinia.android

class Template(
    val id: Int,
    val displayName: String,
    val xslFileName: String,
    val cssFileName: String,
    val staticBackdropResID: Int,
    val isDarkTemplate: Boolean,
    val xslParameterTemplateName: String
) {
}
