/*
 * Reads a connect response XML file with a SAX parser and hands its code, message and error flag
 * to a listener. startParsing builds an XMLHandler, which gathers element text into a shared
 * buffer and stores the values of code, message and iserror found inside response. When response
 * closes, the handler builds a ConnectResponse and throws a marker exception to stop the parser.
 * startParsing treats that exception as the normal end, prints any other failure, then passes the
 * handler's result to the listener; the result is null if no response element closed.
 */
package com.renvinia.android.util;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ConnectResponseParser {

    /**
     * Replaced on every startParsing call; a null listener means the result is built but never
     * delivered.
     */
    private OnConnectResponseParseListener mOnConnectResponseParseListener;

    public void startParsing(File file, OnConnectResponseParseListener onConnectResponseParseListener) {
        mOnConnectResponseParseListener = onConnectResponseParseListener;
        XMLHandler handler = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            handler = new XMLHandler();
            xmlReader.setContentHandler(handler);
            xmlReader.setEntityResolver(handler);
            // try-with-resources closes the file stream even when the handler's stop exception
            // ends the parse.
            try (FileInputStream in = new FileInputStream(file)) {
                xmlReader.parse(new InputSource(in));
            }
        } catch (ParserConfigurationException |SAXException |IOException e) {
            // The marker exception is the usual end of a good parse, so only other failures are
            // printed; none is rethrown, and the listener then receives a null result.
            if (e != handler.STOP_PARSER_EXCEPTION) {
                e.printStackTrace();
            }
        }
        if (mOnConnectResponseParseListener != null) {
            mOnConnectResponseParseListener.onConnectResponseParseComplete(this, handler.mConnectResponse);
        }
    }

    public interface OnConnectResponseParseListener {
        void onConnectResponseParseComplete(ConnectResponseParser parser, ConnectResponse result);
    }

    private class XMLHandler extends DefaultHandler {
        private boolean           mIsError;
        private boolean           inResponse        = false;
        private int               mCode;
        /**
         * Cleared at every start tag, so at an end tag it holds only the text since the most
         * recent start tag, which is the whole value for leaf elements such as code.
         */
        private CharArrayWriter   contents          = new CharArrayWriter();
        private String            mMessage;
        private ConnectResponse   mConnectResponse;

        /**
         * Compared by identity in startParsing, so this exact instance must be the one thrown.
         */
        final SAXException STOP_PARSER_EXCEPTION = new SAXException();

        // External entities are never loaded; they resolve to empty input
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
            return new InputSource(new ByteArrayInputStream(new byte[0]));
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            contents.write(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String namespace, String localName, String qName) throws SAXException {
            super.endElement(namespace, localName, qName);
            if (localName.equals("response")) {
                inResponse = false;
                mConnectResponse = new ConnectResponse(mCode, mMessage, mIsError);
                // Halts the parser, so nothing after the closing response tag is read. For
                // example,
                // <response><code>200</code><message>OK</message><iserror>0</iserror></response>
                // yields code 200, message OK and isError false.
                throw STOP_PARSER_EXCEPTION;
            }
            if (inResponse && localName.equals("code")) {
                mCode = Integer.parseInt(contents.toString());
            }
            if (inResponse && localName.equals("message")) {
                mMessage = contents.toString();
            }
            if (inResponse && localName.equals("iserror")) {
                // Only the exact text 1 counts as an error; 0, true or an empty element all give
                // false.
                mIsError = contents.toString().equals("1");
            }
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            inResponse = false;
        }

        @Override
        public void startElement(String namespace, String localName, String qName, Attributes atts) throws SAXException {
            super.startElement(namespace, localName, qName, atts);
            // Until this flag is set, code, message and iserror elements are ignored.
            if (localName.equals("response")) {
                inResponse = true;
            }
            contents.reset();
        }
    }

    /**
     * Immutable holder for one parsed response; it is an inner class, so each instance belongs to
     * a parser instance.
     */
    public class ConnectResponse {

        private final int mCode;
        private final String mMessage;
        private final boolean mIsError;

        public ConnectResponse(int code, String message, boolean isError) {
            mMessage = message;
            mCode = code;
            mIsError = isError;
        }

        public int getCode() {
            return mCode;
        }

        public String getMessage() {
            return mMessage;
        }

        public boolean isError() {
            return mIsError;
        }
    }

}
