/*
 * Kotlin builder helpers over XmlPull's XmlSerializer that write tags and attributes with an empty
 * namespace and render a whole document to a string.
 */
package com.renvinia.android.util

import java.io.StringWriter

import org.xmlpull.v1.XmlSerializer

fun XmlSerializer.attribute(name: String, value: String): XmlSerializer =
        attribute("", name, value)

fun XmlSerializer.document(docName: String = "UTF-8", xmlStringWriter: StringWriter = StringWriter(),
                           init: XmlSerializer.() -> Unit): String {
    // Clearing the buffer makes a reused writer return only this document, encoded as named by
    // docName.
    xmlStringWriter.buffer.setLength(0)

    this.setOutput(xmlStringWriter)
    startDocument(docName, true)
    this.init()
    endDocument()

    return xmlStringWriter.toString()
}

fun XmlSerializer.element(name: String, content: String) {
    element(name) {
        text(content)
    }
}

fun XmlSerializer.element(name: String, content: String, init: XmlSerializer.() -> Unit) {
    startTag("", name)
    // init runs before the text because XmlPull accepts attribute calls only directly after
    // startTag.
    this.init()
    text(content)
    endTag("", name)
}

fun XmlSerializer.element(name: String, init: XmlSerializer.() -> Unit) {
    startTag("", name)
    this.init()
    endTag("", name)
}
