/*
 * Reads booleans from an attribute and decimals from element text through a VTD navigator.
 */
package com.renvinia.android

import com.renvinia.android.util.VTDHelp
import com.ximpleware.VTDNav
import java.math.BigDecimal

class XMLImport
{
	companion object
	{
		@JvmStatic
		fun parseBooleanFromConnectXml(nav: VTDNav, tagName: String): Boolean
		{
			// True only if the boolvalue attribute equals "1"; any other value, or no attribute,
			// gives false.
			return ("1" == VTDHelp.attributeForNameAtChild(nav, tagName, "boolvalue"))
		}

		@JvmStatic
		fun parseDecimalFromConnectXml(nav: VTDNav, tagName: String): BigDecimal?
		{
			val textValue = VTDHelp.textForTag(nav, tagName)
			if (textValue != null)
			{
				// Text that cannot be parsed is logged and returns null, the same result as a
				// missing tag.
				try
				{
					return BigDecimal(textValue)
				}
				catch (e: Exception)
				{
					e.printStackTrace()
				}
			}
			return null
		}

		@JvmStatic
		fun parseDecimalFromCoreXml(nav: VTDNav, tagName: String): BigDecimal?
		{
			return parseDecimalFromConnectXml(nav, tagName)
		}
	}
}
