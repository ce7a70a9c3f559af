/*
 * Reads values from a VTD-XML document by following a slash-separated path from the navigator's
 * current cursor, one component per VTDHelp.toFC call. Each reader saves the cursor in a BookMark
 * and restores it before returning, so lookups can be chained from one starting element.
 * navigateToPath instead leaves the cursor on the target after a full match. The int, decimal and
 * cents readers all parse the result of the string lookup.
 */
package com.renvinia.android.util

import com.ximpleware.BookMark
import com.ximpleware.VTDNav

import java.math.BigDecimal

class VTDHelpKt {
    companion object {
        @JvmStatic
        fun navigateToPath(nav: VTDNav, path: String): Boolean {
            val mark = BookMark(nav)
            val components = path.split("/")
            if (components.isEmpty()) {
                return false
            }
            for (component in components) {
                if (!VTDHelp.toFC(nav, component)) {
                    mark.setCursorPosition()
                    return false
                }
            }
            return true
        }

        /**
         * Runs loop for the element at path and then for each following sibling reached through
         * VTDHelp.toNextSibling. Nothing runs when the path is not found, and the cursor always
         * ends where it began.
         */
        @JvmStatic
        fun loopPath(nav: VTDNav, path: String, loop: () -> Unit) {
            val mark = BookMark(nav)
            if (navigateToPath(nav, path)) {
                do {
                    // This per-iteration mark lets loop move the cursor freely, and restoring it
                    // puts toNextSibling back on the current sibling.
                    val loopMark = BookMark(nav)
                    loop()
                    loopMark.setCursorPosition()
                } while (VTDHelp.toNextSibling(nav))
            }
            mark.setCursorPosition()
        }

        @JvmStatic
        fun getStringForPath(nav: VTDNav, path: String, attributeName: String? = null): String? =
            getStringForPath(nav, path.split("/"), attributeName)

        fun getStringForPath(nav: VTDNav, components: List<String>, attributeName: String? = null): String? {
            if (components.isEmpty()) {
                return null
            }
            val mark = BookMark(nav)
            for (component in components) {
                if (!VTDHelp.toFC(nav, component)) {
                    mark.setCursorPosition()
                    return null
                }
            }
            // An empty attribute name counts as absent, so the element's text is read instead.
            val value = if (!attributeName.isNullOrEmpty()) {
                VTDHelp.attributeForNameAtCurrentPosition(nav, attributeName)
            } else {
                VTDHelp.text(nav)
            }
            mark.setCursorPosition()
            return value
        }

        @JvmStatic
        fun getIntForPath(nav: VTDNav, path: String, attributeName: String? = null): Int? =
            getIntForPath(nav, path.split("/"), attributeName)

        /**
         * Missing or unparsable values become 0, so a real 0 cannot be told apart from absence.
         */
        @JvmStatic
        fun getIntForPathNotNull(nav: VTDNav, path: String, attributeName: String? = null): Int =
            getIntForPath(nav, path.split("/"), attributeName) ?: 0

        fun getIntForPath(nav: VTDNav, components: List<String>, attributeName: String? = null): Int? {
            val mark = BookMark(nav)
            var stringValue = getStringForPath(nav, components, attributeName)
            var value: Int? = null
            // Keep only the part before the decimal point
            if (stringValue != null && stringValue.contains(".")) {
                // For example "12.50" keeps "12", giving 12 with no rounding. ".5" leaves an empty
                // first part, which then fails to parse.
                val parts = stringValue.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.isNotEmpty()) {
                    stringValue = parts[0]
                }
            }
            if (stringValue != null) {
                // Any text toInt rejects, such as "1,200" or a value beyond Int range, yields
                // null.
                try {
                    value = stringValue.toInt()
                } catch (e: NumberFormatException) {
                    // not a number, leave value null
                }
            }
            mark.setCursorPosition()
            return value
        }

        @JvmStatic
        fun getBigDecimalForPath(nav: VTDNav, path: String, attributeName: String? = null): BigDecimal? =
            PriceStringUtils.toDecimalRemoveCommas(getStringForPath(nav, path, attributeName) ?: "")

        /**
         * A missing or unconverted decimal counts as zero before conversion to cents.
         */
        @JvmStatic
        fun getPriceCentsForPath(nav: VTDNav, path: String, attributeName: String? = null): Int =
            PriceStringUtils.getCentsForDecimal(getBigDecimalForPath(nav, path, attributeName) ?: BigDecimal.ZERO)
    }
}
