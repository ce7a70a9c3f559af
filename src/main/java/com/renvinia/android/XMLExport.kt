/*
 * Wraps an exportable's XML in a named element, in either connect or template form.
 */
package com.renvinia.android

import com.renvinia.XMLStringBuilder

class XMLExport
{
	companion object
	{
		@JvmStatic
		fun exportToConnectXml(xml: XMLStringBuilder, exportable: ConnectExportable?, tagName: String)
		{
			xml.appendOpenTag(tagName)
			// A null exportable still produces an empty pair of open and close tags.
			exportable?.exportToConnectXml(xml)
			xml.appendCloseTag(tagName)
		}

		@JvmStatic
		fun exportToTemplateXml(xml: XMLStringBuilder, exportable: TemplateExportable?, tagName: String)
		{
			xml.appendOpenTag(tagName)
			exportable?.exportToTemplateXml(xml)
			xml.appendCloseTag(tagName)
		}
	}
}
