/*
 * Holds the outcome of a request: an error flag, a numeric code, a message and the raw result
 * text. Responses are parsed from XML with VTD navigation, which reads the iserror, code and
 * message tags under "response". DefaultParser exposes this parsing to QueryExecutor. If the XML
 * can't be navigated, or the "response" step fails, the result is an error with code -1 and
 * "Invalid XML Received".
 */
package com.renvinia.android.util

import com.ximpleware.BookMark
import com.ximpleware.VTDNav

open class CLZResponse(val isError: Boolean, val responseCode: Int, val responseMessage: String?, val result: String?) {

    /**
     * Turns an exception into an error response with the default code, the exception's message
     * (null if no exception) and no result text.
     */
    constructor(exception: Exception?) : this(true, CLZRESPONSE_DEFAULT, exception?.message, null)

    class DefaultParser : QueryExecutor.ResponseParser {
        override fun getResponseFromXml(xml: String): CLZResponse {
            return CLZResponse.parseResponse(xml)
        }
    }

    companion object {
        val CLZRESPONSE_DEFAULT = -1

        fun genericErrorResponse(msg: String?): CLZResponse {
            return CLZResponse(true, CLZRESPONSE_DEFAULT, msg, null)
        }

        fun genericSuccessfulResponse(): CLZResponse {
            // Success also uses code -1, so isError, not the code, tells success from failure.
            return CLZResponse(false, CLZRESPONSE_DEFAULT, "OK", null)
        }

        fun parseResponse(bResultXML: BookMark?, xmlStr: String?): CLZResponse {
            val nav: VTDNav? = VTDHelp.getNavigatorAtBookMark(bResultXML);

            val isError: Boolean
            val code: Int
            var message: String?

            if (nav != null) {
                VTDHelp.toRoot(nav)
                // Only if moving to "response" succeeds are the three values read from its tags.
                if (VTDHelp.toFC(nav, "response")) {
                    isError = VTDHelp.boolForTag(nav, "iserror")
                    code = VTDHelp.intForTag(nav, "code")
                    message = VTDHelp.textForTag(nav, "message")
                }
                else {
                    isError = true
                    code = CLZRESPONSE_DEFAULT
                    message = "Invalid XML Received"
                }
            } else {
                isError = true
                code = CLZRESPONSE_DEFAULT
                message = "Invalid XML Received"
            }
            // The raw XML is kept as the result even when the response is an error.
            return CLZResponse(isError, code, message, xmlStr)
        }
    
        fun parseResponse(xmlStr: String?): CLZResponse {
            return parseResponse(VTDHelp.rootBookmarkForXMLString(xmlStr), xmlStr)
        }
    }
}
