package com.renvinia.android.interf;

import com.renvinia.XMLStringBuilder;
import com.renvinia.android.database.Database;

/**
 * A part of an album that writes itself into the XML submitted to the online catalogue.
 */
public interface ExportableToCoreXml {
    XMLStringBuilder exportToCoreSubmitXml(XMLStringBuilder builder, String tagName, Database database);
}
