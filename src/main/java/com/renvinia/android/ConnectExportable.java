package com.renvinia.android;

import com.renvinia.XMLStringBuilder;

/**
 * Writes its fields as the inside of an element of the cloud (connect) XML.
 */
public interface ConnectExportable
{
	void exportToConnectXml(XMLStringBuilder xml);
}
