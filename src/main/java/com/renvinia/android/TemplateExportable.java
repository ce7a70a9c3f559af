package com.renvinia.android;

import com.renvinia.XMLStringBuilder;

/**
 * Writes its fields as the inside of an element of the detail-page (template) XML.
 */
public interface TemplateExportable
{
	void exportToTemplateXml(XMLStringBuilder xml);
}
